package com.belviro.backend;

import static com.belviro.backend.ImServer.t;

import com.belviro.enums.EnumGroupMemberType;
import com.belviro.enums.EnumGroupNoticeType;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.GroupNotice;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.GroupMemberVo;
import com.belviro.hmt.vo.Page;
import com.belviro.hmt.vo.SearchVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.session.IoSession;

/**
 * 替身（stand-in）IM 服务器的自建群部分：建群、我的群、找群、详情、改名和简介、申请和同意、邀请、移除成员、
 * 管理员、退群、解散，群通知推给相关成员（离线的留到下次登录）。区域群的成员是加入过该区域群的用户。
 */
public class ImGroups {

	private static final String P = "CustomGroupProcessor";

	private static class Group {
		final CustomGroup info;
		/** 成员 -> 身份，按加入顺序 */
		final Map<String, EnumGroupMemberType> members = Collections.synchronizedMap(new LinkedHashMap<String, EnumGroupMemberType>());
		final Set<String> applicants = ConcurrentHashMap.newKeySet();

		Group(CustomGroup info) {
			this.info = info;
		}
	}

	private final ImServer im;
	private final Map<Integer, Group> groups = new ConcurrentHashMap<>();

	ImGroups(ImServer im) {
		this.im = im;
	}

	private Group group(Object id) {
		try {
			return id == null ? null : groups.get(Integer.valueOf(id.toString()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 群（自建群 id 或区域群 layer）的成员 */
	List<String> members(String groupId) {
		Group g = group(groupId);
		if (g != null) {
			synchronized (g.members) {
				return new ArrayList<>(g.members.keySet());
			}
		}
		Set<String> area = im.areaMembers.get(groupId);
		return area == null ? new ArrayList<String>() : new ArrayList<>(area);
	}

	/** 能否在群里发言：自建群要是成员；区域群发言即加入 */
	boolean canSpeak(String me, String groupId) {
		Group g = group(groupId);
		if (g != null) {
			return g.members.containsKey(me);
		}
		if (groupId == null || groupId.isEmpty()) {
			return false;
		}
		im.areaMembers.computeIfAbsent(groupId, k -> ConcurrentHashMap.newKeySet()).add(me);
		return true;
	}

	String name(String groupId) {
		Group g = group(groupId);
		return g != null ? g.info.getName() : SignIn.AREAS.containsKey(groupId) ? SignIn.AREAS.get(groupId) : groupId;
	}

	String head(String groupId) {
		Group g = group(groupId);
		return g == null ? null : g.info.getGrouphead();
	}

	/** 我建的（0）、我管理的（1）、我加入的（2）群 */
	List<CustomGroup> mine(String me, int kind) {
		EnumGroupMemberType type = kind == 0 ? EnumGroupMemberType.GROUP_LEADE : kind == 1 ? EnumGroupMemberType.GROUP_ADMINISTRATOR
				: EnumGroupMemberType.GROUP_MEMBER;
		List<CustomGroup> l = new ArrayList<>();
		for (Group g : groups.values()) {
			if (g.members.get(me) == type) {
				l.add(g.info);
			}
		}
		return l;
	}

	private List<CustomGroup> find(String text) {
		List<CustomGroup> l = new ArrayList<>();
		for (Group g : groups.values()) {
			if (text != null && !text.isEmpty() && (g.info.getName().contains(text) || g.info.getId().toString().equals(text))) {
				l.add(g.info);
			}
		}
		l.sort((x, y) -> x.getId().compareTo(y.getId()));
		return l;
	}

	List<SearchVo> search(String text) {
		List<SearchVo> l = new ArrayList<>();
		for (CustomGroup g : find(text)) {
			SearchVo v = new SearchVo();
			v.setType("GROUP");
			v.setId(g.getId().toString());
			v.setName(g.getName());
			v.setContend(g.getBrief());
			v.setImageUrl(g.getGrouphead());
			l.add(v);
		}
		return l;
	}

	private boolean manager(Group g, String me) {
		EnumGroupMemberType t = g.members.get(me);
		return t == EnumGroupMemberType.GROUP_LEADE || t == EnumGroupMemberType.GROUP_ADMINISTRATOR;
	}

	/** 群通知：每个接收者一份（username 为接收者），不在线的留到下次登录 */
	private void notice(Group g, EnumGroupNoticeType type, String member, String deal, List<String> to) {
		for (String user : to) {
			GroupNotice n = new GroupNotice();
			n.setId(im.nextId());
			n.setUsername(user);
			n.setTime(ImServer.now());
			n.setType(EnumMessageType.GROUP_NOICE);
			n.setGroupid(g.info.getId());
			n.setGroupName(g.info.getName());
			n.setGroupHeadPic(g.info.getGrouphead());
			n.setMembername(member);
			n.setDealname(deal);
			n.setNoticeType(type);
			if (!im.push(user, P, "inNotice", t(GroupNotice.class), n)) {
				ImServer.list(im.offlineNotices, user).add(n);
			}
		}
	}

	private List<String> managers(Group g) {
		List<String> l = new ArrayList<>();
		synchronized (g.members) {
			for (Map.Entry<String, EnumGroupMemberType> e : g.members.entrySet()) {
				if (e.getValue() != EnumGroupMemberType.GROUP_MEMBER) {
					l.add(e.getKey());
				}
			}
		}
		return l;
	}

	@SuppressWarnings("unchecked")
	boolean handle(IoSession s, String me, String action, String m, Object[] p) {
		if (!action.equals("customgroupaction")) {
			return false;
		}
		Group g;
		switch (m) {
		case "creatGroup":
			CustomGroup info = (CustomGroup) p[0];
			if (info.getName() == null || info.getName().trim().isEmpty()) {
				im.send(s, P, "creatDefeat", t(String.class), "群名称不能为空");
				break;
			}
			info.setId(im.nextId());
			if (info.getGrouphead() == null) {
				// 应用建群不带头像，各处按 HMT_HOST + 群头像取图：给一个默认头像
				info.setGrouphead("/group_head/default.png");
			}
			g = new Group(info);
			g.members.put(me, EnumGroupMemberType.GROUP_LEADE);
			groups.put(info.getId(), g);
			im.send(s, P, "creatSuccess", t(CustomGroup.class), info);
			break;
		case "getGroup":
			im.send(s, P, "myGroup", t(List.class, List.class, List.class), mine(me, 0), mine(me, 1), mine(me, 2));
			break;
		case "findGroup":
			List<CustomGroup> found = find((String) p[0]);
			Page page = ImServer.page((Page) p[1], found.size());
			im.send(s, P, "findResults", t(List.class, Page.class), ImServer.pageOf(found, page), page);
			break;
		case "getGroupDetail":
			g = group(p[0]);
			if (g == null) {
				im.send(s, P, "groupDetailDefeat", t(String.class), "群不存在");
				break;
			}
			List<GroupMemberVo> list = new ArrayList<>();
			for (String user : members(g.info.getId().toString())) {
				GroupMemberVo v = new GroupMemberVo();
				v.setUserInfo(im.info(user));
				v.setUserName(user);
				v.setMemberType(g.members.get(user));
				v.setGroupId(g.info.getId());
				v.setOnline(im.online.containsKey(user));
				v.setArea(im.info(user).getAreaName());
				list.add(v);
			}
			im.send(s, P, "groupDetailSuccess", t(CustomGroup.class, List.class), g.info, list);
			break;
		case "modificationGroupName":
			g = group(p[1]);
			if (g == null || !manager(g, me) || p[0] == null || ((String) p[0]).trim().isEmpty()) {
				im.send(s, P, "modificationGroupNameDefeat", t(String.class), "修改群名称失败");
				break;
			}
			g.info.setName((String) p[0]);
			for (String user : members(g.info.getId().toString())) {
				im.push(user, P, "modificationGroupNameSuccess", t(String.class, String.class, Integer.class), me, p[0], g.info.getId());
			}
			break;
		case "modificationGroupBrief":
			g = group(p[1]);
			if (g == null || !manager(g, me)) {
				im.send(s, P, "modificationGroupBriefDefeat", t(String.class), "修改群介绍失败");
				break;
			}
			g.info.setBrief((String) p[0]);
			im.send(s, P, "modificationGroupBriefSuccess", t(String.class), p[0]);
			break;
		case "applyGroup":
			g = group(p[0]);
			if (g == null || g.members.containsKey(me)) {
				im.send(s, P, "applyDefeat", t(String.class), g == null ? "群不存在" : "您已是该群成员");
				break;
			}
			g.applicants.add(me);
			notice(g, EnumGroupNoticeType.JOIN, me, me, managers(g));
			im.send(s, P, "applySuccess", t(String.class), "请求发送成功");
			break;
		case "getApplicantInfo":
			if (im.info((String) p[0]) != null) {
				im.send(s, P, "applicant", t(UserInfo.class), im.info((String) p[0]));
			}
			break;
		case "agreeApply":
			g = group(p[1]);
			String applicant = (String) p[0];
			if (g == null || !manager(g, me) || !g.applicants.remove(applicant)) {
				im.send(s, P, "agreeDefeat", t(String.class, Integer.class), "申请不存在或已处理", p[1]);
				break;
			}
			g.members.put(applicant, EnumGroupMemberType.GROUP_MEMBER);
			im.send(s, P, "agreeSuccess", t(String.class, Integer.class), applicant, g.info.getId());
			im.push(applicant, P, "beAgreed", t(CustomGroup.class), g.info);
			break;
		case "inviteMember":
			g = group(p[0]);
			if (g == null || !g.members.containsKey(me)) {
				im.send(s, P, "inviteDefeat", t(String.class), "邀请失败");
				break;
			}
			List<String> invited = new ArrayList<>();
			for (String user : (List<String>) p[1]) {
				if (im.info(user) != null && g.members.putIfAbsent(user, EnumGroupMemberType.GROUP_MEMBER) == null) {
					invited.add(user);
					im.push(user, P, "beInvited", t(CustomGroup.class), g.info);
				}
			}
			notice(g, EnumGroupNoticeType.INVITE, null, me, invited);
			im.send(s, P, "inviteSuccess", t(String.class, Integer.class, List.class), g.info.getName(), g.info.getId(), invited);
			break;
		case "deleteGroupMember":
			g = group(p[1]);
			String member = (String) p[0];
			EnumGroupMemberType type = g == null ? null : g.members.get(member);
			if (type == null || !manager(g, me) || type == EnumGroupMemberType.GROUP_LEADE
					|| (type == EnumGroupMemberType.GROUP_ADMINISTRATOR && g.members.get(me) != EnumGroupMemberType.GROUP_LEADE)) {
				im.send(s, P, "deleteDefeat", t(String.class), "移除成员失败");
				break;
			}
			List<String> told = members(g.info.getId().toString());
			g.members.remove(member);
			told.remove(me);
			notice(g, EnumGroupNoticeType.REMOVE, member, me, told);
			im.send(s, P, "deleteSuccess", t(String.class, Integer.class), member, g.info.getId());
			break;
		case "addAdministrator":
			g = group(p[0]);
			if (g == null || g.members.get(me) != EnumGroupMemberType.GROUP_LEADE) {
				im.send(s, P, "addAdministratorDefeat", t(Integer.class, String.class), p[0], "只有群主能设置管理员");
				break;
			}
			List<String> set = new ArrayList<>();
			for (String user : (List<String>) p[1]) {
				if (g.members.replace(user, EnumGroupMemberType.GROUP_MEMBER, EnumGroupMemberType.GROUP_ADMINISTRATOR)) {
					set.add(user);
					notice(g, EnumGroupNoticeType.SET_ADMINISTRATOR, user, me, Collections.singletonList(user));
				}
			}
			im.send(s, P, "addAdministratorSuccess", t(Integer.class, List.class), g.info.getId(), set);
			break;
		case "deleteAdministrator":
			g = group(p[0]);
			String admin = (String) p[1];
			if (g == null || g.members.get(me) != EnumGroupMemberType.GROUP_LEADE
					|| !g.members.replace(admin, EnumGroupMemberType.GROUP_ADMINISTRATOR, EnumGroupMemberType.GROUP_MEMBER)) {
				im.send(s, P, "deleteAdministratorDefeat", t(String.class), "取消管理员失败");
				break;
			}
			notice(g, EnumGroupNoticeType.REMOVE_ADMINISTRATOR, admin, me, Collections.singletonList(admin));
			im.send(s, P, "deleteAdministratorSuccess", t(Integer.class, String.class), g.info.getId(), admin);
			break;
		case "exitGroup":
			g = group(p[0]);
			if (g == null || !g.members.containsKey(me) || g.members.get(me) == EnumGroupMemberType.GROUP_LEADE) {
				im.send(s, P, "exitDefeat", t(String.class), g != null && g.members.containsKey(me) ? "群主不能退群，请解散该群" : "您不在该群");
				break;
			}
			g.members.remove(me);
			notice(g, EnumGroupNoticeType.EXIT, me, me, managers(g));
			im.send(s, P, "exitSuccess", t(Integer.class), g.info.getId());
			break;
		case "dissolutionGroup":
			g = group(p[0]);
			if (g == null || g.members.get(me) != EnumGroupMemberType.GROUP_LEADE) {
				im.send(s, P, "dissolutionDefeat", t(Integer.class), p[0]);
				break;
			}
			groups.remove(g.info.getId());
			List<String> others = new ArrayList<>(g.members.keySet());
			others.remove(me);
			notice(g, EnumGroupNoticeType.DISMISS, g.info.getName(), me, others);
			im.send(s, P, "dissolutionSuccess", t(Integer.class), g.info.getId());
			break;
		default:
			return false;
		}
		return true;
	}
}
