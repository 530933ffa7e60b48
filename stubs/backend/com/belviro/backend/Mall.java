package com.belviro.backend;

import static com.belviro.backend.Backend.obj;

import com.belviro.backend.Backend.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 替身（stand-in）：商城服务器 MALL_HOST——商品、店铺、购物车、收货地址、订单和它的状态、评价、求购、
 * 商城的短信验证（验证码写到日志，这里没有短信）、开店申请和它的证件照上传；还有 HMT_HOST 上的版本信息文件。
 * 都存在内存里，按存下的回答，不预置数据：店铺由开店申请通过审核或测试自己的调用（{@link #addStore}）建立，
 * 商品和优惠券由测试自己的调用加入（应用里没有上架商品的页面）。订单付款属计费服务：默认不付款，
 * 只有测试自己调用 {@link #setPayment} 之后才答已付款。店铺审核是平台后台的事，由 {@link #reviewStore} 代替。
 * 店铺送达的范围是它所在的地区：地区层级是前缀关系（见 {@link SignIn#AREAS}）。
 */
public class Mall {

	private static final String E = "com.belviro.android.mall.entity.";
	private static final String SELLER_E = "com.belviro.android.seller.entity.";
	private static final String[] APTITUDE_IMAGES = { "storeImage", "businessImage", "cardFrontImage", "cardBackImage", "cardSelfImage" };
	/** 卖家不接单的原因：平台的固定选项 */
	private static final String[] REASONS = { "商品缺货", "无法配送到该地址", "其他原因" };
	private static final long CODE_TIMEOUT = 5 * 60 * 1000L;

	static class Store {
		int id;
		String owner, name, areaLayer, areaName, address, tradeLayer;
		double deliverFee;
		final List<Coupon> coupons = Collections.synchronizedList(new ArrayList<Coupon>());
	}

	static class Coupon {
		int id;
		double useCondition, usePrice;
		final Set<String> usedBy = ConcurrentHashMap.newKeySet();
	}

	static class Product {
		int id, sold;
		Store store;
		String name;
		double price;
		List<String> colors, sizes;
		long created = System.nanoTime();
		final Set<String> collectors = ConcurrentHashMap.newKeySet();
	}

	static class Cart {
		int id, amount;
		String user, sku;
		Product product;
		boolean selected = true;
	}

	static class Address {
		int id;
		String user, recipient, mobile, areaLayer, address, detailed;
	}

	static class Order {
		int id;
		String code, buyer, state, payableWay, notice, reason;
		Store store;
		Address address;
		double productPrice, deliverFee, couponPrice;
		Date created = new Date(), paid;
		final List<Item> items = new ArrayList<>();

		double total() {
			return cents(productPrice + deliverFee - couponPrice);
		}
	}

	static class Item {
		int id, amount;
		Order order;
		Product product;
		String sku;
		double price;
		Integer score;
		String comment;
	}

	static class Wish {
		int id;
		String buyer, title, content, areaLayer;
		/** 卖家 -> 回复 */
		final Map<String, String> replies = new ConcurrentHashMap<>();
		final Set<String> attentions = ConcurrentHashMap.newKeySet();
		String lastReply;
	}

	static class Sms {
		String mobile, code;
		long time = System.currentTimeMillis();
	}

	static class Aptitude {
		String uuid, user, state = "a", refuseReason, mobile;
		final Map<String, String> images = new ConcurrentHashMap<>();
		final Map<String, String> form = new ConcurrentHashMap<>();
	}

	private static volatile Mall current;

	private final Backend b;
	private final AtomicInteger ids = new AtomicInteger(1);
	private final Random random = new Random();
	final Map<Integer, Store> stores = new ConcurrentHashMap<>();
	final Map<Integer, Product> products = new ConcurrentHashMap<>();
	final Map<Integer, Cart> carts = new ConcurrentHashMap<>();
	final Map<Integer, Address> addresses = new ConcurrentHashMap<>();
	final Map<Integer, Order> orders = new ConcurrentHashMap<>();
	final Map<Integer, Wish> wishes = new ConcurrentHashMap<>();
	private final Map<Integer, Sms> sms = new ConcurrentHashMap<>();
	private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
	private final Map<String, Aptitude> aptitudes = new ConcurrentHashMap<>();
	private final Set<String> paying = ConcurrentHashMap.newKeySet();
	private volatile String appVersion, appDescription;

	Mall(Backend b) {
		this.b = b;
		current = this;
		b.route("/product/areaMoreProductList", req -> productList(req, true));
		b.route("/product/moreProductList", req -> productList(req, false));
		b.route("/product/storeProductList", req -> productList(req, false));
		b.route("/product/productDetail", this::productDetail);
		b.route("/product/collect", this::collect);
		b.route("/store/areaStoreList", this::storeList);
		b.route("/buyCart/addCart", this::addCart);
		b.route("/buyCart/showCart21", this::showCart);
		b.route("/buyCart/selectCarts", this::selectCarts);
		b.route("/buyCart/changeAmount", this::changeAmount);
		b.route("/buyCart/deleteCarts", this::deleteCarts);
		b.route("/address/list", this::addressList);
		b.route("/address/add", this::addAddress);
		b.route("/address/delete", this::deleteAddress);
		b.route("/orders/confirmOrders20", this::confirmOrders);
		b.route("/orders/confirmOneOrder20", this::confirmOneOrder);
		b.route("/orders/submitOrder20", req -> submitOrders(req, false));
		b.route("/orders/submitOrderAgain", req -> submitOrders(req, true));
		b.route("/orders/submitOneOrder20", this::submitOneOrder);
		b.route("/orders/payOrder", this::payOrder);
		b.route("/orders/myOrders", this::myOrders);
		b.route("/orders/sellerOrders", this::sellerOrders);
		b.route("/orders/orderDetailBack", this::orderDetail);
		b.route("/orders/changeOrderState", this::changeOrderState);
		b.route("/orderRelaseReason/showReasonModel", this::reasons);
		b.route("/comment/evaluateProduct", this::evaluate);
		b.route("/comment/productComment", this::comment);
		b.route("/comment/productCommentList", this::commentList);
		b.route("/wish/myWishList", this::myWishes);
		b.route("/wish/addWish", this::addWish);
		b.route("/wish/sellerWishList", this::sellerWishes);
		b.route("/wish/replyWish", this::replyWish);
		b.route("/wish/attentionWish", this::attentionWish);
		b.route("/smsSend/send", this::smsSend);
		b.route("/smsSend/check", this::smsCheck);
		b.route("/smsSend/sellerSend", this::sellerSend);
		b.route("/storeAptitude/toAptitudePage", this::toAptitudePage);
		b.route("/storeAptitude/switchCharacter", this::switchCharacter);
		b.route("/storeAptitude/aptitudeSubmit", this::aptitudeSubmit);
		b.route("/fileUpload/aptitudeImageUpload", this::aptitudeImage);
		// 商城主机上的地区导航与登录主机上的 .do 路径回答相同（SignIn 的处理方法是私有的）
		b.route("/virtualHost/areaHost", req -> {
			Method areaHost = SignIn.class.getDeclaredMethod("areaHost", Req.class);
			areaHost.setAccessible(true);
			areaHost.invoke(b.signIn, req);
		});
		// R.string.url_server
		b.route("/update/version.xml", this::version);
	}

	/** 当前后端的商城 */
	public static Mall get() {
		return current;
	}

	// ---------- 测试与启动脚本自己的调用 ----------

	/** 建一个店铺（所在地区 areaLayer），返回店铺 id */
	public int addStore(String owner, String name, String areaLayer) {
		Store s = new Store();
		s.id = ids.getAndIncrement();
		s.owner = owner;
		s.name = name;
		s.areaLayer = areaLayer;
		s.areaName = SignIn.AREAS.get(areaLayer);
		stores.put(s.id, s);
		return s.id;
	}

	/** 给店铺上架一件商品（颜色、尺码规格可为 null），返回商品 id */
	public int addProduct(int storeId, String name, double price, List<String> colors, List<String> sizes) {
		Product p = new Product();
		p.id = ids.getAndIncrement();
		p.store = stores.get(storeId);
		p.name = name;
		p.price = price;
		p.colors = colors;
		p.sizes = sizes;
		products.put(p.id, p);
		return p.id;
	}

	/** 给店铺发一张优惠券：满 useCondition 减 usePrice，每个用户用一次 */
	public int addCoupon(int storeId, double useCondition, double usePrice) {
		Coupon c = new Coupon();
		c.id = ids.getAndIncrement();
		c.useCondition = useCondition;
		c.usePrice = usePrice;
		stores.get(storeId).coupons.add(c);
		return c.id;
	}

	/** 支付服务对这个用户的付款答已付（计费替身默认未付） */
	public void setPayment(String user, boolean pays) {
		if (pays) {
			paying.add(user);
		} else {
			paying.remove(user);
		}
	}

	/** 平台审核某用户的开店申请：通过则建店铺并返回它的 id，不通过记下原因、返回 -1 */
	public int reviewStore(String user, boolean pass, String reason) {
		Aptitude a = aptitudes.get(user);
		if (a == null || !"c".equals(a.state)) {
			throw new IllegalStateException("no application in review for " + user);
		}
		if (!pass) {
			a.state = "d";
			a.refuseReason = reason;
			return -1;
		}
		a.state = "ok";
		int id = addStore(user, a.form.get("storeName"), a.form.get("areaLayer"));
		stores.get(id).address = a.form.get("address");
		stores.get(id).tradeLayer = a.form.get("tradeLayer");
		return id;
	}

	/** 发给某手机号的最近一个验证码（这里没有短信） */
	public String lastCode(String mobile) {
		return lastCodes.get(mobile);
	}

	/** 服务器上的新版本号、说明和安装包（可为 null）；不设时为安装的版本 */
	public void setAppVersion(String version, String description, byte[] apk) {
		appVersion = version;
		appDescription = description;
		if (apk != null) {
			b.files.put("/update/beidou-" + version + ".apk", apk);
		}
	}

	/** 买家在某地区下一个货到付款的订单（测试准备卖家要处理的订单），返回订单 id */
	public int placeOrder(String buyer, int productId, int amount, String areaLayer, String detailedAddress) {
		Address a = new Address();
		a.id = ids.getAndIncrement();
		a.user = buyer;
		a.recipient = nickname(buyer);
		a.mobile = "13800000000";
		a.areaLayer = areaLayer;
		a.address = SignIn.AREAS.get(areaLayer);
		a.detailed = detailedAddress;
		addresses.put(a.id, a);
		Cart c = buyNow(buyer, "" + productId, null, "" + amount);
		return newOrder(buyer, c.product.store, a, Arrays.asList(c), "2", null, null).id;
	}

	/** 某用户的订单状态，按下单先后 */
	public List<String> orderStates(String buyer) {
		List<String> l = new ArrayList<>();
		for (Order o : sorted(orders.values(), buyer, null)) {
			l.add(0, o.state);
		}
		return l;
	}

	// ---------- 公共 ----------

	private static double cents(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static String p(Req req, String name) {
		String v = req.p(name);
		return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v.trim();
	}

	private static int num(String v, int dflt) {
		try {
			return v == null ? dflt : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static List<Integer> idList(String csv) {
		List<Integer> l = new ArrayList<>();
		if (csv != null) {
			for (String s : csv.split(",")) {
				int id = num(s, -1);
				if (id > 0) {
					l.add(id);
				}
			}
		}
		return l;
	}

	/** 登录用户：会话里的，否则 SSOID（ticket）对应的 */
	private String user(Req req) {
		String u = (String) req.session().get("user");
		return u != null ? u : b.signIn.userOfTicket(p(req, "SSOID"));
	}

	private static Map<String, Object> base(int state, String info) {
		return obj("state", state, "stateInfo", info);
	}

	private static Map<String, Object> ok(Object resInfo) {
		Map<String, Object> m = base(0, null);
		m.put("resInfo", resInfo);
		return m;
	}

	private static Map<String, Object> fail(String info) {
		return base(1, info);
	}

	/** 地区互为前缀：店铺在该地区里，或该地区在店铺的送达范围里 */
	private static boolean inArea(Store s, String area) {
		return area == null || s.areaLayer == null || s.areaLayer.startsWith(area) || area.startsWith(s.areaLayer);
	}

	private String image(Product p) {
		return b.httpBase + "/mall/product/" + p.id + ".png";
	}

	private String nickname(String user) {
		SignIn.Account a = b.signIn.account(user);
		return a == null ? user : a.info.getNickname();
	}

	private Store ownStore(String user) {
		for (Store s : stores.values()) {
			if (s.owner != null && s.owner.equals(user)) {
				return s;
			}
		}
		return null;
	}

	// ---------- 商品、店铺 ----------

	private Map<String, Object> productInfo(Product p, String user) {
		return obj("productId", p.id, "categoryLayer", p.store.tradeLayer, "storeId", p.store.id, "storeName", p.store.name,
				"name", p.name, "image", image(p), "sellPrice", p.price, "description", p.name, "cSpecs", p.colors,
				"sSpecs", p.sizes, "collect", user != null && p.collectors.contains(user), "sellerUserId", p.store.owner);
	}

	/** type：0 新品（新的在前）、1 精打细算（便宜的在前）、2 热卖（卖得多的在前）；可按店铺、关键字、分类层级筛选 */
	private void productList(Req req, boolean storeInArea) throws Exception {
		String area = p(req, "areaLayer");
		String storeId = p(req, "storeId");
		String keyword = p(req, "keyword");
		String cate = p(req, "cateLayer");
		List<Product> l = new ArrayList<>();
		for (Product p : products.values()) {
			boolean match = storeId != null ? String.valueOf(p.store.id).equals(storeId)
					: storeInArea ? area == null || p.store.areaLayer.startsWith(area) : inArea(p.store, area);
			if (match && (keyword == null || p.name.contains(keyword) || p.store.name.contains(keyword))
					&& (cate == null || (p.store.tradeLayer != null && p.store.tradeLayer.startsWith(cate)))) {
				l.add(p);
			}
		}
		int type = num(p(req, "type"), 0);
		Comparator<Product> c = type == 1 ? Comparator.comparingDouble(x -> x.price)
				: type == 2 ? Comparator.comparingInt(x -> -x.sold) : Comparator.comparingLong(x -> -x.created);
		l.sort(c);
		int pageNo = Math.max(1, num(p(req, "pageNo"), 1));
		int size = Math.max(1, num(p(req, "pageSize"), 12));
		List<Object> page = new ArrayList<>();
		String user = user(req);
		for (int i = (pageNo - 1) * size; i < Math.min(l.size(), pageNo * size); i++) {
			page.add(productInfo(l.get(i), user));
		}
		req.json(E + "MoreProductList", ok(obj("pageFlag", pageNo * size >= l.size() ? -1 : 0, "currentPageNo", pageNo, "list", page)));
	}

	private void productDetail(Req req) throws Exception {
		Product p = products.get(num(p(req, "productId"), -1));
		req.json("com.belviro.android.mall.fragment.GoodsFragment$ProductDetail",
				p == null ? fail("商品不存在") : ok(productInfo(p, user(req))));
	}

	private void collect(Req req) throws Exception {
		String user = user(req);
		Product p = products.get(num(p(req, "productId"), -1));
		Map<String, Object> answer;
		if (user == null) {
			answer = fail("请先登录");
		} else if (p == null) {
			answer = fail("商品不存在");
		} else {
			if (!p.collectors.remove(user)) {
				p.collectors.add(user);
			}
			answer = ok(p.collectors.contains(user));
		}
		req.json("com.belviro.android.mall.fragment.GoodsFragment$CollectEntity", answer);
	}

	private void storeList(Req req) throws Exception {
		String area = p(req, "areaLayer");
		String keyword = p(req, "keyword");
		List<Object> l = new ArrayList<>();
		for (Store s : stores.values()) {
			if (inArea(s, area) && (keyword == null || s.name.contains(keyword))) {
				l.add(obj("storeId", s.id, "storeName", s.name, "address", s.areaName == null ? s.address
						: s.address == null ? s.areaName : s.areaName + s.address));
			}
		}
		req.json(E + "StoreList", ok(l));
	}

	// ---------- 购物车 ----------

	/** 规格：商品有的规格都要选，拼成 "颜色-尺码" */
	private static boolean validSku(Product p, String sku) {
		boolean hasC = p.colors != null && !p.colors.isEmpty(), hasS = p.sizes != null && !p.sizes.isEmpty();
		if (!hasC && !hasS) {
			return sku == null;
		}
		if (sku == null) {
			return false;
		}
		if (hasC && hasS) {
			int i = sku.indexOf('-');
			return i > 0 && p.colors.contains(sku.substring(0, i)) && p.sizes.contains(sku.substring(i + 1));
		}
		return (hasC ? p.colors : p.sizes).contains(sku);
	}

	private void addCart(Req req) throws Exception {
		String user = user(req);
		Product p = products.get(num(p(req, "productId"), -1));
		int amount = num(p(req, "amount"), 1);
		String sku = p(req, "sku");
		Map<String, Object> answer;
		if (user == null) {
			answer = fail("请先登录");
		} else if (p == null) {
			answer = fail("商品不存在");
		} else if (amount < 1) {
			answer = fail("请输入正确的数量");
		} else if (!validSku(p, sku)) {
			answer = fail("请选择规格");
		} else {
			Cart same = null;
			for (Cart c : carts.values()) {
				if (c.user.equals(user) && c.product == p && String.valueOf(c.sku).equals(String.valueOf(sku))) {
					same = c;
				}
			}
			if (same == null) {
				same = new Cart();
				same.id = ids.getAndIncrement();
				same.user = user;
				same.product = p;
				same.sku = sku;
				carts.put(same.id, same);
			}
			same.amount += amount;
			answer = base(0, null);
		}
		req.json(E + "MallBaseData", answer);
	}

	private List<Cart> userCarts(String user) {
		List<Cart> l = new ArrayList<>();
		for (Cart c : carts.values()) {
			if (c.user.equals(user)) {
				l.add(c);
			}
		}
		l.sort(Comparator.comparingInt(c -> c.id));
		return l;
	}

	/** 购物车：按店铺分组；店铺在当前地区的为可购买（view），其余（none）不能结算 */
	private void showCart(Req req) throws Exception {
		String user = user(req);
		String area = p(req, "areaLayer");
		Map<Integer, Map<String, Object>> view = new LinkedHashMap<>(), none = new LinkedHashMap<>();
		for (Cart c : user == null ? new ArrayList<Cart>() : userCarts(user)) {
			Store s = c.product.store;
			Map<Integer, Map<String, Object>> group = inArea(s, area) ? view : none;
			Map<String, Object> store = group.computeIfAbsent(s.id, k -> obj("storeId", s.id, "storeName", s.name, "buyCarts", new ArrayList<Object>()));
			((List<Object>) store.get("buyCarts")).add(obj("id", c.id, "productId", c.product.id, "productName", c.product.name,
					"productParams", c.sku, "image", image(c.product), "sellPrice", c.product.price, "amount", c.amount, "selected", c.selected));
		}
		Map<String, Object> answer = user == null ? fail("请先登录") : base(0, null);
		answer.put("resInfo", obj("view", new ArrayList<>(view.values()), "none", new ArrayList<>(none.values())));
		req.json(E + "shopCar.NewShopCarTop", answer);
	}

	private void selectCarts(Req req) throws Exception {
		String user = user(req);
		for (int id : idList(p(req, "ids"))) {
			Cart c = carts.get(id);
			if (c != null && c.user.equals(user)) {
				c.selected = "1".equals(p(req, "isSelected"));
			}
		}
		req.json(E + "MallBaseData", user == null ? fail("请先登录") : base(0, null));
	}

	private void changeAmount(Req req) throws Exception {
		String user = user(req);
		Cart c = carts.get(num(p(req, "id"), -1));
		int amount = num(p(req, "amount"), 0);
		boolean ok = c != null && c.user.equals(user) && amount >= 1;
		if (ok) {
			c.amount = amount;
		}
		req.json(E + "MallBaseData", ok ? base(0, null) : fail("修改数量失败"));
	}

	private void deleteCarts(Req req) throws Exception {
		String user = user(req);
		for (int id : idList(p(req, "ids"))) {
			Cart c = carts.get(id);
			if (c != null && c.user.equals(user)) {
				carts.remove(id);
			}
		}
		req.json(E + "MallBaseData", user == null ? fail("请先登录") : base(0, null));
	}

	// ---------- 收货地址 ----------

	private Map<String, Object> address(Address a) {
		return obj("id", "" + a.id, "recipient", a.recipient, "mobile", a.mobile, "areaLayer", a.areaLayer,
				"address", a.address, "detailedAddress", a.detailed);
	}

	private void addressList(Req req) throws Exception {
		String user = user(req);
		List<Object> l = new ArrayList<>();
		for (Address a : addresses.values()) {
			if (a.user.equals(user)) {
				l.add(address(a));
			}
		}
		req.json("com.belviro.android.mall.activity.ReceiptAddressActivity$ReceiptList", ok(l));
	}

	private void addAddress(Req req) throws Exception {
		String user = user(req);
		Address a = new Address();
		a.recipient = p(req, "recipient");
		a.mobile = p(req, "mobile");
		a.areaLayer = p(req, "areaLayer");
		a.detailed = p(req, "detailedAddress");
		a.address = p(req, "address") != null ? p(req, "address") : SignIn.AREAS.get(a.areaLayer);
		Map<String, Object> answer;
		if (user == null) {
			answer = fail("请先登录");
		} else if (a.recipient == null || a.mobile == null || a.areaLayer == null || a.detailed == null) {
			answer = fail("请填写完整的收货地址");
		} else {
			a.id = ids.getAndIncrement();
			a.user = user;
			addresses.put(a.id, a);
			answer = base(0, null);
		}
		req.json(E + "MallBaseData", answer);
	}

	private void deleteAddress(Req req) throws Exception {
		Address a = addresses.get(num(p(req, "id"), -1));
		boolean ok = a != null && a.user.equals(user(req));
		if (ok) {
			addresses.remove(a.id);
		}
		req.json(E + "MallBaseData", ok ? base(0, null) : fail("地址不存在"));
	}

	// ---------- 结算、下单、付款 ----------

	private static Map<String, Object> goods(int cartId, Product p, String sku, int amount) {
		return obj("id", cartId, "proId", p.id, "sku", sku, "amount", amount, "productName", p.name, "productParams", sku, "sellPrice", p.price);
	}

	private List<Object> usableCoupons(Store s, String user, double subtotal) {
		List<Object> l = new ArrayList<>();
		for (Coupon c : s.coupons) {
			if (!c.usedBy.contains(user) && subtotal >= c.useCondition) {
				l.add(obj("id", c.id, "useCondition", c.useCondition, "usePrice", c.usePrice));
			}
		}
		return l;
	}

	/** 结算页数据：按店铺分组，送不到 areaLayer（null 为还没选地址）的商品放在 noDeliver */
	private Map<String, Object> confirmation(String user, List<Cart> list, String area) {
		Map<Store, List<Cart>> byStore = new LinkedHashMap<>();
		List<Object> noDeliver = new ArrayList<>();
		for (Cart c : list) {
			if (inArea(c.product.store, area)) {
				byStore.computeIfAbsent(c.product.store, k -> new ArrayList<Cart>()).add(c);
			} else {
				noDeliver.add(goods(c.id, c.product, c.sku, c.amount));
			}
		}
		double total = 0, deliver = 0;
		List<Object> dtos = new ArrayList<>();
		for (Map.Entry<Store, List<Cart>> e : byStore.entrySet()) {
			Store s = e.getKey();
			double subtotal = 0;
			List<Object> goods = new ArrayList<>();
			for (Cart c : e.getValue()) {
				subtotal += c.product.price * c.amount;
				goods.add(goods(c.id, c.product, c.sku, c.amount));
			}
			total += subtotal;
			deliver += s.deliverFee;
			dtos.add(obj("storeId", s.id, "storeName", s.name, "deliverFee", s.deliverFee == 0 ? "0" : "" + s.deliverFee,
					"buyCarts", goods, "payManages", Arrays.asList(obj("type", 1), obj("type", 2), obj("type", 3)),
					"couponList", usableCoupons(s, user, cents(subtotal))));
		}
		Map<String, Object> answer = user == null ? fail("请先登录") : list.isEmpty() ? fail("商品已失效，请重新选择") : base(0, null);
		answer.put("resInfo", obj("totalPrice", cents(total), "deliverPrice", cents(deliver), "shouldPrice", cents(total + deliver),
				"storeBuyCartDtos", dtos, "noDeliver", noDeliver));
		return answer;
	}

	private List<Cart> cartsOf(String user, List<Integer> ids) {
		List<Cart> l = new ArrayList<>();
		for (int id : ids) {
			Cart c = carts.get(id);
			if (c != null && c.user.equals(user)) {
				l.add(c);
			}
		}
		return l;
	}

	private void confirmOrders(Req req) throws Exception {
		String user = user(req);
		req.json(E + "ConfirmOrderEntity", confirmation(user, cartsOf(user, idList(p(req, "buyCartIds"))), p(req, "areaLayer")));
	}

	/** 立即购买：不进购物车的一件商品（id 为 0） */
	private Cart buyNow(String user, String productId, String sku, String amount) {
		Product p = products.get(num(productId, -1));
		int n = num(amount, 1);
		if (user == null || p == null || n < 1 || !validSku(p, sku)) {
			return null;
		}
		Cart c = new Cart();
		c.user = user;
		c.product = p;
		c.sku = sku;
		c.amount = n;
		return c;
	}

	private void confirmOneOrder(Req req) throws Exception {
		String user = user(req);
		Cart c = buyNow(user, p(req, "productId"), p(req, "sku"), p(req, "amount"));
		Map<String, Object> answer = confirmation(user, c == null ? new ArrayList<Cart>() : Arrays.asList(c), p(req, "areaLayer"));
		if (c == null && user != null) {
			answer.put("stateInfo", "请选择规格和正确的数量");
		}
		req.json(E + "ConfirmOrderEntity", answer);
	}

	private static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** 一个店铺的订单；优惠券不属于该店铺、已用过或未满额时不减 */
	private Order newOrder(String user, Store s, Address address, List<Cart> list, String payableWay, String notice, String couponId) {
		Order o = new Order();
		o.id = ids.getAndIncrement();
		o.code = new SimpleDateFormat("yyyyMMdd").format(o.created) + String.format("%06d", o.id);
		o.buyer = user;
		o.store = s;
		o.address = address;
		o.notice = notice;
		o.payableWay = "1".equals(payableWay) ? "ALIPAY" : "3".equals(payableWay) ? "WECHAT" : "COD";
		o.state = "COD".equals(o.payableWay) ? "WAITCONFIRM" : "NOPAY";
		o.deliverFee = s.deliverFee;
		for (Cart c : list) {
			Item i = new Item();
			i.id = ids.getAndIncrement();
			i.order = o;
			i.product = c.product;
			i.sku = c.sku;
			i.amount = c.amount;
			i.price = c.product.price;
			o.items.add(i);
			o.productPrice = cents(o.productPrice + i.price * i.amount);
			c.product.sold += c.amount;
			carts.remove(c.id);
		}
		for (Coupon c : s.coupons) {
			if (String.valueOf(c.id).equals(couponId) && !c.usedBy.contains(user) && o.productPrice >= c.useCondition) {
				c.usedBy.add(user);
				o.couponPrice = c.usePrice;
			}
		}
		orders.put(o.id, o);
		orderNotice(o);
		return o;
	}

	/** 新订单经 IM 服务器通知店主（应用的 ShowsItem，OrderMessageProcessor 收） */
	private void orderNotice(Order o) {
		List<Object> items = new ArrayList<>();
		for (Item i : o.items) {
			items.add(obj("productName", i.product.name, "productParams", i.sku, "productPrice", i.price, "amount", i.amount,
					"snapshotImg", image(i.product)));
		}
		try {
			b.im.orderNotice(o.store.owner, b.gson.fromJson(b.gson.toJson(obj("id", o.id, "code", o.code, "createDate", o.created,
					"totalPrice", o.total(), "storeName", o.store.name, "items", items)), Class.forName(E + "Orders.ShowsItem")));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private Map<String, Object> payAnswer(List<Order> created) {
		StringBuilder ids = new StringBuilder();
		double total = 0;
		for (Order o : created) {
			ids.append(ids.length() == 0 ? "" : ",").append(o.id);
			total += o.total();
		}
		return ok(obj("orderIds", ids.toString(), "totalPrice", cents(total)));
	}

	private Address ownAddress(String user, String id) {
		Address a = addresses.get(num(id, -1));
		return a != null && a.user.equals(user) ? a : null;
	}

	/**
	 * 购物车下单（subOrderDto：各店铺的购物车 id、支付方式、备注、优惠券，收货地址）。有送不到收货地址的商品时
	 * 不下单、答 1 和这些商品；again 时只给送得到的下单。
	 */
	private void submitOrders(Req req, boolean again) throws Exception {
		JsonObject dto = new JsonParser().parse(req.p("subOrderDto")).getAsJsonObject();
		String user = user(req);
		Address address = ownAddress(user, str(dto, "addressId"));
		if (address == null) {
			req.json(E + "MallBaseData", base(-1, "收货地址不存在"));
			return;
		}
		List<Object> noDeliver = new ArrayList<>();
		Map<JsonObject, List<Cart>> byInfo = new LinkedHashMap<>();
		for (JsonElement e : dto.getAsJsonArray("orderInfos")) {
			JsonObject info = e.getAsJsonObject();
			List<Integer> cartIds = new ArrayList<>();
			JsonArray arr = info.getAsJsonArray("buycartIds");
			for (int i = 0; arr != null && i < arr.size(); i++) {
				cartIds.add(arr.get(i).getAsInt());
			}
			List<Cart> ok = new ArrayList<>();
			for (Cart c : cartsOf(user, cartIds)) {
				if (inArea(c.product.store, address.areaLayer)) {
					ok.add(c);
				} else {
					noDeliver.add(goods(c.id, c.product, c.sku, c.amount));
				}
			}
			byInfo.put(info, ok);
		}
		List<Order> created = new ArrayList<>();
		if (noDeliver.isEmpty() || again) {
			for (Map.Entry<JsonObject, List<Cart>> e : byInfo.entrySet()) {
				Map<Store, List<Cart>> byStore = new LinkedHashMap<>();
				for (Cart c : e.getValue()) {
					byStore.computeIfAbsent(c.product.store, k -> new ArrayList<Cart>()).add(c);
				}
				for (Map.Entry<Store, List<Cart>> s : byStore.entrySet()) {
					created.add(newOrder(user, s.getKey(), address, s.getValue(), str(e.getKey(), "payableWay"),
							str(e.getKey(), "notice"), str(e.getKey(), "couponId")));
				}
			}
		}
		if (!created.isEmpty()) {
			req.json(E + "Orders.OrderPayEntity", payAnswer(created));
		} else if (!noDeliver.isEmpty()) {
			Map<String, Object> answer = fail("有商品无法送达");
			answer.put("resInfo", noDeliver);
			req.json(E + "NodeliveGoods", answer);
		} else {
			req.json(E + "MallBaseData", base(-1, "没有可下单的商品"));
		}
	}

	/** 立即购买下单（subOrderDto：商品、规格、数量、支付方式、备注、优惠券、收货地址） */
	private void submitOneOrder(Req req) throws Exception {
		JsonObject dto = new JsonParser().parse(req.p("subOrderDto")).getAsJsonObject();
		String user = user(req);
		Address address = ownAddress(user, str(dto, "addressId"));
		Cart c = buyNow(user, str(dto, "productId"), str(dto, "sku"), str(dto, "amount"));
		if (address == null || c == null) {
			req.json(E + "MallBaseData", base(-1, address == null ? "收货地址不存在" : "商品不存在"));
		} else if (!inArea(c.product.store, address.areaLayer)) {
			Map<String, Object> answer = fail("有商品无法送达");
			answer.put("resInfo", Arrays.asList(goods(0, c.product, c.sku, c.amount)));
			req.json(E + "NodeliveGoods", answer);
		} else {
			Order o = newOrder(user, c.product.store, address, Arrays.asList(c), str(dto, "payableWay"), str(dto, "notices"), str(dto, "couponId"));
			req.json(E + "Orders.OrderPayEntity", payAnswer(Arrays.asList(o)));
		}
	}

	/** 付款（计费）：只有测试设过 {@link #setPayment} 的用户答已付，待付款的订单转为待接单 */
	private void payOrder(Req req) throws Exception {
		String user = user(req);
		List<Order> l = new ArrayList<>();
		for (int id : idList(p(req, "orderIds"))) {
			Order o = orders.get(id);
			if (o != null && o.buyer.equals(user)) {
				l.add(o);
			}
		}
		Map<String, Object> answer;
		if (l.isEmpty()) {
			answer = fail("订单不存在");
		} else if (!paying.contains(user)) {
			answer = fail("支付未完成");
		} else {
			for (Order o : l) {
				if ("NOPAY".equals(o.state)) {
					o.state = "WAITCONFIRM";
					o.paid = new Date();
				}
			}
			answer = base(0, null);
		}
		req.json(E + "MallBaseData", answer);
	}

	// ---------- 订单 ----------

	private static String stateName(String state) {
		switch (state) {
		case "NOPAY": return "待支付";
		case "WAITCONFIRM": return "待接单";
		case "REJECTORDER": return "已取消(不接单)";
		case "WAITDELIVER": return "已接单";
		case "DELIVERED": return "已发货";
		case "GOODSARRIVE": return "已送达";
		case "RECEIVED": return "已完成";
		case "COMMENT": return "已评论";
		default: return "已取消";
		}
	}

	/** 新的在前 */
	private List<Order> sorted(java.util.Collection<Order> all, String buyer, Store store) {
		List<Order> l = new ArrayList<>();
		for (Order o : all) {
			if ((buyer == null || o.buyer.equals(buyer)) && (store == null || o.store == store)) {
				l.add(o);
			}
		}
		l.sort(Comparator.comparingInt(o -> -o.id));
		return l;
	}

	private Map<String, Object> orderRow(Order o) {
		List<Object> items = new ArrayList<>();
		for (Item i : o.items) {
			items.add(obj("id", "" + i.id, "orderId", "" + o.id, "productId", "" + i.product.id, "productName", i.product.name,
					"snapshotImg", image(i.product), "commentStatus", i.score == null ? "0" : "1"));
		}
		return obj("orderId", o.id, "code", o.code, "orderState", o.state, "orderStateName", stateName(o.state),
				"storeName", o.store.name, "totalPrice", o.total(), "items", items);
	}

	private void myOrders(Req req) throws Exception {
		String user = user(req);
		List<Object> l = new ArrayList<>();
		for (Order o : user == null ? new ArrayList<Order>() : sorted(orders.values(), user, null)) {
			l.add(orderRow(o));
		}
		req.json(E + "Orders.MyOrderList", user == null ? fail("请先登录") : ok(l));
	}

	private void sellerOrders(Req req) throws Exception {
		Store s = stores.get(num(p(req, "storeId"), -1));
		if (s == null || !s.owner.equals(user(req))) {
			req.json(E + "Orders.MyOrderList", fail("不是您的店铺"));
			return;
		}
		List<Object> l = new ArrayList<>();
		for (Order o : sorted(orders.values(), null, s)) {
			l.add(orderRow(o));
		}
		req.json(E + "Orders.MyOrderList", ok(l));
	}

	private static String iso(Date d) {
		if (d == null) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(d);
	}

	/** 卖家（或买家）看的订单详情；日期写成应用的 Gson 默认能读的 ISO 8601 */
	private void orderDetail(Req req) throws Exception {
		String user = user(req);
		Order o = orders.get(num(p(req, "orderId"), -1));
		if (o == null || !(o.store.owner.equals(user) || o.buyer.equals(user))) {
			req.json(SELLER_E + "SellerOrderDetailEntivity", fail("订单不存在"));
			return;
		}
		List<Object> items = new ArrayList<>();
		for (Item i : o.items) {
			items.add(obj("productCode", "" + i.product.id, "productName", i.product.name + (i.sku == null ? "" : "(" + i.sku + ")"),
					"productPrice", i.price, "amount", i.amount, "snapshotImg", image(i.product)));
		}
		Address a = o.address;
		req.json(SELLER_E + "SellerOrderDetailEntivity", ok(obj(
				"ordersContactInfo", obj("recipients", a.recipient, "mobile", a.mobile, "address", a.address + a.detailed),
				"orders", obj("code", o.code, "orderState", o.state, "notices", o.notice, "totalPrice", o.total(),
						"productPrice", o.productPrice, "deliverFee", o.deliverFee, "payableFee", o.total(),
						"payableWay", o.payableWay, "account", o.paid == null ? "" : nickname(o.buyer),
						"createDate", iso(o.created), "payableDate", iso(o.paid)),
				"coupon", obj("usePrice", o.couponPrice), "items", items,
				"orderStateName", stateName(o.state), "buyerName", nickname(o.buyer))));
	}

	/** 卖家改订单状态：toState 1 发货、2 不接单（要原因），待接单时可用；3 确认送达，已发货时可用 */
	private void changeOrderState(Req req) throws Exception {
		String user = user(req);
		int to = num(p(req, "toState"), -1);
		String reason = p(req, "reason");
		List<Order> l = new ArrayList<>();
		for (int id : idList(p(req, "orderIds"))) {
			Order o = orders.get(id);
			if (o == null || !o.store.owner.equals(user)) {
				l = null;
				break;
			}
			l.add(o);
		}
		String error = l == null || l.isEmpty() ? "订单不存在" : to == 2 && reason == null ? "请选择不接单的原因" : null;
		for (int i = 0; error == null && i < l.size(); i++) {
			String from = l.get(i).state;
			if (!((to == 1 || to == 2) && "WAITCONFIRM".equals(from) || to == 3 && "DELIVERED".equals(from))) {
				error = "订单状态已改变";
			}
		}
		if (error == null) {
			for (Order o : l) {
				o.state = to == 1 ? "DELIVERED" : to == 2 ? "REJECTORDER" : "GOODSARRIVE";
				o.reason = reason;
			}
		}
		req.json(E + "MallBaseData", error == null ? base(0, null) : fail(error));
	}

	private void reasons(Req req) throws Exception {
		List<Object> l = new ArrayList<>();
		for (int i = 0; i < REASONS.length; i++) {
			l.add(obj("id", i + 1, "reason", REASONS[i]));
		}
		req.json(E + "Orders.OrderReasonEntity", ok(l));
	}

	// ---------- 评价 ----------

	private Item item(String id) {
		int n = num(id, -1);
		for (Order o : orders.values()) {
			for (Item i : o.items) {
				if (i.id == n) {
					return i;
				}
			}
		}
		return null;
	}

	/** 买家评价已送达订单里的一件商品（每件一次）；全部评价后订单为已评论 */
	private void evaluate(Req req) throws Exception {
		String user = user(req);
		Item i = item(p(req, "orderItemId"));
		int score = num(p(req, "score"), 0);
		String content = p(req, "content");
		boolean ok = i != null && i.order.buyer.equals(user) && i.score == null && score >= 1 && score <= 5 && content != null
				&& Arrays.asList("GOODSARRIVE", "RECEIVED", "COMMENT").contains(i.order.state);
		if (ok) {
			i.score = score;
			i.comment = content;
			boolean all = true;
			for (Item x : i.order.items) {
				all &= x.score != null;
			}
			if (all) {
				i.order.state = "COMMENT";
			}
		}
		req.json(E + "JudgeProductEntity", ok ? base(0, "success") : base(1, "failed"));
	}

	private Map<String, Object> judge(Item i) {
		return obj("score", "" + i.score, "content", i.comment, "userName", nickname(i.order.buyer));
	}

	private void comment(Req req) throws Exception {
		Item i = item(p(req, "orderItemId"));
		if (i == null || i.score == null) {
			req.json(E + "JudgeProductEntity", base(1, "failed"));
		} else {
			req.json(E + "JudgeProductEntity", ok(judge(i)));
		}
	}

	private void commentList(Req req) throws Exception {
		int productId = num(p(req, "productId"), -1);
		List<Object> l = new ArrayList<>();
		for (Order o : sorted(orders.values(), null, null)) {
			for (Item i : o.items) {
				if (i.product.id == productId && i.score != null) {
					l.add(judge(i));
				}
			}
		}
		req.json("com.belviro.android.mall.fragment.GoodsJudgeFragment$CommentList", ok(l));
	}

	// ---------- 求购 ----------

	private Map<String, Object> wish(Wish w, String reply) {
		return obj("id", w.id, "title", w.title, "content", w.content, "buyerName", nickname(w.buyer), "reply", reply);
	}

	private List<Wish> sortedWishes() {
		List<Wish> l = new ArrayList<>(wishes.values());
		l.sort(Comparator.comparingInt(w -> -w.id));
		return l;
	}

	private void myWishes(Req req) throws Exception {
		String user = user(req);
		List<Object> l = new ArrayList<>();
		for (Wish w : sortedWishes()) {
			if (w.buyer.equals(user)) {
				l.add(wish(w, w.lastReply));
			}
		}
		req.json(E + "WishList", ok(l));
	}

	private void addWish(Req req) throws Exception {
		String user = user(req);
		Wish w = new Wish();
		w.title = p(req, "title");
		w.content = p(req, "content");
		w.areaLayer = p(req, "areaLayer");
		Map<String, Object> answer;
		if (user == null) {
			answer = fail("请先登录");
		} else if (w.title == null || w.content == null) {
			answer = fail("请填写求购的商品和说明");
		} else {
			w.id = ids.getAndIncrement();
			w.buyer = user;
			wishes.put(w.id, w);
			answer = base(0, null);
		}
		req.json(E + "MallBaseData", answer);
	}

	/** 卖家看的求购：type 0 本店地区的全部、1 我回复过的、2 我关注的 */
	private void sellerWishes(Req req) throws Exception {
		String user = user(req);
		Store s = ownStore(user);
		if (s == null) {
			req.json(E + "WishList", fail("请先开店"));
			return;
		}
		int type = num(p(req, "type"), 0);
		List<Object> l = new ArrayList<>();
		for (Wish w : sortedWishes()) {
			boolean match = type == 1 ? w.replies.containsKey(user) : type == 2 ? w.attentions.contains(user) : inArea(s, w.areaLayer);
			if (match) {
				l.add(wish(w, w.replies.get(user)));
			}
		}
		req.json(E + "WishList", ok(l));
	}

	private void replyWish(Req req) throws Exception {
		String user = user(req);
		Wish w = wishes.get(num(p(req, "id"), -1));
		String reply = p(req, "reply");
		boolean ok = w != null && ownStore(user) != null && reply != null;
		if (ok) {
			w.replies.put(user, reply);
			w.lastReply = reply;
		}
		req.json(E + "MallBaseData", ok ? base(0, null) : fail("回复失败"));
	}

	private void attentionWish(Req req) throws Exception {
		String user = user(req);
		Wish w = wishes.get(num(p(req, "id"), -1));
		boolean ok = w != null && ownStore(user) != null;
		if (ok && !w.attentions.remove(user)) {
			w.attentions.add(user);
		}
		req.json(E + "MallBaseData", ok ? base(0, null) : fail("关注失败"));
	}

	// ---------- 短信验证 ----------

	/** 发一个验证码：没有短信，写到日志；返回这次发送的 id（srId） */
	private int issue(String mobile) {
		Sms s = new Sms();
		s.mobile = mobile;
		s.code = String.format("%06d", random.nextInt(1000000));
		int id = ids.getAndIncrement();
		sms.put(id, s);
		lastCodes.put(mobile, s.code);
		System.out.println("stand-in backend: mall code for " + mobile + " is " + s.code);
		return id;
	}

	/** 核对验证码：1 正确（用掉）、2 不对、3 超时 */
	private int check(String srId, String mobile, String code) {
		int id = num(srId, -1);
		Sms s = sms.get(id);
		if (s == null || !s.mobile.equals(mobile) || !s.code.equals(code)) {
			return 2;
		}
		sms.remove(id);
		return System.currentTimeMillis() - s.time > CODE_TIMEOUT ? 3 : 1;
	}

	/** 买家验证手机：号码已是别的账号的答 -1 */
	private void smsSend(Req req) throws Exception {
		String mobile = p(req, "mobile");
		SignIn.Account owner = b.signIn.find(mobile);
		int srId = mobile == null ? 0 : owner != null && !owner.info.getUserid().equals(user(req)) ? -1 : issue(mobile);
		req.json("com.belviro.android.mall.utils.PhoneProving$CheckEntity", ok(srId));
	}

	private void smsCheck(Req req) throws Exception {
		String mobile = p(req, "mobile");
		int result = check(p(req, "srId"), mobile, p(req, "srand"));
		SignIn.Account a = b.signIn.account(user(req));
		if (result == 1 && a != null) {
			a.phone = mobile;
			a.info.setTelephone(mobile);
			a.validatestatus = "ONLY_VALIDATE_EMAIL".equals(a.validatestatus) || "ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(a.validatestatus)
					? "ONLY_VALIDATE_EMAIL_MOBLIEPHONE" : "ONLY_VALIDATE_MOBLIEPHONE";
		}
		req.json("com.belviro.android.mall.utils.PhoneProving$CheckEntity", ok(result));
	}

	private void sellerSend(Req req) throws Exception {
		String mobile = p(req, "mobile");
		req.json("com.belviro.android.seller.activity.ApplyShopActivity$CheckEntity",
				mobile == null || !mobile.matches("1\\d{10}|0\\d{9,11}") ? fail("手机号码输入不正确") : ok(issue(mobile)));
	}

	// ---------- 开店申请 ----------

	/** 申请页数据：本次申请的 uuid；被驳回后重新申请时带上次填写的资质 */
	private void toAptitudePage(Req req) throws Exception {
		String user = user(req);
		if (user == null) {
			req.json(SELLER_E + "ApplyShop.AppSellerData", fail("请先登录"));
			return;
		}
		Aptitude a = aptitudes.computeIfAbsent(user, k -> {
			Aptitude n = new Aptitude();
			n.uuid = java.util.UUID.randomUUID().toString();
			n.user = k;
			return n;
		});
		Map<String, Object> aptitude = null;
		if ("d".equals(a.state)) {
			aptitude = new LinkedHashMap<String, Object>(a.form);
			aptitude.remove("tradeLayer");
			aptitude.putAll(a.images);
		}
		req.json(SELLER_E + "ApplyShop.AppSellerData", ok(obj("uuid", a.uuid, "storeAptitude", aptitude)));
	}

	private Aptitude aptitude(String uuid) {
		for (Aptitude a : aptitudes.values()) {
			if (a.uuid.equals(uuid)) {
				return a;
			}
		}
		return null;
	}

	private void aptitudeImage(Req req) throws Exception {
		Aptitude a = aptitude(p(req, "uuid"));
		String code = p(req, "randomCode");
		byte[] file = req.files.get("file");
		Map<String, Object> answer;
		if (a == null || !a.user.equals(user(req))) {
			answer = fail("申请不存在");
		} else if (!Arrays.asList(APTITUDE_IMAGES).contains(code) || file == null || file.length == 0) {
			answer = fail("没有图片");
		} else {
			String url = b.httpBase + b.store("/mall/aptitude/", ".jpg", file);
			a.images.put(code, url);
			answer = ok(url);
		}
		req.json("com.belviro.android.seller.activity.UpLoadApplyImgActivity$UploadEntity", answer);
	}

	/** 提交资质：证件照齐全，第一次还要短信验证码；之后等平台审核（"c"） */
	private void aptitudeSubmit(Req req) throws Exception {
		Aptitude a = aptitude(p(req, "uuid"));
		String error = null;
		if (a == null || !a.user.equals(user(req))) {
			error = "申请不存在";
		} else if (a.images.size() < APTITUDE_IMAGES.length) {
			error = "请上传所有证件照";
		} else if (p(req, "storeName") == null || p(req, "connected") == null || p(req, "areaLayer") == null || p(req, "address") == null) {
			error = "请填写以上带*的必填信息";
		} else if (a.mobile == null && check(p(req, "srId"), p(req, "mobile"), p(req, "srand")) != 1) {
			error = "短信验证码错误";
		}
		if (error == null) {
			if (a.mobile == null) {
				a.mobile = p(req, "mobile");
			}
			for (String k : new String[] { "storeName", "connected", "email", "tel", "tradeName", "tradeLayer", "areaName", "areaLayer", "address" }) {
				if (p(req, k) != null) {
					a.form.put(k, p(req, k));
				}
			}
			a.state = "c";
		}
		req.json(E + "MallBaseData", error == null ? base(0, null) : fail(error));
	}

	/** 切换成卖家：有店铺答 0 和店铺 id；否则答 1 和申请的状态（a 未申请、c 审核中、d 被驳回） */
	private void switchCharacter(Req req) throws Exception {
		String user = user(req);
		Store s = ownStore(user);
		Map<String, Object> answer;
		if (user == null) {
			answer = ok("paramError");
			answer.put("state", 1);
		} else if (s != null) {
			answer = ok("" + s.id);
		} else {
			Aptitude a = aptitudes.get(user);
			String state = a == null || "a".equals(a.state) ? "a" : a.state;
			answer = ok(state);
			answer.put("state", 1);
			answer.put("stateInfo", "c".equals(state) ? "您的开店申请正在审核中" : "d".equals(state)
					? "您的开店申请未通过：" + a.refuseReason + "。是否重新申请？" : "您还没有开店，是否申请开店？");
		}
		req.json(SELLER_E + "SwitchUserEntity", answer);
	}

	// ---------- 版本 ----------

	/** 版本信息（UpdataInfoParser 读的 xml）：设过的版本，否则为安装的版本（清单的 versionName） */
	private void version(Req req) throws Exception {
		String version = appVersion;
		if (version == null) {
			String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
			version = manifest.replaceAll("(?s).*android:versionName=\"([^\"]*)\".*", "$1");
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info><version>" + esc(version) + "</version><url>"
				+ b.httpBase + "/update/beidou-" + esc(version) + ".apk</url><description>"
				+ esc(appDescription == null ? "" : appDescription) + "</description></info>";
		req.bytes("text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
