package com.belviro.backend;

import static com.belviro.backend.Backend.obj;

import com.belviro.backend.Backend.Req;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * 替身（stand-in）：资讯的服务器——INFO_HOST（资讯列表、头条、轮播图）、NEW_RELEA_HOST（发布、修改、分类、
 * 上传图片）、SEARCH_HOST（建索引、搜索）、INFO_DETAIL（资讯页面）、NEWS_HOST（地区列表），
 * 以及 CHCI 手机站和展会网站的首页（一个列出资讯的普通页面）。
 * 资讯由应用发布（发布者是单点登录会话里的用户）或测试自己的调用（{@link #post}）存下；搜索只找建过索引的资讯。
 * 类别 type：1 鸡犬相闻 2 乐乡乐土 3 街谈巷议 4 美轮美奂 5 鸿蒙聚焦 6 云终端动态；地区用 {@link SignIn#AREAS}。
 */
public class News {

	private static final String E = "com.belviro.android.news.entity.";
	private static final String RELEASE = "com.belviro.android.news.activity.ReleaseActivity$";
	/** 发布页面用的类别代码，下标即类别 type */
	private static final List<String> CODES = Arrays.asList("", "jqxw", "lxlt", "jtxy", "mlmh", "hmjj");
	private static final String[] TYPE_NAMES = { "头条", "鸡犬相闻", "乐乡乐土", "街谈巷议", "美轮美奂", "鸿蒙聚焦", "云终端动态" };

	/** 一条资讯 */
	public static class Item {
		public int id, type;
		public String user, title, summary, content, kqLayer, imageLink;
		public Integer classId, secondId;
		public long time = System.currentTimeMillis();
	}

	private static volatile News current;
	private final Backend b;
	private final AtomicInteger ids = new AtomicInteger();
	final Map<Integer, Item> items = new ConcurrentHashMap<>();
	/** 建过搜索索引的资讯 */
	final Set<Integer> indexed = ConcurrentHashMap.newKeySet();

	News(Backend b) {
		this.b = b;
		current = this;
		b.route("/phone/phoneInfoList", this::infoList);
		b.route("/phone/topLineList.vhtm", this::infoList);
		b.route("/phone/topLunboImg.vhtm", this::carousel);
		b.route("/phone/getInfoClass.vhtm", this::classes);
		b.route("/managers/agFileUpload.vhtm", this::upload);
		b.route("/managers/addInfoObjIOS.vhtm", req -> save(req, false));
		b.route("/managers/updateInfoObjIOS.vhtm", req -> save(req, true));
		b.route("/phone/loadPhoneInfoIOS.vhtm", this::load);
		b.route("/phone/getInfoMaxUserName.vhtm", this::maxId);
		b.route("/createIndexStrId.vhtm", this::createIndex);
		b.route("/searchJsonMb.vhtm", this::search);
		b.route("/phone/loadInfo.vhtm", this::detail);
		b.route("/index.htm", this::home);
		b.route("/getSonAreaList.do", req -> areas(req, false));
		b.route("/getLateralAreaList.do", req -> areas(req, true));
	}

	public static News get() {
		return current;
	}

	// ---------- 测试与启动脚本自己的调用（应用的发布、建索引也走这里） ----------

	/** 存一条资讯，返回 id */
	public int post(String user, int type, String title, String summary, String content, String kqLayer, String imageLink) {
		Item i = new Item();
		i.id = ids.incrementAndGet();
		i.user = user;
		fill(i, type, title, summary, content, kqLayer, imageLink, null, null);
		items.put(i.id, i);
		return i.id;
	}

	/** 为一条资讯建搜索索引 */
	public boolean index(int id) {
		if (!items.containsKey(id)) {
			return false;
		}
		indexed.add(id);
		return true;
	}

	public Item item(int id) {
		return items.get(id);
	}

	public boolean indexed(int id) {
		return indexed.contains(id);
	}

	/**
	 * 一个类别下的分类：一级分类 t01 "时事"（二级 t11 "国内"、t12 "国际"）和 t02 "生活"（没有二级），t 为类别
	 */
	private static List<Map<String, Object>> classesOf(int type) {
		int t = type * 100;
		List<Map<String, Object>> list = new ArrayList<>();
		list.add(obj("id", t + 1, "name", "时事", "secondMenuList", Arrays.asList(
				obj("id", t + 11, "name", "国内", "secondId", t + 1, "secondMenuList", new ArrayList<>()),
				obj("id", t + 12, "name", "国际", "secondId", t + 1, "secondMenuList", new ArrayList<>()))));
		list.add(obj("id", t + 2, "name", "生活", "secondMenuList", new ArrayList<>()));
		return list;
	}

	/** 分类 id 的名称，没有为 null */
	private static String className(Integer id) {
		if (id == null) {
			return null;
		}
		switch (id % 100) {
		case 1: return "时事";
		case 2: return "生活";
		case 11: return "国内";
		case 12: return "国际";
		default: return null;
		}
	}

	// ---------- 存下的资讯 ----------

	private static void fill(Item i, int type, String title, String summary, String content, String kqLayer,
			String imageLink, Integer classId, Integer secondId) {
		i.type = type;
		i.title = title;
		i.summary = summary;
		i.content = content;
		i.kqLayer = kqLayer;
		i.imageLink = imageLink == null || imageLink.isEmpty() ? null : imageLink;
		i.classId = classId;
		i.secondId = secondId;
	}

	/** 满足条件的资讯，新的在前（desc）或旧的在前 */
	private List<Item> select(Predicate<Item> p, boolean desc) {
		List<Item> l = new ArrayList<>();
		for (Item i : items.values()) {
			if (p.test(i)) {
				l.add(i);
			}
		}
		l.sort((x, y) -> desc ? y.id - x.id : x.id - y.id);
		return l;
	}

	/** 地区 layer 之内（含下级地区）的资讯 */
	private static boolean inArea(Item i, String layer) {
		return layer == null || layer.isEmpty() || (i.kqLayer != null && i.kqLayer.startsWith(layer));
	}

	private String abs(String url) {
		return url == null || url.startsWith("http") ? url : b.httpBase + url;
	}

	private static String date(Item i) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(i.time));
	}

	private static String areaName(String layer) {
		return layer != null && SignIn.AREAS.containsKey(layer) ? SignIn.AREAS.get(layer) : layer;
	}

	private static Integer num(String s) {
		try {
			return s == null ? null : Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int num(String s, int dflt) {
		Integer n = num(s);
		return n == null || n < 1 ? dflt : n;
	}

	private Map<String, Object> listItem(Item i) {
		return obj("id", i.id, "title", i.title, "summary", i.summary, "viewType", i.imageLink == null ? 4 : 3,
				"listSrc", i.imageLink == null ? new ArrayList<>() : Collections.singletonList(abs(i.imageLink)),
				"areaName", areaName(i.kqLayer), "fromToday", date(i), "pubDate", i.time, "tableType", "" + i.type,
				"chanelId", "" + i.type, "userName", i.user, "className", className(i.classId), "infoUrl", pageUrl(i));
	}

	private String pageUrl(Item i) {
		return b.httpBase + "/phone/loadInfo.vhtm?infoId=" + i.id + "&type=" + i.type;
	}

	/** 一页：从 1 开始的页码 */
	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.min((page - 1) * size, all.size());
		return all.subList(from, Math.min(from + size, all.size()));
	}

	// ---------- 路径 ----------

	/**
	 * 资讯列表（phoneInfoList、topLineList）：按类别 type（头条 0 为所有类别）和地区 kqLayer，
	 * 或按发布者 userName（我的发布，所有类别）
	 */
	private void infoList(Req req) throws Exception {
		String user = req.p("userName");
		int type = num(req.p("type"), 0);
		String layer = req.p("kqLayer");
		List<Item> all = select(i -> user != null ? user.equals(i.user) : (type == 0 || i.type == type) && inArea(i, layer),
				!"ascTo".equals(req.p("orderType")));
		int pageNo = num(req.p("currentPage"), 1);
		int size = num(req.p("pageSize"), 15);
		List<Object> list = new ArrayList<>();
		for (Item i : page(all, pageNo, size)) {
			list.add(listItem(i));
		}
		boolean hasNext = pageNo * size < all.size();
		req.json(E + "InformationEntity", obj("infoList", list,
				"page", obj("nextPage", hasNext ? pageNo + 1 : pageNo, "hasNext", hasNext)));
	}

	/** 轮播图：该类别（头条为所有类别）、该地区最新的五张资讯图片 */
	private void carousel(Req req) throws Exception {
		int type = num(req.p("type"), 0);
		String layer = req.p("kqLayer");
		List<Object> imgs = new ArrayList<>();
		for (Item i : select(i -> i.imageLink != null && (type == 0 || i.type == type) && inArea(i, layer), true)) {
			if (imgs.size() < 5) {
				imgs.add(obj("image", abs(i.imageLink)));
			}
		}
		req.json(E + "InfoCarouselEntity", obj("listPhoneLunboImg", imgs));
	}

	private void classes(Req req) throws Exception {
		int type = num(req.p("cateId"), 0);
		req.json(E + "NewsSencondSortEntity", obj("listCla", type >= 1 && type < CODES.size() ? classesOf(type) : new ArrayList<>()));
	}

	/** 上传一张图片（multipart 的 imgFile）：success 为 "0" 时 url 是图片地址 */
	private void upload(Req req) throws Exception {
		byte[] file = req.files.get("imgFile");
		if (file == null || file.length == 0) {
			req.json(RELEASE + "ImgEntity", obj("success", "1", "msg", "请选择图片"));
			return;
		}
		String name = req.fileNames.get("imgFile");
		String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
		req.json(RELEASE + "ImgEntity", obj("success", "0", "url", b.httpBase + b.store("/news/upload/", ext, file)));
	}

	/**
	 * 发布（或修改 id 那条）：发布者是登录会话里的用户，只能改自己的；标题、摘要、正文、地区、类别、分类都要有。
	 * result "1" 成功，"2" 不成功
	 */
	private void save(Req req, boolean update) throws Exception {
		String user = (String) req.session().get("user");
		Integer type = num(req.p("type"));
		Integer classId = num(req.p("classId"));
		Item old = update ? items.get(num(req.p("id"), 0)) : null;
		boolean ok = user != null && type != null && type >= 1 && type < CODES.size() && classId != null
				&& classId / 100 == type && filled(req, "title", "summary", "content", "kqLayer")
				&& (!update || (old != null && user.equals(old.user)));
		if (ok) {
			if (update) {
				fill(old, type, req.p("title"), req.p("summary"), req.p("content"), req.p("kqLayer"), req.p("imageLink"),
						classId, num(req.p("secondId")));
			} else {
				Item i = items.get(post(user, type, req.p("title"), req.p("summary"), req.p("content"), req.p("kqLayer"),
						req.p("imageLink")));
				i.classId = classId;
				i.secondId = num(req.p("secondId"));
			}
		}
		req.json(RELEASE + "uploadNews", obj("result", ok ? "1" : "2"));
	}

	private static boolean filled(Req req, String... names) {
		for (String n : names) {
			if (req.p(n) == null || req.p(n).trim().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/** 要修改的一条：地区、分类（一级，或一级和二级，二级在后）、内容 */
	private void load(Req req) throws Exception {
		Item i = items.get(num(req.p("infoId"), 0));
		if (i == null) {
			req.json(E + "ModifyNews.ModifyNews", obj());
			return;
		}
		List<Object> cls = new ArrayList<>();
		if (i.classId != null) {
			cls.add(obj("id", i.classId, "name", className(i.classId)));
		}
		if (i.classId != null && i.secondId != null) {
			cls.add(obj("id", i.secondId, "name", className(i.secondId), "secondId", i.classId));
		}
		req.json(E + "ModifyNews.ModifyNews", obj("area", obj("kqlayer", i.kqLayer, "kqname", areaName(i.kqLayer)),
				"listClass", cls, "info", obj("title", i.title, "summary", i.summary, "imageLink", i.imageLink, "content", i.content)));
	}

	/** 某用户某类别（代码如 jqxw）最新一条资讯的 id，没有为 0 */
	private void maxId(Req req) throws Exception {
		String user = req.p("userName");
		int type = CODES.indexOf(req.p("infoType"));
		List<Item> l = select(i -> i.user != null && i.user.equals(user) && i.type == type, true);
		req.json(RELEASE + "InfoMaxId", obj("result", l.isEmpty() ? 0 : 1, "infoId", l.isEmpty() ? 0 : l.get(0).id));
	}

	private void createIndex(Req req) throws Exception {
		int id = num(req.p("infoId"), 0);
		req.json(RELEASE + "InfoMaxId", obj("result", index(id) ? 1 : 0, "infoId", id));
	}

	/**
	 * 搜索建过索引的资讯：关键字 keyWord（应用把它的 UTF-8 字节当 ISO-8859-1 发来）在标题、摘要或正文里，
	 * 或按类别 chanelId 和分类 cateId；地区 kqLayer 之内，新的在前，按 pageNo、PageSize 分页
	 */
	private void search(Req req) throws Exception {
		String kw = req.p("keyWord") == null ? null
				: new String(req.p("keyWord").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
		Integer chanel = num(req.p("chanelId"));
		Integer cate = num(req.p("cateId"));
		String layer = req.p("kqLayer");
		List<Item> all = select(i -> indexed.contains(i.id) && inArea(i, layer)
				&& (kw == null || kw.isEmpty() || text(i).contains(kw))
				&& (chanel == null || i.type == chanel)
				&& (cate == null || cate.equals(i.classId) || cate.equals(i.secondId)), true);
		int pageNo = num(req.p("pageNo"), 1);
		int size = num(req.p("PageSize"), 14);
		List<Object> list = new ArrayList<>();
		for (Item i : page(all, pageNo, size)) {
			list.add(obj("infoId", "" + i.id, "infoTitle", i.title, "infoContent", i.content, "viewType", i.imageLink == null ? 4 : 3,
					"infoPic", Collections.singletonList(i.imageLink == null ? "null" : "[" + i.imageLink + "]"),
					"listSrc", i.imageLink == null ? new ArrayList<>() : Collections.singletonList(abs(i.imageLink)),
					"kqValue", areaPath(i.kqLayer), "pubDate", date(i), "chanelId", "" + i.type,
					"secondName", className(i.classId), "cateName", className(i.secondId)));
		}
		boolean hasNext = pageNo * size < all.size();
		req.json(E + "searchEntity.SearchInfoEntity", obj("listResult", list, "total", all.size(),
				"page", obj("currentPage", pageNo, "nextPage", hasNext ? pageNo + 1 : pageNo, "hasNext", hasNext)));
	}

	private static String text(Item i) {
		return i.title + " " + i.summary + " " + (i.content == null ? "" : i.content.replaceAll("<[^>]*>", ""));
	}

	/** 地区的各级名称，如 中国:湖北省:武汉市 */
	private static String areaPath(String layer) {
		StringBuilder s = new StringBuilder();
		for (int len = 8; layer != null && len <= layer.length(); len += 2) {
			String name = SignIn.AREAS.get(layer.substring(0, len));
			if (name != null) {
				s.append(s.length() == 0 ? "" : ":").append(name);
			}
		}
		return s.length() == 0 ? String.valueOf(layer) : s.toString();
	}

	/** 一条资讯的页面 */
	private void detail(Req req) throws Exception {
		Item i = items.get(num(req.p("infoId"), 0));
		String body = i == null ? "<p>该资讯不存在</p>"
				: "<h2>" + esc(i.title) + "</h2><p>" + TYPE_NAMES[i.type] + "　" + esc(areaName(i.kqLayer)) + "　" + date(i)
						+ "</p><p><i>" + esc(i.summary) + "</i></p>"
						+ (i.imageLink == null ? "" : "<img style=\"max-width:100%\" src=\"" + esc(abs(i.imageLink)) + "\"/>")
						+ "<div>" + i.content + "</div>";
		html(req, i == null ? "资讯" : i.title, body);
	}

	/** CHCI 手机站、展会网站的首页：最新的资讯 */
	private void home(Req req) throws Exception {
		StringBuilder s = new StringBuilder("<h2>最新资讯</h2><ul>");
		for (Item i : select(i -> true, true)) {
			s.append("<li><a href=\"").append(esc(pageUrl(i))).append("\">").append(esc(i.title)).append("</a></li>");
		}
		html(req, "最新资讯", s.append("</ul>").toString());
	}

	private static void html(Req req, String title, String body) throws Exception {
		req.bytes("text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>")
				.getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * 地区列表：下级（SON）是 currentLayer 的下一级，上级为它自己；同级（LATERAL）是它和它的兄弟，上级为它的上一级
	 */
	private void areas(Req req, boolean lateral) throws Exception {
		String layer = req.p("currentLayer") == null ? "bbbbbbbb" : req.p("currentLayer");
		String father = lateral && layer.length() > 8 ? layer.substring(0, layer.length() - 2) : layer;
		List<Object> sons = new ArrayList<>();
		for (String l : SignIn.AREAS.keySet()) {
			if (l.length() == father.length() + 2 && l.startsWith(father)) {
				sons.add(area(l));
			}
		}
		req.json(E + "AreaResultEntity", obj("status", lateral ? "LATERAL" : "SON", "fatherAera", area(father),
				"currentAera", area(layer), "sonList", sons));
	}

	private static Map<String, Object> area(String layer) {
		boolean last = true;
		for (String l : SignIn.AREAS.keySet()) {
			last &= !(l.length() > layer.length() && l.startsWith(layer));
		}
		Map<String, Object> a = new LinkedHashMap<>(obj("layer", layer, "name", areaName(layer), "isLast", last));
		if (layer.length() > 8) {
			a.put("fatherLayer", layer.substring(0, layer.length() - 2));
		}
		return a;
	}
}
