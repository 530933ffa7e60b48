package com.belviro.backend;

import static com.belviro.backend.Backend.obj;

import android.os.Handler;
import android.os.Looper;

import com.belviro.backend.Backend.Req;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 替身（stand-in）：北斗的服务器 BEIDOU（志愿者申请与坐标、周边的志愿者和呼救现场、呼救与接受救援、上报及其图片、
 * 视频、录音上传），以及 ApplyVolunteerActivity 的申请地址（VOLUNTEER_HOST）。
 * 用户是 SSOID（ticket）或单点登录会话里的用户。志愿者是经 apply.do 申请过的用户，位置是 registerCoordinate.do
 * 为他存的坐标；周边按离查询点的距离。呼救经 JPush 替身推给 {@link #NEAR_KM} 公里内的志愿者（标题 NEED_HELPER），
 * 接受救援推给呼救者（PROVIDE_HELPER）。
 */
public class Beidou {

	private static final String E = "com.belviro.android.beidou.entity.";
	/** 呼救推给多远以内的志愿者（公里） */
	public static final double NEAR_KM = 5;
	/** 周边列表里志愿者的类型；呼救现场为 HELP */
	static final String PEOPLE = "#people#", HELP = "#help#";

	/** 一个位置 */
	public static class Place {
		public final double longitude, latitude;
		public final String address;

		public Place(double longitude, double latitude, String address) {
			this.longitude = longitude;
			this.latitude = latitude;
			this.address = address;
		}
	}

	/** 一个志愿者申请 */
	public static class Volunteer {
		public String user, realname, layer, idNumber, photoFront, photoBack;
		/** 接受过的救援次数，即星级（最多 5） */
		public int accepted;
	}

	/** 一次呼救：呼救者、位置、接受救援的用户 */
	public static class Call {
		public String user;
		public Place place;
		public final List<String> helpers = new ArrayList<>();
	}

	/** 一条上报 */
	public static class Report {
		public String user, content;
		public Place place;
	}

	private static volatile Beidou current;
	private final Backend b;
	public final Map<String, Volunteer> volunteers = new ConcurrentHashMap<>();
	/** 用户 -> 最近登记的坐标 */
	public final Map<String, Place> places = new ConcurrentHashMap<>();
	/** 呼救者 -> 他最近的呼救 */
	public final Map<String, Call> calls = new ConcurrentHashMap<>();
	public final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());

	Beidou(Backend b) {
		this.b = b;
		current = this;
		b.route("/phone/volunteer/registerCoordinate.do", this::registerCoordinate);
		b.route("/phone/volunteer/apply.do", this::apply);
		b.route("/phone/volunteer/arounds.do", this::arounds);
		b.route("/phone/volunteer/aroundByPage.do", this::aroundByPage);
		b.route("/callEmergency.do", req -> req.json(E + "VolacceptRequestEntity", callForHelp(user(req), place(req, "detailAddress"))));
		b.route("/acceptEmergency.do", req -> req.json(E + "VolacceptRequestEntity",
				accept(user(req), place(req, "detailAddress"), req.p("needHelpeName"))));
		b.route("/phone/report/upload.do", this::report);
		b.route("/phone/report/get.do", this::myReports);
		b.route("/phone/report/uploadImage.do", req -> upload(req, "fileImg", 3, null));
		b.route("/phone/report/uploadAudio.do", req -> upload(req, "fileVoice", 2, null));
		b.route("/phone/report/uploadVideo.do", req -> upload(req, "fileVideo", 1, "fileImg"));
	}

	public static Beidou get() {
		return current;
	}

	// ---------- 测试与启动脚本自己的调用（别的设备上的用户；应用的请求也走这里） ----------

	/** 申请成为志愿者 */
	public Volunteer apply(String user, String realname, String layer, String idNumber, String front, String back) {
		Volunteer v = new Volunteer();
		v.user = user;
		v.realname = realname;
		v.layer = layer;
		v.idNumber = idNumber;
		v.photoFront = front;
		v.photoBack = back;
		volunteers.put(user, v);
		return v;
	}

	/** 登记用户的坐标 */
	public void locate(String user, double longitude, double latitude, String address) {
		places.put(user, new Place(longitude, latitude, address));
	}

	/** 呼救：存下，推给附近的志愿者（呼救者自己除外） */
	public Map<String, Object> callForHelp(String user, Place place) {
		SignIn.Account a = b.signIn.account(user);
		if (a == null || place == null) {
			return obj("state", 1, "stateInfo", a == null ? "请先登录" : "没有位置");
		}
		Call c = new Call();
		c.user = user;
		c.place = place;
		calls.put(user, c);
		int n = 0;
		for (Volunteer v : volunteers.values()) {
			Place p = places.get(v.user);
			if (!v.user.equals(user) && p != null && km(p, place) <= NEAR_KM) {
				push(v.user, "NEED_HELPER", obj("user", obj("name", user, "nickname", a.info.getNickname(),
						"headpic", a.info.getHeadpic()), "coordinate", coordinate(place, HELP, km(p, place))));
				n++;
			}
		}
		return obj("state", 0, "stateInfo", "已通知" + n + "位志愿者");
	}

	/** 接受救援：needHelpeName 是呼救者的登录名或昵称；告诉呼救者谁从哪里来 */
	public Map<String, Object> accept(String helper, Place from, String needHelpeName) {
		SignIn.Account h = b.signIn.account(helper);
		if (h == null || from == null) {
			return obj("state", 1, "stateInfo", h == null ? "请先登录" : "没有位置");
		}
		Call c = needHelpeName == null ? null : calls.get(needHelpeName);
		for (Call x : calls.values()) {
			if (c == null && needHelpeName != null && needHelpeName.equals(b.signIn.account(x.user).info.getNickname())) {
				c = x;
			}
		}
		if (c == null) {
			return obj("state", 1, "stateInfo", "对方已取消求救");
		}
		c.helpers.add(helper);
		places.put(helper, from);
		Volunteer v = volunteers.get(helper);
		if (v != null) {
			v.accepted++;
		}
		push(c.user, "PROVIDE_HELPER", providerHelper(helper, from, PEOPLE, km(from, c.place)));
		return obj("state", 0, "stateInfo", "已接受救援");
	}

	// ---------- 路径 ----------

	private void registerCoordinate(Req req) throws Exception {
		String user = user(req);
		Place p = place(req, "detailAddress");
		if (user != null && p != null) {
			places.put(user, p);
		}
		req.json(E + "VolacceptRequestEntity", obj("state", user != null && p != null ? 0 : 1));
	}

	private void apply(Req req) throws Exception {
		String user = user(req);
		String error = user == null ? "请先登录" : null;
		for (String f : new String[] { "realname", "serviceAreaLayer", "identifyNumber", "identifyPhonePositive", "identifyPhoneNegative" }) {
			if (error == null && empty(req.p(f))) {
				error = "请完善以上信息";
			}
		}
		if (error == null) {
			apply(user, req.p("realname"), req.p("serviceAreaLayer"), req.p("identifyNumber"),
					req.p("identifyPhonePositive"), req.p("identifyPhoneNegative"));
		}
		req.json(E + "VolacceptRequestEntity", obj("state", error == null ? 0 : 1, "stateInfo", error));
	}

	/** 查询点 radius 公里内的志愿者和呼救现场 */
	private void arounds(Req req) throws Exception {
		Place at = place(req, null);
		double radius = number(req.p("radius"), 0);
		List<Object> list = new ArrayList<>();
		for (Volunteer v : volunteers.values()) {
			Place p = places.get(v.user);
			if (at != null && p != null && km(p, at) <= radius) {
				list.add(providerHelper(v.user, p, PEOPLE, km(p, at)));
			}
		}
		for (Call c : calls.values()) {
			if (at != null && km(c.place, at) <= radius) {
				list.add(providerHelper(c.user, c.place, HELP, km(c.place, at)));
			}
		}
		req.json(E + "ProviderHelperEntity", obj("resInfo", obj("providerHelpers", list)));
	}

	/** 志愿者按离查询点由近到远分页 */
	private void aroundByPage(Req req) throws Exception {
		final Place at = place(req, null);
		List<Volunteer> near = new ArrayList<>();
		for (Volunteer v : volunteers.values()) {
			if (at != null && places.containsKey(v.user)) {
				near.add(v);
			}
		}
		near.sort(Comparator.comparingDouble(v -> km(places.get(v.user), at)));
		List<Object> list = new ArrayList<>();
		for (Volunteer v : page(near, req)) {
			list.add(providerHelper(v.user, places.get(v.user), PEOPLE, km(places.get(v.user), at)));
		}
		req.json(E + "ProviderHelperEntity", obj("resInfo", obj("providerHelpers", list)));
	}

	private void report(Req req) throws Exception {
		String user = user(req);
		Place p = place(req, "detailaddress");
		boolean ok = user != null && p != null && !empty(req.p("contend"));
		if (ok) {
			Report r = new Report();
			r.user = user;
			r.place = p;
			r.content = req.p("contend");
			reports.add(r);
		}
		req.json(E + "VolacceptRequestEntity", obj("state", ok ? 0 : 1));
	}

	/** 自己的上报，新的在前 */
	private void myReports(Req req) throws Exception {
		String user = user(req);
		List<Report> mine = new ArrayList<>();
		synchronized (reports) {
			for (Report r : reports) {
				if (r.user.equals(user)) {
					mine.add(0, r);
				}
			}
		}
		List<Object> list = new ArrayList<>();
		for (Report r : page(mine, req)) {
			list.add(obj("contend", r.content, "detailaddress", r.place.address));
		}
		req.json(E + "MyReportEntity", obj("resInfo", obj("reports", list)));
	}

	/**
	 * 上传：每个文件的 fileResult 是存好的地址，或 "0" 未登录、"1" 没有文件、"2" 格式不对；fileType 同请求的
	 * （视频的封面图为 3）
	 */
	private void upload(Req req, String field, int fileType, String coverField) throws Exception {
		String user = user(req);
		List<Object> list = new ArrayList<>();
		list.add(obj("fileResult", store(req, user, field, fileType), "fileType", fileType));
		if (coverField != null) {
			list.add(obj("fileResult", store(req, user, coverField, 3), "fileType", 3));
		}
		req.json(E + "ReleaseUploadEntity", obj("localUrl", req.p("localUrl"), "listRes", list));
	}

	private String store(Req req, String user, String field, int fileType) {
		byte[] file = req.files.get(field);
		String name = String.valueOf(req.fileNames.get(field)).toLowerCase();
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
		String[] allowed = fileType == 1 ? new String[] { ".mp4" } : fileType == 2 ? new String[] { ".amr", ".mp3", ".aac", ".m4a", ".wav" }
				: new String[] { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };
		if (user == null) {
			return "0";
		}
		if (file == null || file.length == 0) {
			return "1";
		}
		for (String a : allowed) {
			if (a.equals(ext)) {
				return b.httpBase + b.store("/beidou/report/", ext, file);
			}
		}
		return "2";
	}

	// ---------- 共用 ----------

	/** 登录用户：SSOID（ticket）对应的，否则单点登录会话里的 */
	private String user(Req req) {
		String u = b.signIn.userOfTicket(req.p("SSOID"));
		return u != null ? u : (String) req.session().get("user");
	}

	/** 请求里的 longitude、latitude（和地址字段）；缺了为 null */
	private static Place place(Req req, String addressField) {
		double lng = number(req.p("longitude"), Double.NaN), lat = number(req.p("latitude"), Double.NaN);
		return Double.isNaN(lng) || Double.isNaN(lat) ? null : new Place(lng, lat, addressField == null ? null : req.p(addressField));
	}

	private static double number(String s, double otherwise) {
		try {
			return s == null ? otherwise : Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static <T> List<T> page(List<T> all, Req req) {
		int size = (int) number(req.p("pageSize"), 10), from = ((int) number(req.p("currentPage"), 1) - 1) * size;
		return from < 0 || from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	/** ProviderHelper：用户（志愿者用申请的真名，呼救者用昵称）、头像、星级和他的位置 */
	private Map<String, Object> providerHelper(String user, Place p, String type, double km) {
		SignIn.Account a = b.signIn.account(user);
		Volunteer v = volunteers.get(user);
		String name = v != null && PEOPLE.equals(type) ? v.realname : a != null ? a.info.getNickname() : user;
		return obj("volunteer", obj("name", name, "headPic", a == null ? null : a.info.getHeadpic(),
				"level", v == null ? 0 : Math.min(5, v.accepted)), "coordinate", coordinate(p, type, km));
	}

	private static Map<String, Object> coordinate(Place p, String type, double km) {
		return obj("longitude", p.longitude, "latitude", p.latitude, "detailAddress", p.address, "type", type,
				"distance", Math.round(km * 1000) / 1000.0);
	}

	/** 两点的球面距离（公里） */
	static double km(Place a, Place c) {
		double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(c.latitude);
		double dLat = la2 - la1, dLng = Math.toRadians(c.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/**
	 * JPush 按别名推给用户的设备。这里唯一的设备是同一进程里的应用，它的别名是登录的用户
	 * （UserProcessor 把别名设为 hmtUser 的 userid），所以只推给那个用户；经 JPush 替身的投递入口、在主线程上。
	 */
	private void push(String user, final String title, Object message) {
		final NewApplication app = NewApplication.instance;
		if (app == null || MyApplication.instance.hmtUser == null || !user.equals(MyApplication.instance.hmtUser.getUserid())) {
			return;
		}
		final String json = b.gson.toJson(message);
		new Handler(Looper.getMainLooper()).post(() -> JPushInterface.deliverCustomMessage(app, title, json));
	}
}
