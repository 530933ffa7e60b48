package com.belviro.backend;

import static com.belviro.backend.Backend.obj;

import com.belviro.backend.Backend.Req;

import com.belviro.hmt.domain.AreaGroupCrowd;
import com.belviro.hmt.domain.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 替身（stand-in）：单点登录服务 LOGIN_HOST 的登录、注册、短信验证码、找回密码、地区、头像和扫码登录路径，
 * 以及服务条款页（占位）和分享进来的图片的上传（share.do）。
 * 只是让应用的代码跑起来的普通替身：记住注册的用户和密码，密码错就以应用自己的错误形式拒绝，
 * 发出的验证码写到日志（这里没有短信）并在之后核对，登录发出 IM 服务器认可的 ticket。
 */
public class SignIn {

	/** 一个账号：IM 的用户资料加登录用的字段 */
	public static class Account {
		public final UserInfo info = new UserInfo();
		public String password;
		public String phone;
		public String kqlayer;
		/** ALL_NO_VALIDATE、ONLY_VALIDATE_MOBLIEPHONE …（商城据此决定是否要求验证手机） */
		public String validatestatus = "ALL_NO_VALIDATE";
		/** 身份（如 "CHCI"）：由 CHCI 平台授予，不在本应用里；测试或后端的启动自己加 */
		public final List<String> identifys = new CopyOnWriteArrayList<>();
	}

	private static final String TICKET_USER_VO = "com.belviro.android.hmt.entity.TicketUserVo";
	private static final String ENTITY = "com.belviro.android.common.entity.";
	/** 服务器上可选的头像 */
	static final String[] HEAD_PICS = { "/head_pic/default_head_pic.gif", "/head_pic/1.png", "/head_pic/2.png",
			"/head_pic/3.png", "/head_pic/4.png", "/head_pic/5.png", "/head_pic/6.png" };

	/**
	 * 地区树：layer -> 名称。每下一级 layer 多两个字符：8 位国家，10 省，12 市，14 县区，16 街道，18 乡镇社区。
	 */
	public static final Map<String, String> AREAS = new LinkedHashMap<>();
	static {
		String[][] rows = { { "bbbbbbbb", "中国" },
				{ "bbbbbbbbaa", "北京市" }, { "bbbbbbbbaaaa", "北京城区" }, { "bbbbbbbbaaaaaa", "东城区" },
				{ "bbbbbbbbaaaaaaaa", "东华门街道" }, { "bbbbbbbbaaaaaaaaaa", "多福巷社区" }, { "bbbbbbbbaaaaab", "海淀区" },
				{ "bbbbbbbbab", "湖北省" }, { "bbbbbbbbabaa", "武汉市" }, { "bbbbbbbbabaaaa", "洪山区" },
				{ "bbbbbbbbabaaaaaa", "珞南街道" }, { "bbbbbbbbabaaaaaaaa", "桂子山社区" }, { "bbbbbbbbabab", "宜昌市" },
				{ "bbbbbbbbac", "广东省" }, { "bbbbbbbbacaa", "广州市" }, { "bbbbbbbbacaaaa", "天河区" },
				{ "bbbbbbbbacab", "深圳市" } };
		for (String[] r : rows) {
			AREAS.put(r[0], r[1]);
		}
	}

	private final Backend b;
	final Map<String, Account> accounts = new ConcurrentHashMap<>();
	private final Map<String, String> tickets = new ConcurrentHashMap<>();
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	private final Set<String> verifiedPhones = ConcurrentHashMap.newKeySet();
	/** 扫码登录：二维码 key -> 状态（SCANNED、AUTHORIZED:用户、FAILED） */
	private final Map<String, String> qrCodes = new ConcurrentHashMap<>();
	private final Random random = new Random();

	SignIn(Backend b) {
		this.b = b;
		b.route("/ssoJsonLogin.do", this::login);
		b.route("/testUserInfo.do", this::testUserInfo);
		b.route("/sendIdentifyCode.do", this::sendCode);
		b.route("/phoneRegister.do", this::phoneRegister);
		b.route("/phoneRegsiterAction.do", req -> register(req, true));
		b.route("/mobileRegsiterAction.do", req -> register(req, false));
		b.route("/phoneNumLogin.do", this::phoneLogin);
		b.route("/phoneRetrievePassword.do", this::retrievePassword);
		b.route("/savePasswordByPhoneNum.do", this::savePassword);
		b.route("/virtualHost/areaHost.do", this::areaHost);
		b.route("/customHeadPic.do", this::customHeadPic);
		b.route("/exclude/jsonHeadPic.do", req -> req.json(ENTITY + "RegeistHeadPicEntity", obj("headPics", headPics())));
		b.route("/mobile/scanQRCodeSuccess.do", this::qrScanned);
		b.route("/mobile/qrCodeAuthorize.do", this::qrAuthorize);
		b.route("/mobile/qrCodeloginFail.do", this::qrFail);
		// 服务条款页（RegeistAgreeMentsActivity 的 WebView）：替身只给一个占位页
		b.route("/mobile_agreements.html", req -> req.bytes("text/html; charset=UTF-8",
				"<html><body><h3>云平台服务条款</h3><p>（替身后端的占位页）</p></body></html>".getBytes("UTF-8")));
		b.route("/share.do", this::sharePic);
		b.route("/jump.do", req -> req.redirect(req.p("url") == null ? b.httpBase + "/" : req.p("url")));
	}

