package com.belviro.backend;

import static com.belviro.backend.ImServer.t;

import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumRecoderType;
import com.belviro.enums.EnumRedPacektsResult;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.FanRedPackets;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.LuckyRedPackets;
import com.belviro.hmt.domain.PasswordRedPackets;
import com.belviro.hmt.domain.RedPackets;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.RedPacketsRecorde;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.Page;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.session.IoSession;

/**
 * 替身（stand-in）：红包和钱包，属计费服务。默认未付费：没有余额、支付密码一律不对、发红包答 NOT_ENOUGH_MONEY。
 * 只有测试自己调用 {@link Backend#setWallet} 给某用户设了余额和支付密码之后，发红包和领红包才在存下的余额和记录之间转钱。
 */
public class Wallet {

	private static final long TIMEOUT = 24 * 60 * 60 * 1000L;

	private static class Account {
		double balance;
		String payPassword;
	}

	private static class Packet {
		RedPackets info;
		final List<Double> shares = new ArrayList<>();
		final Map<String, Double> claimed = new ConcurrentHashMap<>();
		final List<RedPacketsRecorde> claims = Collections.synchronizedList(new ArrayList<RedPacketsRecorde>());
		long created = System.currentTimeMillis();
		boolean refunded;
	}

	private final Backend b;
	private final Map<String, Account> accounts = new ConcurrentHashMap<>();
	private final Map<Integer, Packet> packets = new ConcurrentHashMap<>();
	private final Map<String, List<RedPacketsRecorde>> records = new ConcurrentHashMap<>();
	private final Random random = new Random();

	Wallet(Backend b) {
		this.b = b;
	}

	void set(String user, double balance, String payPassword) {
		Account a = account(user);
		a.balance = balance;
		a.payPassword = payPassword;
	}

	/** 测试自己把一个红包的发出时间往前移 */
	public void backdate(int packetId, long millis) {
		packets.get(packetId).created -= millis;
	}

	public double balance(String user) {
		return account(user).balance;
	}

	private Account account(String user) {
		return accounts.computeIfAbsent(user, k -> new Account());
	}

	private static double cents(double money) {
		return Math.round(money * 100) / 100.0;
	}

	private void record(String user, EnumRecoderType type, RedPackets rp, double money, String other, String head) {
		RedPacketsRecorde r = new RedPacketsRecorde();
		r.setType(type);
		r.setPacekettype(rp.getPackettype());
		r.setMoney(money);
		r.setTime(new Date());
		r.setFriendmarkname(other);
		r.setFriendheadpic(head);
		ImServer.list(records, user).add(0, r);
	}

	/** 发给客户端的红包：不带趣味红包的答案（口令红包的口令要显示给领取的人照着输入） */
	private static RedPackets open(RedPackets rp) {
		RedPackets c = ImServer.copy(rp);
		if (c instanceof FanRedPackets) {
			((FanRedPackets) c).setAnswer(null);
		}
		return c;
	}

	boolean handle(IoSession s, String me, String action, String m, Object[] p) {
		ImServer im = b.im;
		switch (action + "." + m) {
		case "redpacketsaction.validatePassword":
			Account a = accounts.get(me);
			boolean ok = a != null && a.payPassword != null && a.payPassword.equals(p[0]);
			im.send(s, "RedPacketsProcessor", ok ? "validatePasswordSucess" : "validatePasswordFailture", t());
			break;
		case "redpacketsaction.sendPackets":
			sendPackets(s, me, (RedPackets) p[0]);
			break;
		case "redpacketsaction.getOpenPackets":
			Packet pk = packets.get(((RedPackets) p[0]).getId());
			im.send(s, "RedPacketsProcessor", "openPackets", t(RedPackets.class, EnumRedPacektsResult.class),
					pk == null ? p[0] : open(pk.info), check(pk, me));
			break;
		case "redpacketsaction.receiveNormalPackets":
		case "redpacketsaction.receiveLuckyPackets":
		case "redpacketsaction.receivePasswordPackets":
		case "redpacketsaction.receiveFanPackets":
			receive(s, me, (RedPackets) p[0], p.length > 1 ? (String) p[1] : null);
			break;
		case "redpacketsrecordeaction.getTatalMoney":
			double send = 0, receive = 0;
			for (RedPacketsRecorde r : ImServer.list(records, me)) {
				if (r.getType() == EnumRecoderType.SEND) {
					send += r.getMoney();
				} else {
					receive += r.getMoney();
				}
			}
			im.send(s, "RedPacketsRecordeProcessor", "totalMoeny", t(Double.class, Double.class, Double.class),
					cents(account(me).balance), cents(send), cents(receive));
			break;
		case "redpacketsrecordeaction.serverGetRecorder":
			List<RedPacketsRecorde> mine = new ArrayList<>();
			for (RedPacketsRecorde r : new ArrayList<>(ImServer.list(records, me))) {
				if (r.getType() == p[0]) {
					mine.add(r);
				}
			}
			Page page = ImServer.page((Page) p[1], mine.size());
			im.send(s, "RedPacketsRecordeProcessor", "getRecorder", t(List.class, Page.class), ImServer.pageOf(mine, page), page);
			break;
		case "redpacketsrecordeaction.getReceiveRecoder":
			pk = packets.get(((RedPackets) p[0]).getId());
			if (pk != null) {
				List<RedPacketsRecorde> claims = new ArrayList<>(pk.claims);
				Page pg = ImServer.page((Page) p[1], claims.size());
				im.send(s, "RedPacketsRecordeProcessor", "receiveRecoder", t(List.class, Page.class, RedPackets.class, UserInfo.class),
						ImServer.pageOf(claims, pg), pg, open(pk.info), im.info(pk.info.getUsername()));
			}
			break;
		case "redpacektsmessageaction.feedBackRecevierPrivateMessage":
		case "redpacektsmessageaction.feedBackRecevierGroupMessage":
			break;
		default:
			return false;
		}
		return true;
	}

