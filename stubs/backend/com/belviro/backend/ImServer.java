package com.belviro.backend;

import com.belviro.client.SelfObjectSerializationCodecFactory;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumGroupStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumNewestType;
import com.belviro.hmt.domain.AddFriendMessage;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.CustomExpressions;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.GroupNotice;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.RefundNotice;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.hmt.vo.ForwardVo;
import com.belviro.hmt.vo.FriendVo;
import com.belviro.hmt.vo.Page;
import com.belviro.hmt.vo.SearchVo;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.hmt.vo.UserInfoVo;
import com.belviro.hmt.vo.newest.GroupNewestVo;
import com.belviro.hmt.vo.newest.NewestVo;
import com.belviro.hmt.vo.newest.PrivateNewestVo;
import com.belviro.tools.NewestVoTools;
import com.belviro.tools.TimeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * 替身（stand-in）：应用的 IM 服务器。Mina 上收发 Java 序列化的 Call：客户端写 Call(动作名, 方法, 参数, ticket)，
 * 这里按动作处理，再写回 Call(处理器类名, 方法, 参数类型, 参数)，由客户端在 com.belviro.android.hmt.network 里反射调用。
 * 登录、心跳、重连、注销；好友和好友分组；私聊和群聊各类消息（存储、投递在线的接收者、回执、离线消息在下次登录由
 * NewestAction.getNewestInfo 交出、历史分页、撤回、转发）；自定义表情。自建群在 {@link ImGroups}，红包在 {@link Wallet}。
 * 动作名不分大小写（调用方的写法不一）。全部在内存里。
 */
public class ImServer extends IoHandlerAdapter {

	final int port;
	final Backend b;
	final ImGroups groups;
	private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
	private final AtomicInteger ids = new AtomicInteger(1);
	/** 在线用户 -> 会话 */
	final Map<String, IoSession> online = new ConcurrentHashMap<>();
	final Map<String, List<FriendGroup>> friendGroups = new ConcurrentHashMap<>();
	/** 用户 -> 好友名 -> 该用户一侧的好友记录 */
	final Map<String, Map<String, Friend>> friends = new ConcurrentHashMap<>();
	/** 被请求者 -> 请求者 -> 请求者为对方选的备注和分组 */
	private final Map<String, Map<String, Friend>> requests = new ConcurrentHashMap<>();
	/** 所有消息（历史、撤回、转发都从这里找） */
	final List<SuperMessage> messages = Collections.synchronizedList(new ArrayList<SuperMessage>());
	/** 离线时到达、下次登录交出的：消息、群通知、好友请求、对方已同意的请求 */
	private final Map<String, List<SuperMessage>> offline = new ConcurrentHashMap<>();
	final Map<String, List<GroupNotice>> offlineNotices = new ConcurrentHashMap<>();
	private final Map<String, List<AddFriendMessage>> offlineRequests = new ConcurrentHashMap<>();
	private final Map<String, List<AddFriendMessage>> offlineAccepted = new ConcurrentHashMap<>();
	private final Map<String, List<CustomExpressions>> expressions = new ConcurrentHashMap<>();
	/** 离线时到达、下次登录交出的退款通知和新订单通知 */
	private final Map<String, List<RefundNotice>> offlineRefunds = new ConcurrentHashMap<>();
	private final Map<String, List<Object>> offlineOrders = new ConcurrentHashMap<>();
	/** 区域群 layer -> 成员 */
	final Map<String, Set<String>> areaMembers = new ConcurrentHashMap<>();
	/** 商圈提醒数量：用户 -> 展会、专题、商圈三项的新消息数 */
	private final Map<String, int[]> tipsBadges = new ConcurrentHashMap<>();

	ImServer(Backend b, int port) throws Exception {
		this.b = b;
		this.groups = new ImGroups(this);
		b.route("/phone/tipsBadge/getNewest.do", this::tipsBadge);
		b.route("/matchingUser.do", this::matchingUser);
		SelfObjectSerializationCodecFactory codec = new SelfObjectSerializationCodecFactory();
		codec.setDecoderMaxObjectSize(Integer.MAX_VALUE);
		codec.setEncoderMaxObjectSize(Integer.MAX_VALUE);
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
		acceptor.setHandler(this);
		acceptor.setReuseAddress(true);
		acceptor.bind(new InetSocketAddress("127.0.0.1", port));
		this.port = acceptor.getLocalAddress().getPort();
	}

	void stop() {
		acceptor.unbind();
		acceptor.dispose(false);
	}

	int nextId() {
		return ids.getAndIncrement();
	}

	static String now() {
		return TimeUtils.getAllDateTime(new Date());
	}

	static Class<?>[] t(Class<?>... types) {
		return types;
	}

	/** 写给一个会话：客户端调用 processor.method(types) */
	void send(IoSession s, String processor, String method, Class<?>[] types, Object... params) {
		if (s != null && s.isConnected()) {
			s.write(new Call(EnumClient.ANDRIOD, processor, method, types, params, null));
		}
	}

	/** 推给一个用户，不在线返回 false */
	boolean push(String user, String processor, String method, Class<?>[] types, Object... params) {
		IoSession s = user == null ? null : online.get(user);
		send(s, processor, method, types, params);
		return s != null;
	}

	UserInfo info(String user) {
		SignIn.Account a = b.signIn.account(user);
		return a == null ? null : a.info;
	}

	String nickname(String user) {
		UserInfo u = info(user);
		return u == null ? user : u.getNickname();
	}

