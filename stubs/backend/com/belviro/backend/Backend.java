package com.belviro.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * 替身后端（stand-in）：代替应用连接的全部服务器——单点登录（LOGIN_HOST）、MyApplication 里其余各个 HTTP 主机，
 * 以及 Mina 上的 IM 服务器（HMT_ADDREDSS:port）。只监听 127.0.0.1，数据都在内存里。
 * 一个 HTTP 端口承接所有主机常量（路径分派，各区域用 {@link #route} 加自己的路径），一个 Mina 端口承接 IM。
 * 单独启动：main（可选参数：HTTP 端口、IM 端口）；测试里：{@link #start()} 后 {@link #pointApp()}。
 */
public class Backend {

	/** 一个 HTTP 路径的处理 */
	public interface Route {
		void handle(Req req) throws Exception;
	}

	private static volatile Backend current;

	public final String httpBase;
	public final int httpPort;
	public final int imPort;
	public final SignIn signIn;
	public final ImServer im;
	public final Wallet wallet;
	public final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	private final HttpServer http;
	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	/** 上传或生成的文件：路径 -> 内容 */
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
	private final byte[] placeholder = placeholderPng();

	private Backend(int httpPort, int imPort) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		this.httpPort = http.getAddress().getPort();
		this.httpBase = "http://127.0.0.1:" + this.httpPort;
		signIn = new SignIn(this);
		wallet = new Wallet(this);
		new Mall(this);
		new News(this);
		new Beidou(this);
		im = new ImServer(this, imPort);
		this.imPort = im.port;
	}

	/** 在空闲端口上启动（测试、启动脚本用），并成为当前实例（先前的实例停掉，数据从空开始） */
	public static synchronized Backend start() throws Exception {
		return start(0, 0);
	}

	public static synchronized Backend start(int httpPort, int imPort) throws Exception {
		if (current != null) {
			current.stop();
		}
		current = new Backend(httpPort, imPort);
		return current;
	}

	public static Backend get() {
		return current;
	}

	public void stop() {
		http.stop(0);
		im.stop();
		if (current == this) {
			current = null;
		}
	}

	/**
	 * 把 MyApplication 的主机字段指到本机（反射设置，MyApplication 不能编译时本类照样编译）。
	 */
	public Backend pointApp() throws Exception {
		Class<?> app = Class.forName("com.belviro.android.common.activity.MyApplication");
		for (String name : new String[] { "LOGIN_HOST", "HMT_HOST", "NEWS_HOST", "MALL_HOST", "INFO_HOST",
				"NEW_RELEA_HOST", "INFO_DETAIL", "MALL_URL", "SEARCH_HOST", "CHCI_MOBILE_HOST",
				"CHCI_MOBILE_ADMIN_HOST", "EXHIBATION_HOST", "BEIDOU", "VOLUNTEER_HOST" }) {
			app.getField(name).set(null, httpBase);
		}
		app.getField("INFO_IMG").set(null, httpBase + "/");
		app.getField("HMT_ADDREDSS").set(null, "127.0.0.1");
		app.getField("port").setInt(null, imPort);
		return this;
	}

	/** 测试自己设置某用户的余额和支付密码（计费替身默认未付费） */
	public void setWallet(String userId, double balance, String payPassword) {
		wallet.set(userId, balance, payPassword);
	}

	/** 加一个路径的处理；以 "/" 结尾的路径按前缀匹配 */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** 存一个文件，返回它的路径 */
	public String store(String dir, String ext, byte[] content) {
		String path = dir + UUID.randomUUID().toString().replace("-", "") + ext;
		files.put(path, content);
		return path;
	}

	public static void main(String[] args) throws Exception {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
				args.length > 1 ? Integer.parseInt(args[1]) : 5567);
		System.out.println("stand-in backend: HTTP " + b.httpBase + "  IM 127.0.0.1:" + b.imPort);
		Thread.currentThread().join();
	}

	private void serve(HttpExchange ex) {
		try {
			Req req = new Req(this, ex);
			Route route = routes.get(req.path);
			if (route == null) {
				String best = null;
				for (String p : routes.keySet()) {
					if (p.endsWith("/") && req.path.startsWith(p) && (best == null || p.length() > best.length())) {
						best = p;
					}
				}
				route = best == null ? null : routes.get(best);
			}
			if (route != null) {
				route.handle(req);
			} else if (files.containsKey(req.path)) {
				req.bytes(contentType(req.path), files.get(req.path));
			} else if (req.path.matches("(?i).*\\.(png|jpe?g|gif|bmp|webp)$")) {
				req.bytes("image/png", placeholder);
			} else {
				req.send(404, "text/plain", ("no " + req.path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		if (p.endsWith(".gif")) return "image/gif";
		if (p.endsWith(".amr") || p.endsWith(".mp3")) return "audio/mpeg";
		if (p.endsWith(".xml")) return "text/xml; charset=UTF-8";
		return "application/octet-stream";
	}

	/** 占位图：一个纯灰色方块 */
	private static byte[] placeholderPng() {
		try {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0x9E9E9E));
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/**
	 * 一个 HTTP 请求：查询串、表单（urlencoded、multipart、JSON）参数合在 params 里，上传的文件在 files 里。
	 */
	public static class Req {
		public final Backend backend;
		public final HttpExchange ex;
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		public final Map<String, String> fileNames = new LinkedHashMap<>();
		private String sessionId;

		Req(Backend backend, HttpExchange ex) throws Exception {
			this.backend = backend;
			this.ex = ex;
			this.method = ex.getRequestMethod();
			this.path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			form(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/")) {
				multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			} else if (type.contains("json") && body.length > 0) {
				JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
				if (json.isJsonObject()) {
					for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
						params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
					}
				}
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8));
			}
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null && cookie.matches(".*JSESSIONID=[^;]+.*")) {
				sessionId = cookie.replaceAll(".*JSESSIONID=([^;]+).*", "$1");
			}
		}

		private void form(String raw) throws Exception {
			if (raw == null || raw.isEmpty()) {
				return;
			}
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
				params.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}

		/** multipart/form-data：按字节切分（ISO-8859-1 一对一保留字节） */
		private void multipart(byte[] body, String boundary) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0) {
					continue;
				}
				String headers = part.substring(0, head);
				String content = part.substring(head + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				String name = headers.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (headers.contains("filename=")) {
					files.put(name, bytes);
					fileNames.put(name, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
				} else {
					params.put(name, new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		public String p(String name) {
			return params.get(name);
		}

		/** 本次会话的属性（JSESSIONID cookie，xUtils 的 cookie 存储会带回来） */
		public Map<String, Object> session() {
			if (sessionId == null || !backend.sessions.containsKey(sessionId)) {
				sessionId = UUID.randomUUID().toString();
				backend.sessions.put(sessionId, new ConcurrentHashMap<String, Object>());
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/");
			}
			return backend.sessions.get(sessionId);
		}

		/** 以应用自己的实体类回答：先核对每个字段名都在该类（及其字段类型）里，再写成 JSON */
		public void json(String entityClass, Object answer) throws Exception {
			backend.check(entityClass, answer);
			json(answer);
		}

		public void json(Object answer) throws Exception {
			send(200, "application/json; charset=UTF-8", backend.gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
		}

		public void bytes(String type, byte[] content) throws Exception {
			send(200, type, content);
		}

		public void redirect(String url) throws Exception {
			ex.getResponseHeaders().add("Location", url);
			ex.sendResponseHeaders(302, -1);
		}

		public void send(int status, String type, byte[] content) throws Exception {
			ex.getResponseHeaders().add("Content-Type", type);
			ex.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
			if (content.length > 0) {
				ex.getResponseBody().write(content);
			}
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** 一个回答对象（Map 组成的树）：键名 -> 值 */
	public static Map<String, Object> obj(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	/**
	 * 回答的每个键都必须是应用实体类里的字段名（Gson 按字段名解析）。实体类尚不存在时不核对。
	 */
	void check(String entityClass, Object answer) {
		Class<?> c;
		try {
			c = Class.forName(entityClass);
		} catch (ClassNotFoundException e) {
			System.err.println("stand-in backend: " + entityClass + " not found, answer not checked");
			return;
		}
		JsonElement tree = gson.toJsonTree(answer);
		check(c, tree, entityClass);
	}

	private void check(Type type, JsonElement value, String where) {
		Class<?> c = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
				: type instanceof Class ? (Class<?>) type : Object.class;
		if (value.isJsonArray() && (Collection.class.isAssignableFrom(c) || c.isArray())) {
			Type element = c.isArray() ? c.getComponentType()
					: type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
			for (JsonElement e : value.getAsJsonArray()) {
				check(element, e, where + "[]");
			}
		} else if (value.isJsonObject() && !Map.class.isAssignableFrom(c) && c != Object.class) {
			JsonObject o = value.getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : o.entrySet()) {
				Field f = field(c, e.getKey());
				if (f == null) {
					throw new IllegalStateException("stand-in backend: " + c.getName() + " has no field '" + e.getKey() + "' (" + where + ")");
				}
				check(f.getGenericType(), e.getValue(), where + "." + e.getKey());
			}
		}
	}

	private static Field field(Class<?> c, String name) {
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				com.google.gson.annotations.SerializedName sn = f.getAnnotation(com.google.gson.annotations.SerializedName.class);
				if (f.getName().equals(name) || (sn != null && sn.value().equals(name))) {
					return f;
				}
			}
		}
		return null;
	}
}