	private void sendPackets(IoSession s, String me, RedPackets rp) {
		ImServer im = b.im;
		boolean group = rp.getSendtype() == EnumSendtype.GROUP_SEND || rp.getSendtype() == EnumSendtype.CUSTOM_GROUP_SEND;
		int num = group && rp.getNum() != null ? rp.getNum() : 1;
		double money = rp.getMoney() == null ? 0 : rp.getMoney();
		double total = cents(rp instanceof LuckyRedPackets ? money : money * num);
		Account a = accounts.get(me);
		if (a == null || total <= 0 || num <= 0 || a.balance < total || Math.round(total * 100) < num) {
			im.send(s, "RedPacketsProcessor", "sendPacektsFailture", t(EnumRedPacektsResult.class), EnumRedPacektsResult.NOT_ENOUGH_MONEY);
			return;
		}
		rp.setPackettype(rp instanceof LuckyRedPackets ? EnumPacketsType.RED_PACKETS_FOR_LUCKY : rp instanceof PasswordRedPackets
				? EnumPacketsType.RED_PACKETS_PASSWORD : rp instanceof FanRedPackets ? EnumPacketsType.RED_PACKETS_FOR_FAN : EnumPacketsType.RED_PACKETS_NORMAL);
		rp.setUsername(me);
		rp.setNum(num);
		rp.setTime(ImServer.now());
		rp.setPosition(im.info(me).getPosition());
		RedPacketsMessage msg = new RedPacketsMessage();
		msg.setUuid(UUID.randomUUID().toString());
		msg.setType(EnumMessageType.RED_PACEKTS);
		msg.setPackettype(rp.getPackettype());
		msg.setMark(rp.getRemark());
		msg.setSendtype(rp.getSendtype());
		String other;
		String head;
		if (group) {
			rp.setGroupName(im.groups.name(rp.getGroupmark()));
			msg.setGrouparea(rp.getGroupmark());
			msg.setGroupareaname(rp.getGroupName());
			other = rp.getGroupName();
			head = im.groups.head(rp.getGroupmark());
		} else {
			Friend f = im.friendsOf(me).get(rp.getFriendname());
			UserInfo u = im.info(rp.getFriendname());
			if (u == null) {
				im.send(s, "RedPacketsProcessor", "sendPacektsFailture", t(EnumRedPacektsResult.class), EnumRedPacektsResult.NOT_AGENT);
				return;
			}
			rp.setFriendMarkName(f != null ? f.getMarkname() : u.getNickname());
			rp.setFriendHeadPic(u.getHeadpic());
			msg.setFriendname(rp.getFriendname());
			other = rp.getFriendMarkName();
			head = u.getHeadpic();
		}
		if (!im.accept(me, msg)) {
			return;
		}
		Packet pk = new Packet();
		rp.setId(im.nextId());
		pk.info = rp;
		long left = Math.round(total * 100);
		for (int i = 0; i < num; i++) {
			int rest = num - i;
			long share = !(rp instanceof LuckyRedPackets) ? Math.round(money * 100) : rest == 1 ? left
					: 1 + (long) (random.nextDouble() * (Math.max(1, Math.min(left - rest + 1, 2 * left / rest)) - 1));
			pk.shares.add(share / 100.0);
			left -= share;
		}
		packets.put(rp.getId(), pk);
		msg.setPacektid(rp.getId());
		a.balance = cents(a.balance - total);
		record(me, EnumRecoderType.SEND, rp, total, other, head);
		im.deliver(msg, me);
		im.send(s, "RedPacketsProcessor", "sendPacektsSucess", t(RedPackets.class, Integer.class), open(rp), msg.getId());
	}