	static <T> List<T> list(Map<String, List<T>> m, String key) {
		return m.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<T>()));
	}

	@SuppressWarnings("unchecked")
	static <T> T copy(T o) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new ObjectOutputStream(bytes).writeObject(o);
			return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
				@Override
				protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws java.io.IOException, ClassNotFoundException {
					return Class.forName(desc.getName(), false, ImServer.class.getClassLoader());
				}
			}.readObject();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void sessionClosed(IoSession s) {
		String user = (String) s.getAttribute("user");
		if (user != null && online.remove(user, s)) {
			for (String f : friendsOf(user).keySet()) {
				push(f, "FriendProcessor", "offLine", t(String.class), user);
			}
		}
	}

	@Override
	public void exceptionCaught(IoSession s, Throwable cause) {
		cause.printStackTrace();
		s.closeNow();
	}

	@Override
	public void messageReceived(IoSession s, Object message) {
		Call c = (Call) message;
		String action = c.getClassName().toLowerCase(Locale.ROOT);
		String m = c.getMethodName();
		Object[] p = c.getParams() == null ? new Object[0] : c.getParams();
		try {
			if (action.equals("useraction") && (m.equals("loginAction") || m.equals("reconnect"))) {
				login(s, c.getTicketKey(), m.equals("reconnect"));
			} else {
				String me = b.signIn.userOfTicket(c.getTicketKey());
				if (me == null) {
					me = (String) s.getAttribute("user");
				}
				if (me != null) {
					handle(s, me, action, m, p);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handle(IoSession s, String me, String action, String m, Object[] p) throws Exception {
		switch (action + "." + m) {
		case "useraction.logout":
			b.signIn.endTicket(ticketOf(s));
			s.removeAttribute("user");
			sessionClosedFor(me, s);
			break;
		case "useraction.update":
			update(me, (UserInfo) p[0]);
			send(s, "UserProcessor", "updateSuccess", t());
			break;
		case "useraction.getHeadPics":
			send(s, "UserProcessor", "headPics", t(List.class), b.signIn.headPics());
			break;
		case "useraction.serverSearch":
			send(s, "UserProcessor", "searchFriendAndGroupSucess", t(List.class), search(me, (String) p[0]));
			break;
		case "newestaction.synchronizeDataBase":
			send(s, "NewestProcessor", "synchronizeDataBase", t(List.class, List.class, List.class, List.class, List.class),
					friendVos(me), groupsOf(me), groups.mine(me, 0), groups.mine(me, 1), groups.mine(me, 2));
			break;
		case "newestaction.getNewestInfo":
			newest(s, me, p.length > 0 && p[0] != null ? (Integer) p[0] : 15);
			break;
		case "friendaction.getFriendsFromServer":
			send(s, "FriendProcessor", "putFriends", t(List.class, List.class), friendVos(me), groupsOf(me));
			break;
		case "friendaction.getAddFriendInfoDetail":
			if (info((String) p[0]) != null) {
				send(s, "FriendProcessor", "addFriendInfoDetail", t(UserInfo.class), info((String) p[0]));
			}
			break;
		case "friendaction.serverAddPrepear":
			requestFriend(s, me, (Friend) p[0]);
			break;
		case "friendaction.serverAddFriend":
			acceptFriend(s, me, (Friend) p[0]);
			break;
		case "friendaction.serverRejectAddFriend":
			requestsOf(me).remove((String) p[0]);
			list(offlineRequests, me).removeIf(x -> p[0].equals(x.getUsername()));
			send(s, "FriendProcessor", "rejectAddFriendSucess", t(String.class), p[0]);
			break;
		case "friendaction.checkIsFriend":
			send(s, "FriendProcessor", "isFriend", t(boolean.class), friendsOf(me).containsKey((String) p[0]));
			break;
		case "friendaction.serverJumpToFriend":
			if (info((String) p[0]) != null) {
				FriendVo v = new FriendVo();
				v.setFriend(friendsOf(me).get((String) p[0]));
				v.setFriendInfo(userInfoVo((String) p[0]));
				send(s, "FriendProcessor", "jumpToFriend", t(FriendVo.class), v);
			}
			break;
		case "friendaction.serverDeleteFriend":
			deleteFriend(s, me, (String) p[0]);
			break;
		case "friendaction.serverUpdateFriend":
			updateFriend(s, me, (Friend) p[0]);
			break;
		case "friendgroupaction.serverGet":
			send(s, "FriendGroupProcessor", "get", t(List.class), groupsOf(me));
			break;
		case "friendgroupaction.serverCreate":
			FriendGroup g = (FriendGroup) p[0];
			g.setId(nextId());
			g.setUsername(me);
			g.setStatus(EnumGroupStatus.DELETEBLE);
			g.setDate(now());
			g.setSort(groupsOf(me).size());
			groupsOf(me).add(g);
			send(s, "FriendGroupProcessor", "createGroup", t(FriendGroup.class), g);
			break;
		case "friendgroupaction.serverRename":
			for (FriendGroup fg : groupsOf(me)) {
				if (fg.getId().equals(p[1])) {
					fg.setName((String) p[0]);
					send(s, "FriendGroupProcessor", "renameGroup", t(String.class, Integer.class), p[0], p[1]);
				}
			}
			break;
		case "friendgroupaction.serverDelete":
			deleteFriendGroup(s, me, (Integer) p[0]);
			break;
		case "friendgroupaction.serverSort":
			sortFriendGroups(me, p[0]);
			send(s, "FriendGroupProcessor", "sortGroup", t(String.class), "排序成功");
			break;
		case "areacrowaction.serverJoinAreaGroup":
		case "areacrowaction.serverExChangeAreaGroup":
			joinArea(me, (String) p[0]);
			break;
		case "messageaction.inMessage":
		case "picmessageaction.inMessage":
		case "voicemessageaction.inMessage":
		case "fileprivatemessageaction.inMessage":
		case "shareprivatemessageaction.inMessage":
		case "groupmessageaction.inMessage":
		case "picgroupmessageaction.inMessage":
		case "voicegroupmessageaction.inMessage":
		case "filegroupmessageaction.inMessage":
		case "sharegroupmessageaction.inMessage":
			inMessages(s, me, p[0]);
			break;
		case "superprivatemessageaction.getNoCheckMessage":
		case "supergroupmessageaction.getNoCheckMessage":
			send(s, action.startsWith("superprivate") ? "SuperPrivateMessageProcessor" : "SuperGroupMessageProcessor",
					"noCheckMessage", t(List.class), history(me, (String) p[0], action.startsWith("superprivate"), (Integer) p[1],
							p[2] == null ? 15 : (Integer) p[2], false));
			break;
		case "superprivatemessageaction.checkLastSizeMessage":
		case "supergroupmessageaction.checkLastSizeMessage":
			List<SuperMessage> newer = history(me, (String) p[0], action.startsWith("superprivate"), (Integer) p[1], 0, true);
			if (!newer.isEmpty() && newer.size() != (p[2] == null ? 0 : (Integer) p[2])) {
				send(s, action.startsWith("superprivate") ? "SuperPrivateMessageProcessor" : "SuperGroupMessageProcessor",
						"lastSizeMessage", t(List.class), newer);
			}
			break;
		case "superprivatemessageaction.revoke":
		case "supergroupmessageaction.revoke":
			revoke(s, me, (String) p[0], action.startsWith("superprivate"));
			break;
		case "superprivatemessageaction.sharePic":
		case "supergroupmessageaction.sharePic":
			sharePic(s, me, action.startsWith("superprivate"), (String) p[p.length - 2], (Integer) p[p.length - 1]);
			break;
		case "forwardaction.privateForwardPrivate":
		case "forwardaction.groupForwardPrivate":
		case "forwardaction.privateForwardGroup":
		case "forwardaction.groupForwardGroup":
			forward(s, me, m.endsWith("Group"), p[0]);
			break;
		case "customexpressionaction.get":
			send(s, "CustomExpressionProcessor", "getSucess", t(List.class), new ArrayList<>(list(expressions, me)));
			break;
		case "customexpressionaction.custom":
			customExpression(s, me, (CustomExpressions) p[0]);
			break;
		case "customexpressionaction.remove":
			List<?> ids = (List<?>) p[0];
			list(expressions, me).removeIf(e -> ids.contains(e.getId()));
			send(s, "CustomExpressionProcessor", "removeSucess", t(List.class), new ArrayList<Object>(ids));
			break;
		default:
			if (!groups.handle(s, me, action, m, p) && !b.wallet.handle(s, me, action, m, p)) {
				// 心跳、时间同步（客户端没有接收时间的处理器）、各类收到回执：不需回答
				if (!action.matches("heartbeataction|timeaction") && !m.startsWith("feedBack")) {
					System.out.println("stand-in IM: not handled " + action + "." + m);
				}
			}
		}
	}

	private String ticketOf(IoSession s) {
		return (String) s.getAttribute("ticket");
	}

	/** 存下用户的商圈提醒数量（商圈的服务器不在这里：由测试或启动脚本存入） */
	public void setTipsBadge(String user, int exhibition, int subject, int circle) {
		tipsBadges.put(user, new int[] { exhibition, subject, circle });
	}

	/** 登录会话的用户的三项提醒数，没有新消息的项为 null */
	private void tipsBadge(Backend.Req req) throws Exception {
		int[] c = tipsBadges.getOrDefault(String.valueOf(req.session().get("user")), new int[3]);
		Object[] badges = new Object[3];
		for (int i = 0; i < 3; i++) {
			badges[i] = c[i] == 0 ? null : Backend.obj("count", c[i]);
		}
		req.json("com.belviro.android.hmt.entity.ExhibitionRoot", Backend.obj("resInfo", Backend.obj("exhibitionTipsBadge", badges[0],
				"subjectTipsBadge", badges[1], "circleTipsBadge", badges[2])));
	}

	/** 手机通讯录匹配：号码（逗号分隔）里已注册的用户和他们的在线状态 */
	private void matchingUser(Backend.Req req) throws Exception {
		List<String> phones = java.util.Arrays.asList(String.valueOf(req.p("phoneNumbers")).split(","));
		List<Object> found = new ArrayList<>();
		for (SignIn.Account a : b.signIn.accounts.values()) {
			if (a.phone != null && phones.contains(a.phone)) {
				found.add(Backend.obj("userInfo", a.info, "online", online.containsKey(a.info.getUserid())));
			}
		}
		req.json("com.belviro.android.common.entity.ContactsList", Backend.obj("result", true, "resultInfo", found));
	}

	// ---------------------------------------------------------------- 登录

	private void login(IoSession s, String ticketKey, boolean reconnect) {
		String user = b.signIn.userOfTicket(ticketKey);
		if (user == null || info(user) == null) {
			send(s, "UserProcessor", "loginFailure", t());
			return;
		}
		s.setAttribute("user", user);
		s.setAttribute("ticket", ticketKey);
		IoSession old = online.put(user, s);
		if (old != null && old != s) {
			// 另一次登录（另一个 ticket）顶掉旧连接；同一 ticket 的重连只换到新连接
			old.removeAttribute("user");
			if (!ticketKey.equals(old.getAttribute("ticket"))) {
				send(old, "UserProcessor", "kickOut", t());
			}
		}
		send(s, "UserProcessor", reconnect ? "reconnectSuccess" : "loginSuccess", t(UserInfo.class), info(user));
		if (old == null) {
			for (String f : friendsOf(user).keySet()) {
				push(f, "FriendProcessor", "online", t(String.class), user);
			}
		}
	}

	private void sessionClosedFor(String me, IoSession s) {
		if (online.remove(me, s)) {
			for (String f : friendsOf(me).keySet()) {
				push(f, "FriendProcessor", "offLine", t(String.class), me);
			}
		}
	}

	private void update(String me, UserInfo u) {
		UserInfo mine = info(me);
		for (Field f : UserInfo.class.getDeclaredFields()) {
			if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getName().equals("userid")) {
				Object v = get(u, f.getName());
				if (v != null) {
					set(mine, f.getName(), v);
				}
			}
		}
		for (String f : friendsOf(me).keySet()) {
			push(f, "FriendProcessor", "updateUser", t(UserInfo.class), mine);
		}
	}

	private List<SearchVo> search(String me, String text) {
		List<SearchVo> found = new ArrayList<>();
		for (SignIn.Account a : b.signIn.accounts.values()) {
			String id = a.info.getUserid();
			if (text != null && (id.contains(text) || String.valueOf(a.info.getNickname()).contains(text))) {
				SearchVo v = new SearchVo();
				v.setType("USER");
				v.setId(id);
				v.setName(a.info.getNickname());
				v.setImageUrl(a.info.getHeadpic());
				found.add(v);
			}
		}
		found.addAll(groups.search(text));
		return found;
	}

	// ---------------------------------------------------------------- 好友

	Map<String, Friend> friendsOf(String user) {
		return friends.computeIfAbsent(user, k -> new ConcurrentHashMap<String, Friend>());
	}

	private Map<String, Friend> requestsOf(String user) {
		return requests.computeIfAbsent(user, k -> new ConcurrentHashMap<String, Friend>());
	}

	/** 用户的好友分组，第一次用到时建默认分组 */
	List<FriendGroup> groupsOf(String user) {
		return friendGroups.computeIfAbsent(user, k -> {
			FriendGroup g = new FriendGroup();
			g.setId(nextId());
			g.setName("我的好友");
			g.setUsername(k);
			g.setSort(0);
			g.setDate(now());
			g.setStatus(EnumGroupStatus.DISDELETEBLE);
			return Collections.synchronizedList(new ArrayList<>(Collections.singletonList(g)));
		});
	}

	private Integer groupOrDefault(String user, Integer groupId) {
		for (FriendGroup g : groupsOf(user)) {
			if (g.getId().equals(groupId)) {
				return groupId;
			}
		}
		return groupsOf(user).get(0).getId();
	}

	List<FriendVo> friendVos(String me) {
		List<FriendVo> l = new ArrayList<>();
		for (Friend f : friendsOf(me).values()) {
			FriendVo v = new FriendVo();
			v.setFriend(f);
			v.setFriendInfo(userInfoVo(f.getFriendname()));
			l.add(v);
		}
		return l;
	}

	private UserInfoVo userInfoVo(String user) {
		UserInfoVo v = new UserInfoVo();
		v.setUserInfo(info(user));
		v.setOnline(online.containsKey(user));
		return v;
	}

	/** 关于 other 的好友消息，发给 owner */
	private AddFriendMessage friendMessage(String owner, String other, Friend f) {
		AddFriendMessage m = new AddFriendMessage();
		m.setUsername(owner);
		m.setFriendname(other);
		m.setFriendmarkname(f == null ? nickname(other) : f.getMarkname());
		m.setMarkName(nickname(other));
		m.setGroupid(f == null ? null : f.getGroupid());
		m.setFriendInfo(info(other));
		m.setFriendOnline(online.containsKey(other));
		m.setHeadPic(info(other).getHeadpic());
		m.setPosition(info(other).getPosition());
		m.setTime(now());
		m.setType(EnumMessageType.REQUEST_FRIEND);
		return m;
	}

	private void requestFriend(IoSession s, String me, Friend f) {
		String target = f.getFriendname();
		if (info(target) == null || target.equals(me)) {
			send(s, "FriendProcessor", "addFriendFaiture", t(String.class), "用户不存在");
		} else if (friendsOf(me).containsKey(target)) {
			send(s, "FriendProcessor", "addFriendFaiture", t(String.class), "对方已是您的好友");
		} else {
			f.setUsername(me);
			requestsOf(target).put(me, f);
			AddFriendMessage m = friendMessage(me, me, null);
			if (!push(target, "FriendProcessor", "getVerficationInfo", t(AddFriendMessage.class), m)) {
				List<AddFriendMessage> l = list(offlineRequests, target);
				l.removeIf(x -> me.equals(x.getUsername()));
				l.add(m);
			}
			send(s, "FriendProcessor", "sendRequestSucess", t());
		}
	}

	private void acceptFriend(IoSession s, String me, Friend f) {
		String requester = f.getFriendname();
		Friend theirs = requestsOf(me).remove(requester);
		if (theirs == null || info(requester) == null) {
			send(s, "FriendProcessor", "addFriendFaiture", t(String.class), "好友请求已失效");
			return;
		}
		list(offlineRequests, me).removeIf(x -> requester.equals(x.getUsername()));
		requestsOf(requester).remove(me);
		Friend mine = new Friend();
		mine.setId(nextId());
		mine.setUsername(me);
		mine.setFriendname(requester);
		mine.setMarkname(f.getMarkname() == null ? nickname(requester) : f.getMarkname());
		mine.setGroupid(groupOrDefault(me, f.getGroupid()));
		theirs.setId(nextId());
		theirs.setFriendname(me);
		theirs.setMarkname(theirs.getMarkname() == null ? nickname(me) : theirs.getMarkname());
		theirs.setGroupid(groupOrDefault(requester, theirs.getGroupid()));
		friendsOf(me).put(requester, mine);
		friendsOf(requester).put(me, theirs);
		send(s, "FriendProcessor", "addFriendSucess", t(AddFriendMessage.class), friendMessage(me, requester, mine));
		AddFriendMessage toRequester = friendMessage(requester, me, theirs);
		toRequester.setType(EnumMessageType.ACCEPT_FRIEND);
		if (!push(requester, "FriendProcessor", "acceptedAddFriend", t(AddFriendMessage.class), toRequester)) {
			AddFriendMessage later = friendMessage(me, me, null);
			later.setType(EnumMessageType.ACCEPT_FRIEND);
			later.setGroupid(theirs.getGroupid());
			later.setFriendmarkname(theirs.getMarkname());
			list(offlineAccepted, requester).add(later);
		}
	}

	private void deleteFriend(IoSession s, String me, String other) {
		if (friendsOf(me).remove(other) == null) {
			send(s, "FriendProcessor", "deleteFriendFailute", t(String.class, String.class), "对方不是您的好友", other);
			return;
		}
		friendsOf(other).remove(me);
		send(s, "FriendProcessor", "deleteFriendSucess", t(String.class, String.class), "删除成功", other);
		push(other, "FriendProcessor", "deletePastFriend", t(String.class), me);
	}

	private void updateFriend(IoSession s, String me, Friend f) {
		Friend mine = friendsOf(me).get(f.getFriendname());
		if (mine == null) {
			send(s, "FriendProcessor", "updateFriendFailture", t(String.class), "对方不是您的好友");
			return;
		}
		if (f.getMarkname() != null) {
			mine.setMarkname(f.getMarkname());
		}
		if (f.getGroupid() != null) {
			mine.setGroupid(groupOrDefault(me, f.getGroupid()));
		}
		send(s, "FriendProcessor", "updateFriendSuccess", t(Friend.class), mine);
	}

	private void deleteFriendGroup(IoSession s, String me, Integer id) {
		List<FriendGroup> gs = groupsOf(me);
		for (FriendGroup g : new ArrayList<>(gs)) {
			if (g.getId().equals(id) && g.getStatus() != EnumGroupStatus.DISDELETEBLE) {
				gs.remove(g);
				for (Friend f : friendsOf(me).values()) {
					if (id.equals(f.getGroupid())) {
						f.setGroupid(gs.get(0).getId());
					}
				}
				send(s, "FriendGroupProcessor", "deleteGroup", t(String.class, Integer.class), g.getName(), id);
			}
		}
	}

	/** 按给出的分组顺序重排（列表里的分组 id） */
	private void sortFriendGroups(String me, Object order) {
		List<FriendGroup> gs = groupsOf(me);
		int i = 0;
		for (Object o : (List<?>) order) {
			Object id = o instanceof FriendGroup ? ((FriendGroup) o).getId() : o;
			for (FriendGroup g : gs) {
				if (g.getId().equals(id)) {
					g.setSort(i++);
				}
			}
		}
		gs.sort((x, y) -> Integer.compare(x.getSort() == null ? 0 : x.getSort(), y.getSort() == null ? 0 : y.getSort()));
	}

	private void joinArea(String me, String layer) {
		for (Set<String> members : areaMembers.values()) {
			members.remove(me);
		}
		areaMembers.computeIfAbsent(layer, k -> ConcurrentHashMap.newKeySet()).add(me);
		info(me).setAreaCrowd(SignIn.areaCrowd(layer));
	}

	// ---------------------------------------------------------------- 消息

	/** 各类消息和接收它的处理器（处理器方法的参数类型就是这里的类） */
	private static final Class<?>[] KINDS = { ChatMessage.class, PicUploadMessage.class, RecoderVoiceMessage.class,
			FilePrivateMessage.class, SharePrivateMessage.class, GroupMessage.class, PicGroupMessage.class, VoiceGroupMessage.class,
			FileGroupMessage.class, ShareGroupMessage.class, RedPacketsMessage.class };
	private static final String[] PROCESSORS = { "MessageProcessor", "PicMessageProcessor", "VoiceMessageProcessor",
			"FilePrivateMessageProcessor", "SharePrivateMessageProcessor", "GroupMessageProcessor", "PicGroupMessageProcessor",
			"VoiceGroupMessageProcessor", "FileGroupMessageProcessor", "ShareGroupMessageProcessor", "RedPacektsMessageProcessor" };

	private static int kind(Object m) {
		for (int i = 0; i < KINDS.length; i++) {
			if (KINDS[i].isInstance(m)) {
				return i;
			}
		}
		throw new IllegalArgumentException("unknown message " + m.getClass());
	}

	static String processor(Object m) {
		return PROCESSORS[kind(m)];
	}

	/** 私聊消息的对方（接收者），群消息的群 */
	static String target(SuperMessage m) {
		if (m instanceof SuperPrivateMessage) {
			return ((SuperPrivateMessage) m).getFriendname();
		}
		if (m instanceof SuperGroupMessage) {
			// 群文字和分享消息把群放在 area 里
			SuperGroupMessage g = (SuperGroupMessage) m;
			return g.getGroupid() != null ? g.getGroupid() : g.getArea();
		}
		RedPacketsMessage r = (RedPacketsMessage) m;
		return r.getGrouparea() != null ? r.getGrouparea() : r.getFriendname();
	}

	static boolean isGroup(SuperMessage m) {
		return m instanceof SuperGroupMessage || (m instanceof RedPacketsMessage && ((RedPacketsMessage) m).getGrouparea() != null);
	}

	/** 收一条或一批消息：存下、回执给发送者、投递给接收者 */
	private void inMessages(IoSession s, String me, Object param) {
		List<String> uuids = new ArrayList<>();
		List<Integer> netIds = new ArrayList<>();
		SuperMessage last = null;
		for (Object o : param instanceof List ? (List<?>) param : Collections.singletonList(param)) {
			SuperMessage m = (SuperMessage) o;
			if (!accept(me, m)) {
				continue;
			}
			deliver(m, me);
			uuids.add(m.getUuid());
			netIds.add(m.getId());
			last = m;
		}
		if (last == null) {
			return;
		}
		String ack = isGroup(last) ? "sendGroupMessageSucess" : "sendReceiptMessage";
		if (param instanceof List) {
			send(s, processor(last), ack, t(List.class, String.class, List.class), uuids, last.getTime(), netIds);
		} else {
			send(s, processor(last), ack, t(String.class, String.class, Integer.class), last.getUuid(), last.getTime(), last.getId());
		}
	}

	/** 给消息盖上服务器的 id、时间和发送者，存下随附的文件；群消息要求发送者在群里 */
	boolean accept(String me, SuperMessage m) {
		if (isGroup(m) && !groups.canSpeak(me, target(m))) {
			return false;
		}
		m.setId(nextId());
		m.setTime(now());
		m.setUsername(me);
		if (m instanceof ChatMessage && m.getType() == null) {
			// 应用发私聊文字不设类型，接收方按类型分派
			m.setType(EnumMessageType.PRIVATE_CHAT);
		}
		UserInfo u = info(me);
		m.setHeadPic(u.getHeadpic());
		m.setMarkName(u.getNickname());
		m.setPosition(u.getPosition());
		if (m instanceof SuperGroupMessage) {
			SuperGroupMessage g = (SuperGroupMessage) m;
			g.setGroupid(target(g));
			g.setArea(g.getGroupid());
			g.setGroupName(groups.name(g.getGroupid()));
			g.setGroupHeadPic(groups.head(g.getGroupid()));
		}
		Object bytes = get(m, "bytes");
		if (bytes instanceof byte[] && has(m, "url")) {
			Object name = has(m, "originalname") ? get(m, "originalname") : null;
			String ext = name != null && name.toString().contains(".") ? name.toString().substring(name.toString().lastIndexOf('.')) : ".png";
			set(m, "url", b.store("/upload/", ext, (byte[]) bytes));
		}
		messages.add(m);
		return true;
	}

	/** 投递给接收者（私聊的对方，群的其他成员）：在线就推，否则留到下次登录 */
	void deliver(SuperMessage m, String except) {
		List<String> to = isGroup(m) ? groups.members(target(m)) : Collections.singletonList(target(m));
		String method = m instanceof RedPacketsMessage ? "receiveMessage" : "inMessage";
		for (String user : to) {
			if (!user.equals(except) && !push(user, processor(m), method, t(KINDS[kind(m)]), m)) {
				list(offline, user).add(m);
			}
		}
	}

	/** 会话的历史：before 之前（空则最新）的 size 条，或 newer 时 before 起（含）的全部，新的在前（客户端倒过来接在列表前面） */
	private List<SuperMessage> history(String me, String with, boolean isPrivate, Integer before, int size, boolean newer) {
		List<SuperMessage> l = new ArrayList<>();
		synchronized (messages) {
			for (SuperMessage m : messages) {
				boolean mine = isPrivate ? !isGroup(m) && ((me.equals(m.getUsername()) && with.equals(target(m)))
						|| (with.equals(m.getUsername()) && me.equals(target(m)))) : isGroup(m) && with.equals(target(m));
				if (mine && (before == null || (newer ? m.getId() >= before : m.getId() < before))) {
					l.add(m);
				}
			}
		}
		l = newer || l.size() <= size ? l : new ArrayList<>(l.subList(l.size() - size, l.size()));
		Collections.reverse(l);
		return l;
	}

	private SuperMessage find(String me, Integer id, String uuid) {
		synchronized (messages) {
			for (SuperMessage m : messages) {
				if ((id != null && id.equals(m.getId())) || (uuid != null && uuid.equals(m.getUuid()))) {
					boolean visible = me.equals(m.getUsername()) || (isGroup(m) ? groups.members(target(m)).contains(me) : me.equals(target(m)));
					return visible ? m : null;
				}
			}
		}
		return null;
	}

	private void revoke(IoSession s, String me, String uuid, boolean isPrivate) {
		String processor = isPrivate ? "SuperPrivateMessageProcessor" : "SuperGroupMessageProcessor";
		SuperMessage m = find(me, null, uuid);
		if (m == null || !me.equals(m.getUsername())) {
			send(s, processor, "revokeFailture", t(String.class), "消息不存在或不能撤回");
			return;
		}
		messages.remove(m);
		for (List<SuperMessage> l : offline.values()) {
			l.remove(m);
		}
		send(s, processor, "revokeSucess", t(String.class), uuid);
		for (String user : isGroup(m) ? groups.members(target(m)) : Collections.singletonList(target(m))) {
			if (!user.equals(me)) {
				push(user, processor, "revoke", t(String.class), uuid);
			}
		}
	}

	private void sharePic(IoSession s, String me, boolean isPrivate, String platform, Integer id) {
		String processor = isPrivate ? "SuperPrivateMessageProcessor" : "SuperGroupMessageProcessor";
		SuperMessage m = find(me, id, null);
		Object url = m == null || !has(m, "url") ? null : get(m, "url");
		if (url == null) {
			send(s, processor, "sharePicFailture", t(String.class), "图片不存在");
		} else {
			send(s, processor, "sharePicSucess", t(String.class, String.class), url, platform);
		}
	}

	/** 转发：按 ForwardVo 把旧消息的内容复制成新类型的消息，以我的名义发给新的好友或群 */
	private void forward(IoSession s, String me, boolean toGroup, Object param) throws Exception {
		List<SuperMessage> done = new ArrayList<>();
		for (Object o : param instanceof List ? (List<?>) param : Collections.singletonList(param)) {
			ForwardVo vo = (ForwardVo) o;
			SuperMessage source = find(me, vo.getOldMessageId(), null);
			Class<? extends SuperMessage> type = forwardClass(vo.getNewMessageType());
			if (source == null || type == null) {
				continue;
			}
			SuperMessage branch = type.newInstance();
			for (Class<?> k = source.getClass(); k != SuperMessage.class && k != Object.class; k = k.getSuperclass()) {
				for (Field f : k.getDeclaredFields()) {
					String name = f.getName();
					String to = name.equals("fileName") ? "filename" : name.equals("filename") && !has(branch, name) ? "fileName"
							: name.equals("seconds") ? "senconds" : name.equals("senconds") ? "seconds" : name;
					if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) && has(branch, to)
							&& !to.matches("friendname|groupid|groupName|groupHeadPic|area")) {
						set(branch, to, get(source, name));
					}
				}
			}
			branch.setType(EnumMessageType.valueOf(vo.getNewMessageType()));
			branch.setUuid(java.util.UUID.randomUUID().toString());
			if (branch instanceof SuperGroupMessage) {
				((SuperGroupMessage) branch).setGroupid(vo.getNewForwardToken());
			} else {
				((SuperPrivateMessage) branch).setFriendname(vo.getNewForwardToken());
			}
			if (accept(me, branch)) {
				deliver(branch, me);
				done.add(branch);
			}
		}
		String processor = toGroup ? "SuperGroupMessageProcessor" : "SuperPrivateMessageProcessor";
		if (param instanceof List) {
			send(s, processor, "forwardSucess", t(List.class), done);
		} else if (!done.isEmpty()) {
			send(s, processor, "forwardSucess", t(toGroup ? SuperGroupMessage.class : SuperPrivateMessage.class), done.get(0));
		}
	}

	private static Class<? extends SuperMessage> forwardClass(String type) {
		switch (type == null ? "" : type) {
		case "PRIVATE_CHAT": return ChatMessage.class;
		case "SEND_PIC": return PicUploadMessage.class;
		case "SEND_VOICE_MESSAGE": return RecoderVoiceMessage.class;
		case "SEND_PRIVATE_FILE": return FilePrivateMessage.class;
		case "SEND_PRIVATE_SHARE": return SharePrivateMessage.class;
		case "GROUP_CHAT": case "AREA_GROUP_CHAT": return GroupMessage.class;
		case "SEND_CUSTOM_GROUP_PIC": case "SEND_AREA_GROUP_PIC": return PicGroupMessage.class;
		case "SEND_CUSTOM_GROUP_VOICE": case "SEND_AREA_GROUP_VOICE": return VoiceGroupMessage.class;
		case "SEND_CUSTOM_GROUP_FILE": case "SEND_AREA_GROUP_FILE": return FileGroupMessage.class;
		case "SEND_CUSTOM_GROUP_SHARE": case "SEND_AREA_GROUP_SHARE": return ShareGroupMessage.class;
		default: return null;
		}
	}

	/** 离线期间到达的：私聊按发送者、群聊按群各一条摘要（带最新的 count 条，新的在前），群通知、好友请求各一条 */
	private void newest(IoSession s, String me, int count) {
		List<SuperMessage> queue = offline.remove(me);
		List<GroupNotice> notices = offlineNotices.remove(me);
		List<AddFriendMessage> requested = offlineRequests.remove(me);
		List<AddFriendMessage> accepted = offlineAccepted.remove(me);
		List<RefundNotice> refunds = offlineRefunds.remove(me);
		List<Object> orders = offlineOrders.remove(me);
		if (orders != null && !orders.isEmpty()) {
			send(s, "OrderMessageProcessor", "offLineMessage", t(List.class), new ArrayList<>(orders));
		}
		if (accepted != null && !accepted.isEmpty()) {
			send(s, "FriendProcessor", "offLineAcceptAdd", t(List.class), new ArrayList<>(accepted));
		}
		Map<EnumNewestType, List<NewestVo>> map = new HashMap<>();
		Map<String, List<SuperMessage>> byChat = new LinkedHashMap<>();
		if (queue != null) {
			synchronized (queue) {
				for (SuperMessage m : queue) {
					byChat.computeIfAbsent((isGroup(m) ? "G:" + target(m) : "P:" + m.getUsername()), k -> new ArrayList<>()).add(m);
				}
			}
		}
		for (List<SuperMessage> chat : byChat.values()) {
			SuperMessage latest = chat.get(chat.size() - 1);
			NewestVo vo = latest instanceof RedPacketsMessage ? NewestVoTools.create((RedPacketsMessage) latest)
					: isGroup(latest) ? NewestVoTools.create((SuperGroupMessage) latest) : NewestVoTools.create((SuperPrivateMessage) latest);
			List<SuperMessage> init = new ArrayList<>(chat.subList(Math.max(0, chat.size() - count), chat.size()));
			Collections.reverse(init);
			vo.setCount(chat.size());
			vo.setInitMessages(init);
			vo.setPosition(latest.getPosition());
			if (vo instanceof PrivateNewestVo) {
				Friend f = friendsOf(me).get(latest.getUsername());
				((PrivateNewestVo) vo).setMarkName(f != null ? f.getMarkname() : nickname(latest.getUsername()));
			} else {
				((GroupNewestVo) vo).setGroupName(groups.name(target(latest)));
			}
			map.computeIfAbsent(vo.getNewestType(), k -> new ArrayList<>()).add(vo);
		}
		if (notices != null && !notices.isEmpty()) {
			NewestVo vo = NewestVoTools.create(notices.get(notices.size() - 1));
			vo.setCount(notices.size());
			vo.setInitMessages(new ArrayList<>(notices));
			map.put(EnumNewestType.GROUP_NOTICE, new ArrayList<>(Collections.singletonList(vo)));
		}
		if (requested != null && !requested.isEmpty()) {
			NewestVo vo = NewestVoTools.create(requested.get(requested.size() - 1));
			vo.setCount(requested.size());
			vo.setInitMessages(new ArrayList<>(requested));
			map.put(EnumNewestType.VALIDATE, new ArrayList<>(Collections.singletonList(vo)));
		}
		if (refunds != null && !refunds.isEmpty()) {
			NewestVo vo = NewestVoTools.create(refunds.get(refunds.size() - 1));
			vo.setCount(refunds.size());
			vo.setInitMessages(new ArrayList<>(refunds));
			map.put(EnumNewestType.REFUND_NOTICE, new ArrayList<>(Collections.singletonList(vo)));
		}
		if (!map.isEmpty()) {
			send(s, "NewestProcessor", "newestInfo", t(Map.class), map);
		}
	}

	/** 退款通知（钱包退回钱时）：在线推给 RefundNoticeProcessor，否则下次登录随最新消息交出 */
	public void refundNotice(String user, String title, String reason, double money) {
		RefundNotice n = new RefundNotice();
		n.setId(nextId());
		n.setUsername(user);
		n.setTime(now());
		n.setType(EnumMessageType.REFUND_NOTICE);
		n.setTitle(title);
		n.setReason(reason);
		n.setMoney(money);
		n.setPaymenttime(new Date());
		if (!push(user, "RefundNoticeProcessor", "inNotice", t(RefundNotice.class), n)) {
			list(offlineRefunds, user).add(n);
		}
	}

	/** 新订单通知卖家（商城的 ShowsItem）：在线推给 OrderMessageProcessor，否则下次登录时一并交出 */
	public void orderNotice(String seller, Object showsItem) {
		if (!push(seller, "OrderMessageProcessor", "inMessage", t(showsItem.getClass()), showsItem)) {
			list(offlineOrders, seller).add(showsItem);
		}
	}

	/** 收藏表情：上传的图片，或把一条图片消息的图片收藏下来 */
	private void customExpression(IoSession s, String me, CustomExpressions e) {
		byte[] bytes = e.getBytes();
		if (bytes == null && e.getMessageId() != null) {
			SuperMessage m = find(me, e.getMessageId(), null);
			Object url = m == null || !has(m, "url") ? null : get(m, "url");
			bytes = url == null ? null : b.files.get(url.toString());
		}
		if (bytes == null || bytes.length == 0) {
			send(s, "CustomExpressionProcessor", "customFailure", t(String.class), "表情图片不存在");
			return;
		}
		for (CustomExpressions x : list(expressions, me)) {
			if (java.util.Arrays.equals(bytes, b.files.get(x.getUrl()))) {
				send(s, "CustomExpressionProcessor", "customFailure", t(String.class), "该表情已收藏");
				return;
			}
		}
		CustomExpressions saved = new CustomExpressions();
		saved.setId(nextId());
		saved.setUsername(me);
		saved.setTime(now());
		saved.setUrl(b.store("/customExpress/", ".png", bytes));
		saved.setMessageId(e.getMessageId());
		saved.setMessageType(e.getMessageType());
		list(expressions, me).add(saved);
		send(s, "CustomExpressionProcessor", "customSucess", t(CustomExpressions.class), saved);
	}

	// ---------------------------------------------------------------- 反射读写字段

	static boolean has(Object o, String name) {
		return field(o.getClass(), name) != null;
	}

	static Object get(Object o, String name) {
		try {
			Field f = field(o.getClass(), name);
			return f == null ? null : f.get(o);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static void set(Object o, String name, Object value) {
		try {
			field(o.getClass(), name).set(o, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Class<?> c, String name) {
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			try {
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// 看父类
			}
		}
		return null;
	}

	static Page page(Page p, int total) {
		Page page = new Page();
		int size = p == null || p.getPageSize() <= 0 ? 10 : p.getPageSize();
		int current = p == null || p.getCurrentPage() <= 0 ? 1 : p.getCurrentPage();
		page.setPageSize(size);
		page.setCurrentPage(current);
		page.setTotalRowsAmout(total);
		page.setHasNext(current * size < total);
		page.setNextPage(current + 1);
		return page;
	}

	static <T> List<T> pageOf(List<T> all, Page page) {
		int from = Math.min(all.size(), (page.getCurrentPage() - 1) * page.getPageSize());
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + page.getPageSize())));
	}
}