	/** 测试或启动脚本直接建一个账号 */
	public Account register(String name, String password, String nickname, String phone) {
		Account a = new Account();
		a.info.setUserid(name);
		a.info.setNickname(nickname == null || nickname.isEmpty() ? name : nickname);
		a.info.setHeadpic(HEAD_PICS[0]);
		a.info.setTelephone(phone);
		a.password = password;
		a.phone = phone;
		accounts.put(name, a);
		return a;
	}

	public Account account(String userid) {
		return userid == null ? null : accounts.get(userid);
	}

	/** 按用户名或手机号找账号 */
	Account find(String nameOrPhone) {
		if (nameOrPhone == null) {
			return null;
		}
		Account a = accounts.get(nameOrPhone);
		if (a == null) {
			for (Account x : accounts.values()) {
				if (nameOrPhone.equals(x.phone)) {
					return x;
				}
			}
		}
		return a;
	}

	/** ticket 对应的用户，无效为 null */
	public String userOfTicket(String ticketKey) {
		return ticketKey == null ? null : tickets.get(ticketKey);
	}

	void endTicket(String ticketKey) {
		if (ticketKey != null) {
			tickets.remove(ticketKey);
		}
	}

	List<String> headPics() {
		List<String> l = new ArrayList<>();
		for (String p : HEAD_PICS) {
			l.add(p);
		}
		return l;
	}