	/** 能否领：已领过、发给别人的私聊红包或自己发的私聊红包为已领，领完为领光，超过一天为过期 */
	private EnumRedPacektsResult check(Packet pk, String me) {
		if (pk == null) {
			return EnumRedPacektsResult.PACKETS_HAS_OVER;
		}
		RedPackets rp = pk.info;
		if (pk.claimed.containsKey(me) || (rp.getSendtype() == EnumSendtype.SELF_SEND && !me.equals(rp.getFriendname()))) {
			return EnumRedPacektsResult.PACKETS_HAS_RECEIVED;
		}
		if (pk.shares.isEmpty()) {
			return EnumRedPacektsResult.PACKETS_HAS_OVER;
		}
		if (System.currentTimeMillis() - pk.created > TIMEOUT) {
			refund(pk);
			return EnumRedPacektsResult.PACKETS_HAS_TIMEOUT;
		}
		return EnumRedPacektsResult.SUCCESS;
	}

	/** 过期未领完的红包：剩下的钱退回发红包的人（只退一次），并推送退款通知 */
	private synchronized void refund(Packet pk) {
		if (pk.refunded) {
			return;
		}
		pk.refunded = true;
		double left = 0;
		for (double share : pk.shares) {
			left += share;
		}
		String sender = pk.info.getUsername();
		account(sender).balance = cents(account(sender).balance + left);
		b.im.refundNotice(sender, "红包退款", "红包24小时未被领完", cents(left));
	}

	private void receive(IoSession s, String me, RedPackets asked, String answer) {
		ImServer im = b.im;
		Packet pk = packets.get(asked.getId());
		double money;
		synchronized (this) {
			EnumRedPacektsResult result = check(pk, me);
			if (result == EnumRedPacektsResult.SUCCESS) {
				String expected = pk.info instanceof PasswordRedPackets ? ((PasswordRedPackets) pk.info).getPassword()
						: pk.info instanceof FanRedPackets ? ((FanRedPackets) pk.info).getAnswer() : null;
				// 趣味红包可有多个答案（空格分开，含全角空格），答对其中一个即可；口令要完全一样
				if (expected != null && !(pk.info instanceof FanRedPackets ? Arrays.asList(expected.split("[\\s\u3000]+")).contains(answer)
						: expected.equals(answer))) {
					result = EnumRedPacektsResult.ANSWER_NOT_RIGHT;
				}
			}
			if (result != EnumRedPacektsResult.SUCCESS) {
				im.send(s, "RedPacketsProcessor", "receivePacektsFailture", t(RedPackets.class, EnumRedPacektsResult.class),
						pk == null ? asked : open(pk.info), result);
				return;
			}
			money = pk.shares.remove(0);
			pk.claimed.put(me, money);
			account(me).balance = cents(account(me).balance + money);
		}
		RedPackets rp = pk.info;
		UserInfo sender = im.info(rp.getUsername());
		UserInfo claimer = im.info(me);
		record(me, EnumRecoderType.RECEVIE, rp, money, sender.getNickname(), sender.getHeadpic());
		RedPacketsRecorde claim = new RedPacketsRecorde();
		claim.setType(EnumRecoderType.RECEVIE);
		claim.setPacekettype(rp.getPackettype());
		claim.setMoney(money);
		claim.setTime(new Date());
		claim.setFriendmarkname(claimer.getNickname());
		claim.setFriendheadpic(claimer.getHeadpic());
		pk.claims.add(claim);
		im.send(s, "RedPacketsProcessor", "receivePacektsSucess", t(RedPackets.class, Double.class), open(rp), money);
		if (!me.equals(rp.getUsername())) {
			RedPacketsMessage note = new RedPacketsMessage();
			note.setId(im.nextId());
			note.setUuid(UUID.randomUUID().toString());
			note.setTime(ImServer.now());
			note.setType(EnumMessageType.PACEKTS_OHTER_RECEIVE_SUCESS);
			note.setUsername(me);
			note.setMarkName(claimer.getNickname());
			note.setHeadPic(claimer.getHeadpic());
			note.setPacektid(rp.getId());
			note.setPackettype(rp.getPackettype());
			note.setSendtype(rp.getSendtype());
			note.setFriendname(me);
			note.setGrouparea(rp.getGroupmark());
			note.setGroupareaname(rp.getGroupName());
			im.push(rp.getUsername(), "RedPacektsMessageProcessor", "receiveMessage", t(RedPacketsMessage.class), note);
		}
	}
}