	/** 发一个验证码：没有短信，写到日志，测试可用 {@link #lastCode} 读出 */
	public String issueCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("stand-in backend: identify code for " + phone + " is " + code);
		return code;
	}

	public String lastCode(String phone) {
		return codes.get(phone);
	}

	/** 核对验证码，对了就用掉 */
	public boolean checkCode(String phone, String code) {
		return phone != null && code != null && codes.remove(phone, code);
	}

	private Map<String, Object> ticketAnswer(Req req, Account a) {
		String key = UUID.randomUUID().toString();
		tickets.put(key, a.info.getUserid());
		req.session().put("user", a.info.getUserid());
		List<Object> identifys = new ArrayList<>();
		for (String i : a.identifys) {
			identifys.add(obj("identify", i));
		}
		return obj("error", false, "ticketVo", obj("ticketEncryptKey", key),
				"user", obj("name", a.info.getUserid(), "validatestatus", a.validatestatus, "userIdentifys", identifys));
	}

	private void login(Req req) throws Exception {
		Account a = find(req.p("username"));
		if (a == null || a.password == null || !a.password.equals(req.p("password"))) {
			req.json(TICKET_USER_VO, obj("error", true));
		} else {
			req.json(TICKET_USER_VO, ticketAnswer(req, a));
		}
	}

	/** 号码是否可用于注册：未注册为 true */
	private void testUserInfo(Req req) throws Exception {
		boolean free = find(req.p("username")) == null;
		req.json(ENTITY + "RegegistEntity", obj("result", free, "validResult", free ? "该手机号未注册" : "该手机号已注册"));
	}

	private void sendCode(Req req) throws Exception {
		String phone = req.p("phoneNumber") != null ? req.p("phoneNumber") : req.p("username");
		if (phone != null && !phone.isEmpty()) {
			issueCode(phone);
		}
		req.json(ENTITY + "RegegistEntity", obj("result", phone != null && !phone.isEmpty(), "validResult", phone == null ? "手机号不能为空" : null));
	}

	private void phoneRegister(Req req) throws Exception {
		String phone = req.p("phoneNumber");
		String error = find(phone) != null ? "该手机号已注册" : !checkCode(phone, req.p("identifyCode")) ? "验证码错误" : null;
		if (error == null) {
			verifiedPhones.add(phone);
		}
		req.json(ENTITY + "RegegistEntity", obj("result", error == null, "validResult", error));
	}

	private void register(Req req, boolean byPhone) throws Exception {
		String name = req.p("name");
		String phone = req.p("mobilephone");
		String error = null;
		if (name == null || name.isEmpty() || req.p("password") == null || req.p("password").isEmpty()) {
			error = "INFO_ERROR";
		} else if (find(name) != null) {
			error = "USER_EXSITS";
		} else if (byPhone && (phone == null || !verifiedPhones.remove(phone))) {
			error = "PHONE_NOT_VALIDATE";
		}
		if (error == null) {
			Account a = register(name, req.p("password"), req.p("nickname"), phone);
			if (req.p("headpic") != null && !req.p("headpic").isEmpty()) {
				a.info.setHeadpic(req.p("headpic"));
			}
			a.kqlayer = req.p("kqlayer");
			if (a.kqlayer != null && AREAS.containsKey(a.kqlayer)) {
				a.info.setAreaName(AREAS.get(a.kqlayer));
			}
			a.validatestatus = byPhone ? "ONLY_VALIDATE_MOBLIEPHONE" : "ALL_NO_VALIDATE";
		}
		req.json(ENTITY + "RegeistResultEntity", obj("success", error == null, "errorInfo", error));
	}

	private void phoneLogin(Req req) throws Exception {
		Account a = find(req.p("username"));
		if (a == null || !checkCode(req.p("username"), req.p("identifyCode"))) {
			req.json(TICKET_USER_VO, obj("error", true));
		} else {
			req.json(TICKET_USER_VO, ticketAnswer(req, a));
		}
	}

	private void retrievePassword(Req req) throws Exception {
		String phone = req.p("phoneNumber");
		Account a = find(phone);
		String error = a == null ? "该手机号未注册" : !checkCode(phone, req.p("identifyCode")) ? "验证码错误" : null;
		if (error == null) {
			req.session().put("resetUser", a.info.getUserid());
		}
		req.json(ENTITY + "RegegistEntity", obj("result", error == null, "validResult", error,
				"userName", error == null ? a.info.getUserid() : null));
	}

	private void savePassword(Req req) throws Exception {
		Account a = account((String) req.session().remove("resetUser"));
		String pwd = req.p("newPassword");
		if (a != null && pwd != null && !pwd.isEmpty()) {
			a.password = pwd;
		}
		req.json(ENTITY + "SeekPasswordEntity", obj("success", a != null, "errorInfo", a == null ? "请先验证手机号" : null));
	}

	/**
	 * 地区导航：当前地区（空则中国）、它的下一级，以及从省到它自己的各级。
	 */
	private void areaHost(Req req) throws Exception {
		String layer = req.p("areaLayer");
		if (layer == null || !AREAS.containsKey(layer)) {
			layer = "bbbbbbbb";
		}
		List<Object> children = new ArrayList<>();
		for (Map.Entry<String, String> e : AREAS.entrySet()) {
			if (e.getKey().length() == layer.length() + 2 && e.getKey().startsWith(layer)) {
				children.add(obj("layer", e.getKey(), "text", e.getValue()));
			}
		}
		Map<String, Object> nav = new LinkedHashMap<>();
		String[] levels = { "province", "city", "country", "town", "street" };
		for (int len = 10, i = 0; len <= layer.length() && i < levels.length; len += 2, i++) {
			String l = layer.substring(0, len);
			nav.put(levels[i], obj("layer", l, "text", AREAS.get(l)));
		}
		req.json("com.belviro.android.mall.entity.AddressEntity", obj("resInfo", obj("childHots", children,
				"currentHost", obj("layer", layer, "text", AREAS.get(layer)), "navMap", nav)));
	}

	static AreaGroupCrowd areaCrowd(String layer) {
		AreaGroupCrowd c = new AreaGroupCrowd();
		c.setArealayer(layer);
		c.setAeraname(AREAS.containsKey(layer) ? AREAS.get(layer) : layer);
		return c;
	}

	/** 上传头像（multipart 的 file 字段）；登录过的会话即改该用户的头像 */
	private void customHeadPic(Req req) throws Exception {
		byte[] file = req.files.get("file");
		String path = file == null || file.length == 0 ? null : b.store("/head_pic/custom/", ".png", file);
		Account a = account((String) req.session().get("user"));
		if (path != null && a != null) {
			a.info.setHeadpic(path);
		}
		req.json("com.belviro.android.hmt.activity.ChangeHeadPic$HeadPicEntity",
				obj("success", path != null, "imageUrl", path, "resultInfo", path == null ? "没有图片" : null));
	}

	/** 从别的应用分享进来的图片（HMT_HOST/share.do，multipart 的 fileId 字段）：存下，答出它的路径 */
	private void sharePic(Req req) throws Exception {
		byte[] file = req.files.get("fileId");
		boolean ok = file != null && file.length > 0;
		req.json(ENTITY + "NewJsonReturnEntity", obj("result", ok ? "success" : "fail",
				"resultInfo", ok ? b.store("/share/", ".png", file) : "没有图片"));
	}

	private void qrScanned(Req req) throws Exception {
		String k = req.p("k");
		boolean ok = k != null && !k.isEmpty() && qrCodes.putIfAbsent(k, "SCANNED") == null;
		req.json(ENTITY + "ScanCodeLoginEntity", obj("result", ok));
	}

	private void qrAuthorize(Req req) throws Exception {
		String user = (String) req.session().get("user");
		String k = req.p("k");
		boolean ok = k != null && user != null && qrCodes.replace(k, "SCANNED", "AUTHORIZED:" + user);
		req.json(ENTITY + "ScanCodeLoginEntity", obj("result", ok));
	}

	private void qrFail(Req req) throws Exception {
		String k = req.p("k");
		boolean ok = k != null && qrCodes.replace(k, "SCANNED", "FAILED");
		req.json(ENTITY + "CodeLoginSuccessEntity", obj("result", ok));
	}

	/** 电脑端查询扫码登录的结果：AUTHORIZED:用户、SCANNED、FAILED 或 null */
	public String qrState(String k) {
		return qrCodes.get(k);
	}
}
