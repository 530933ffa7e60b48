/*
 * Takes the results of group operations and mirrors them into the local xUtils database, then
 * pushes the changes to whichever screens are open. Those operations cover the group list,
 * creating, viewing and renaming a group, admin changes, leaving, dissolving, invites and group
 * notices. Every row written is tagged with the logged-in user's id from MyApplication, and every
 * screen is reached through its static instance field after a null check. inNotice and
 * offlineInnotice both store a generic CustomGroupNotice and a type-specific notice row that share
 * one generated noticeId. Only inNotice also updates the message list, and it applies more local
 * role and membership changes than the offline path. Most database failures are printed and then
 * ignored, so the method simply stops partway.
 */
package com.belviro.android.hmt.network;

import android.util.Log;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.CreateGroupActivity;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.GroupDetailActivity;
import com.belviro.android.hmt.activity.GroupEditActivity;
import com.belviro.android.hmt.activity.GroupManagerActivity;
import com.belviro.android.hmt.activity.GroupManagerMemActivity;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.InviteRefresherActivity;
import com.belviro.android.hmt.activity.RequestAddGroupActivity;
import com.belviro.android.hmt.activity.SearchGroupActivity;
import com.belviro.android.hmt.activity.SearchGroupDetailAcitivity;
import com.belviro.android.hmt.activity.ServiceProviderActivity;
import com.belviro.android.hmt.activity.ShareToGroupActivity;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.entity.CustomGroupMemberEntivity;
import com.belviro.android.hmt.entity.CustomGroupNotice;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.entity.GroupNoticeMessageEntity;
import com.belviro.android.hmt.entity.NoticeDeletManagerEntivity;
import com.belviro.android.hmt.entity.NoticeDeletMemberEntity;
import com.belviro.android.hmt.entity.NoticeDimissEntity;
import com.belviro.android.hmt.entity.NoticeExitGroupEntity;
import com.belviro.android.hmt.entity.NoticeRequestAddGroupEntity;
import com.belviro.android.hmt.entity.NoticeSetGroupManagerEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.fragment.MygroupFragment;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.enums.EnumGroupMemberType;
import com.belviro.enums.EnumGroupNoticeType;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.GroupNotice;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.GroupMemberVo;
import com.belviro.hmt.vo.Page;
import com.belviro.hmt.vo.newest.GroupNoticeNewestVo;
import com.belviro.hmt.vo.newest.NewestVo;
import com.belviro.tools.Client;
import com.belviro.tools.NewestVoTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class CustomGroupProcessor{

	/**
	 * Database handle taken once when the processor is constructed; all reads and writes in the
	 * methods below go through it.
	 */
	DbManager dm = Dbutils.getInstance().getDM();
	private WhereBuilder wb = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid());

	
	//成功获取我的群列表
	public void myGroup(List<CustomGroup> createGroupList,List<CustomGroup> manerGroupList,List<CustomGroup> joinGroupList){
		// These three lists hold the same entity objects that are saved below, so the screens get
		// exactly what was written to the database.
		List<CustomGroupEntivity> createGroups = new ArrayList<CustomGroupEntivity>();
		List<CustomGroupEntivity> managerGroups = new ArrayList<CustomGroupEntivity>();
		List<CustomGroupEntivity> joinGroups = new ArrayList<CustomGroupEntivity>();
		try {
			// Deleting by class with no condition clears the whole group table, not only this
			// user's rows, so the three server lists fully replace the local snapshot; empty lists
			// leave the table empty.
			dm.delete(CustomGroupEntivity.class);
			for (CustomGroup group : createGroupList) {
				CustomGroupEntivity eg = new CustomGroupEntivity();
				eg.setUserName(MyApplication.instance.hmtUser.getUserid());
				eg.setGroupName(group.getName());
				eg.setGroupId(group.getId());
				eg.setPicURL(group.getGrouphead());
				eg.setGroupType(group.getGrouptype());
				// The role strings "create", "manager" and "join" are the same values that
				// inNotice writes into userLimits when an admin role is granted or taken away.
				eg.setUserLimits("create");
				createGroups.add(eg);
				dm.save(eg);
			}
			for (CustomGroup group : manerGroupList) {
				CustomGroupEntivity eg = new CustomGroupEntivity();
				eg.setUserName(MyApplication.instance.hmtUser.getUserid());
				eg.setGroupName(group.getName());
				eg.setGroupId(group.getId());
				eg.setPicURL(group.getGrouphead());
				eg.setGroupType(group.getGrouptype());
				eg.setUserLimits("manager");
				managerGroups.add(eg);
				dm.save(eg);
			}
			for (CustomGroup group : joinGroupList) {
				CustomGroupEntivity eg = new CustomGroupEntivity();
				eg.setUserName(MyApplication.instance.hmtUser.getUserid());
				eg.setGroupName(group.getName());
				eg.setGroupId(group.getId());
				eg.setPicURL(group.getGrouphead());
				eg.setGroupType(group.getGrouptype());
				eg.setUserLimits("join");
				joinGroups.add(eg);
				dm.save(eg);
			}

			// The group list fragment is refreshed only while the home screen also exists; the
			// share screen is refreshed on its own.
			if ((HomeActivity.homeActivity != null)
					&& (MygroupFragment.mygroupFragment != null)) {
				//刷新我的群列表
				MygroupFragment.mygroupFragment
						.setView(createGroups, managerGroups, joinGroups);
			}
			if (ShareToGroupActivity.instance!=null) {
				ShareToGroupActivity.instance.setView(createGroups, managerGroups, joinGroups);
			}
		} catch (Exception e) {
			// A failure partway through leaves the rows saved so far in place and skips both
			// screen refreshes.
			e.printStackTrace();
		}
	}

	/**
	 * 创建群
	 */
	public void creatSuccess(CustomGroup cg) {
		// The create screen is told about success before the local row is saved, so it reacts even
		// if the save below fails.
		if (CreateGroupActivity.createGroupActivity!=null) {
			//创建群成功
			CreateGroupActivity.createGroupActivity.createSunccess();
		}
		CustomGroupEntivity eg = new CustomGroupEntivity();
		eg.setUserName(MyApplication.instance.hmtUser.getUserid());
		eg.setGroupName(cg.getName());
		eg.setGroupId(cg.getId());
		eg.setPicURL(cg.getGrouphead());
		eg.setGroupType(cg.getGrouptype());
		// Unlike myGroup, this row also stores the brief.
		eg.setBrief(cg.getBrief());
		eg.setUserLimits("create");
		try {
			// The fragment gets the new entity only after a successful save; a DbException skips
			// that refresh.
			dm.save(eg);
			if (MygroupFragment.mygroupFragment != null) {
				//刷新我的群列表
				MygroupFragment.mygroupFragment.createSucess(eg);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 创建群失败
	 */
	public void creatDefeat(String result) {
	}

	/**
	 * Search results and paging info are passed straight to the search screen without being
	 * stored.
	 */
	public void findResults(List<CustomGroup> cgs, Page page) {
		if (SearchGroupActivity.searchGroupActivity!=null) {
			//刷新列表
			SearchGroupActivity.searchGroupActivity.loadForPager(cgs,page);
		}
	}

	/*
	 * 成功获取群详情信息
	 */
	public void groupDetailSuccess(CustomGroup cg, List<GroupMemberVo> listMembers) {
		// The members are collected in this list so the detail page receives the same objects that
		// were saved.
		List<CustomGroupMemberEntivity> cgms = new ArrayList<CustomGroupMemberEntivity>();
		try {
			// 保存群成员到数据库
			dm.delete(CustomGroupMemberEntivity.class);
			for (GroupMemberVo member : listMembers) {
				CustomGroupMemberEntivity cgme = new CustomGroupMemberEntivity();
				cgme.setGroupId(member.getGroupId());
				// The member type is stored by its enum name, and the admin methods below compare
				// and write values in that same form.
				cgme.setGroupMemberType(member.getMemberType().name());
				cgme.setGroupMemName(member.getUserName());
				// A member with no UserInfo throws a NullPointerException here, and the
				// DbException handler does not catch it.
				cgme.setGroupMemNickName(member.getUserInfo().getNickname());
				//头像
				cgme.setPicURL(member.getUserInfo().getHeadpic());
				// The owner column is the logged-in user, not the member, so each stored member
				// list belongs to this account.
				cgme.setUserName(MyApplication.instance.hmtUser.getUserid());
				cgms.add(cgme);
				dm.save(cgme);
			}
			if (GroupDetailActivity.groupDetailActivity!=null) {
				//刷新群详情页
				GroupDetailActivity.groupDetailActivity.setView(cg, cgms);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	
	/*
	 * 获取群详情信息 失败
	 */
	public void groupDetailDefeat(String result) {
		// Passes the server's failure text on to the detail page when that page is open.
		if (GroupDetailActivity.groupDetailActivity!=null) {
			//获取群详情信息失败
			GroupDetailActivity.groupDetailActivity.getDataDefault(result);;
		}
	}
	
	/*
	 * 成功修改群介绍或公告
	 */
	public void modificationGroupBriefSuccess(String result) {
		// The edit screen is used for both brief and notice edits, so success and failure both go
		// to that one screen.
		if (GroupEditActivity.groupEditActivity!=null) {
			//修改群介绍或公告成功
			GroupEditActivity.groupEditActivity.reviseSuccess(result);
		}
	}

	/*
	 * 修改群介绍或公告 失败
	 */
	public void modificationGroupBriefDefeat(String result) {
		if (GroupEditActivity.groupEditActivity!=null) {
			//修改群介绍或公告失败
			GroupEditActivity.groupEditActivity.reviseFail(result);
		}
	}

	/*
	 * 成功修改群名称
	 */
	public void modificationGroupNameSuccess(String result, String name, Integer groupId) {
		//判断是不是当前正在进行操作的客户端队员自己做的操作
		boolean flag = result.equals(MyApplication.instance.hmtUser.getUserid());
		if ((GroupEditActivity.groupEditActivity!=null)&flag) {
			// 自己改名成功，提示修改群名称成功
			GroupEditActivity.groupEditActivity.reviseSuccess(name);
		}

		try {
			//更新本地群名称
			WhereBuilder wb = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId","=",groupId);
			KeyValue kv = new KeyValue("groupName", name);	
			dm.update(CustomGroupEntivity.class, wb, kv);
			
			// The list refresh is tied to the home screen existing, the same way as in myGroup.
			if ((HomeActivity.homeActivity != null)&& (MygroupFragment.mygroupFragment != null)) {
				//刷新群列表
			    MygroupFragment.mygroupFragment.refreshMygroup();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The detail page is updated for every rename, including one made by another member.
		if (GroupDetailActivity.groupDetailActivity!=null) {
			//修改群名称成功
			GroupDetailActivity.groupDetailActivity.updateGroupName(true, name);
		}
		
		// The chat-message table is matched on groupId as a string ("" + groupId), while the group
		// table above is matched on the Integer.
		WhereBuilder wbMessage = WhereBuilder.b("groupId","=",""+groupId).and("userName", "=", MyApplication.instance.hmtUser.getUserid());
		try {
			// Only the first matching message row gets the new name; if there is no such row,
			// nothing changes.
			GroupMessageEntity gme = dm.selector(GroupMessageEntity.class).where(wbMessage).findFirst();
			if (gme!=null) {
				gme.setGroupName(name);
			    dm.update(gme);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 修改群名称 失败
	 */
	public void modificationGroupNameDefeat(String result) {
		// Failure text goes to the same reviseFail path used for brief edits.
		if (GroupEditActivity.groupEditActivity!=null) {
			//修改群名称失败
			GroupEditActivity.groupEditActivity.reviseFail(result);
		}
	}
	
	//向群主申请加入群
	public void applySuccess(String result){
		// Both request screens get a fixed confirmation text on success; the server result is not
		// shown.
		if (RequestAddGroupActivity.requestAddGroupActivity!=null) {
			RequestAddGroupActivity.requestAddGroupActivity.reuqestFeedback("请求发送成功");
		}
		if (SearchGroupDetailAcitivity.searchGroupDetailAcitivity!=null) {
			SearchGroupDetailAcitivity.searchGroupDetailAcitivity.reuqestFeedback("请求发送成功");
		}
	}

	public void applyDefeat(String result){
		// On failure the server's text is shown instead, on whichever of the two request screens
		// is open.
		if (RequestAddGroupActivity.requestAddGroupActivity!=null) {
			//请求发送失败
			RequestAddGroupActivity.requestAddGroupActivity.reuqestFeedback(result);
		}
		if (SearchGroupDetailAcitivity.searchGroupDetailAcitivity!=null) {
			SearchGroupDetailAcitivity.searchGroupDetailAcitivity.reuqestFeedback(result);
		}
	}

	//从服务器成功删除群成员
	public void deleteSuccess(String result,Integer groupId){
		// Removing a member only notifies the manage-members screen here; no local member row is
		// changed in this method.
		if (GroupManagerMemActivity.groupManagerMemActivity!=null) {
			//服务器删除群成员成功
			GroupManagerMemActivity.groupManagerMemActivity.serverDeleteSuccess(result,groupId);
			
		}
	}
	
	//从服务器删除群成员失败
	public void deleteDefeat(String result){
		// The failure text goes to the same screen that started the deletion.
		if (GroupManagerMemActivity.groupManagerMemActivity!=null) {
			//服务器删除群成员失败
			GroupManagerMemActivity.groupManagerMemActivity.serverDeleteDefault(result);
		}
	}
	
	//从服务器设置管理员成功
	public void addAdministratorSuccess(Integer groupId,List<String> result){
		try {
			// Each id in result is a member promoted on the server; the matching local member row
			// for this group is set to the administrator type.
			for (String member : result) {
				WhereBuilder wb =  WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", groupId).and("groupMemName", "=", member);
				// findFirst returns null when the member is not stored locally, for example after
				// the table was refilled for another group. The NullPointerException that follows
				// stops the loop, so later members and the screen refresh are skipped.
				CustomGroupMemberEntivity cgme = dm.selector(CustomGroupMemberEntivity.class).where(wb).findFirst();
				cgme.setGroupMemberType(EnumGroupMemberType.GROUP_ADMINISTRATOR.name());
				dm.update(cgme);
			}
			
			if (GroupManagerMemActivity.groupManagerMemActivity!=null) {
				//服务器设置管理员成功
				GroupManagerMemActivity.groupManagerMemActivity.serverSetMamanagerSuccess();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addAdministratorDefeat(Integer groupId,String result){
		// The failure text is forwarded to the manage-members screen.
		if (GroupManagerMemActivity.groupManagerMemActivity!=null) {
			//设置管理员失败
			GroupManagerMemActivity.groupManagerMemActivity.addAdministratorDefeat(result);
		}
	}

    public void deleteAdministratorSuccess(Integer groupId,String userId) {
		Log.i("lssl", "sssss");
		// The row is found by owner, group and member id, the same three keys used when promoting.
		WhereBuilder wb =  WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", groupId).and("groupMemName", "=", userId);
		try {
			// A missing row throws a NullPointerException on the next line, which is caught, so
			// the manager screen is not refreshed.
			CustomGroupMemberEntivity cgme = dm.selector(CustomGroupMemberEntivity.class).where(wb).findFirst();
			cgme.setGroupMemberType(EnumGroupMemberType.GROUP_MEMBER.name());
			dm.update(cgme);
			if (GroupManagerActivity.groupManagerActivity!=null) {
				//删除管理员成功
				GroupManagerActivity.groupManagerActivity.setView();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    
    public void deleteAdministratorDefeat(String result) {
		// The failure text goes to the manager screen, which is the screen refreshed on success.
		if (GroupManagerActivity.groupManagerActivity!=null) {
			//删除管理员失败
			GroupManagerActivity.groupManagerActivity.deleteAdministratorDefeat(result);
		}
	}
    
    public void inviteSuccess(String name, Integer groupId, List<String> userNames){
		// Only the invite screen is told; no local group or member rows change.
		if (InviteRefresherActivity.inviteRefresherActivity!=null) {
			InviteRefresherActivity.inviteRefresherActivity.inviteSuccess(name);
		}
	}
	
	public void inviteDefeat(String name){
		// The invite screen is told about the failure in the same way.
		if (InviteRefresherActivity.inviteRefresherActivity!=null) {
			InviteRefresherActivity.inviteRefresherActivity.inviteDefault(name);
		}
	}

	public void exitSuccess(final Integer groupId) {
		// The chat screen keeps its group id as a String, so the Integer is turned into a string
		// before comparing.
		if (GroupChatActivity.mGroupChatActivity!=null && GroupChatActivity.mGroupChatActivity.groupId.equals(groupId+"")) {
			// finish is posted through runOnUiThread so it runs on the main thread whatever thread
			// delivers this result.
			GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					GroupChatActivity.mGroupChatActivity.finish();
				}
			});
		}
		if (GroupDetailActivity.groupDetailActivity!=null) {
			//退群时隐藏等待框并关闭群详情页
			GroupDetailActivity.groupDetailActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The progress dialog may never have been created, so it is hidden only when
					// present, before the page is closed.
					if (GroupDetailActivity.groupDetailActivity.sfProgrssDialog!=null) {
						GroupDetailActivity.groupDetailActivity.sfProgrssDialog.hideCustomProgressDialog();
					}
					GroupDetailActivity.groupDetailActivity.finish();
				}
			});
		}
		
		try {
			WhereBuilder wbCGE = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", groupId);
			// Only this user's row for the group is deleted, and the list fragment then reloads
			// from the database.
			dm.delete(CustomGroupEntivity.class,wbCGE);
			if ((HomeActivity.homeActivity != null)&& (MygroupFragment.mygroupFragment != null)) {
				//刷新我的群列表
			    MygroupFragment.mygroupFragment.refreshMygroup();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		// Clears any stored chat message for the group, keyed by the group id as a string.
		ChatUtils.deleteMessageIfExit(""+groupId);
		if (GroupChatActivity.mGroupChatActivity!=null) {
			if (GroupChatActivity.mGroupChatActivity.groupId.equals(groupId+"")) {
				GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						GroupChatActivity.mGroupChatActivity.finish();
					}
				});
			}
		}
		
		
	}

	public void exitDefeat(String result) {
		if (GroupDetailActivity.groupDetailActivity!=null) {
			//退出群失败
			GroupDetailActivity.groupDetailActivity.exitGroupDefault(result);
		}
	}

	public void dissolutionSuccess(final Integer groupId) {
		if (GroupChatActivity.mGroupChatActivity!=null) {
			if (GroupChatActivity.mGroupChatActivity.groupId.equals(groupId+"")) {
				GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						GroupChatActivity.mGroupChatActivity.finish();
					}
				});
			}
		}
		// The detail page is closed on its UI thread after hiding the wait dialog and showing a
		// short success toast.
		if (GroupDetailActivity.groupDetailActivity!=null) {
			GroupDetailActivity.groupDetailActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (GroupDetailActivity.groupDetailActivity.sfProgrssDialog!=null) {
						//取消解散过程的等待
						GroupDetailActivity.groupDetailActivity.sfProgrssDialog.hideCustomProgressDialog();
					}
					//解散成功后finish掉群详情页面
					Toast.makeText(NewApplication.instance, "解散群成功", Toast.LENGTH_SHORT).show();
					GroupDetailActivity.groupDetailActivity.finish();
				}
			});
		}
		
		try {
			// As in exitSuccess, this user's row for the group is removed and the group list
			// reloads.
			WhereBuilder wbCGE = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", groupId);
			dm.delete(CustomGroupEntivity.class,wbCGE);
			if ((HomeActivity.homeActivity != null)&& (MygroupFragment.mygroupFragment != null)) {
				//刷新我的群列表
			    MygroupFragment.mygroupFragment.refreshMygroup();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		// Stored chat messages for the dissolved group are cleared by their string group id.
		ChatUtils.deleteMessageIfExit(""+groupId);
		if (GroupChatActivity.mGroupChatActivity!=null) {
			if (GroupChatActivity.mGroupChatActivity.groupId.equals(groupId)) {
				GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						GroupChatActivity.mGroupChatActivity.finish();
					}
				});
			}
		}
		
	}

	public void dissolutionDefeat(Integer dialog) {
	}

	public void applicant(UserInfo ui) {
		// Hands the applicant's profile to the service screen, which fills in its join-request
		// fields.
		if (ServiceProviderActivity.serviceProviderActivity!=null) {
			// 赋值操作
			ServiceProviderActivity.serviceProviderActivity.joinGroupSetInfo(ui);
		}
	}

	public void agreeSuccess(String name, Integer groupId) {
		if (ServiceProviderActivity.serviceProviderActivity!=null) {
			// The success callback on the service screen is posted to its UI thread.
			ServiceProviderActivity.serviceProviderActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// 同意成功
					ServiceProviderActivity.serviceProviderActivity.addsuccess();
				}
			});
		}
	}

	public void agreeDefeat(String result, Integer groupId) {
		// The failure text is forwarded without posting to the UI thread, unlike agreeSuccess.
		if (ServiceProviderActivity.serviceProviderActivity!=null) {
			// 同意失败
			ServiceProviderActivity.serviceProviderActivity.agreeDefeat(result);
		}
	}

	//被邀请入群
	public void beInvited(CustomGroup group) {
		CustomGroupEntivity eg = new CustomGroupEntivity();
		eg.setUserName(MyApplication.instance.hmtUser.getUserid());
		eg.setGroupName(group.getName());
		eg.setGroupId(group.getId());
		eg.setPicURL(group.getGrouphead());
		eg.setGroupType(group.getGrouptype());
		eg.setBrief(group.getBrief());
		// An invited user always gets the "join" role.
		eg.setUserLimits("join");
		
		// The fragment is updated before the save, so the group is shown even if the save throws.
		if (MygroupFragment.mygroupFragment != null) {
			//刷新我的群列表
			MygroupFragment.mygroupFragment.joinGroup(eg);
		}
		
		try {
			dm.save(eg);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}


	//加群请求被同意
	public void beAgreed(CustomGroup group) {
		CustomGroupEntivity eg = new CustomGroupEntivity();
		eg.setUserName(MyApplication.instance.hmtUser.getUserid());
		eg.setGroupName(group.getName());
		eg.setGroupId(group.getId());
		eg.setPicURL(group.getGrouphead());
		eg.setGroupType(group.getGrouptype());
		eg.setBrief(group.getBrief());
		// An approved join request gives the same "join" role as an invitation, and the screen is
		// again updated before saving.
		eg.setUserLimits("join");
		if (MygroupFragment.mygroupFragment != null) {
			MygroupFragment.mygroupFragment.joinGroup(eg);
		}
		
		try {
			dm.save(eg);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void inNotice(GroupNotice gn) {
		try {
			// The time comes from Client rather than the device clock, and the notice id is the
			// millisecond count followed by a random UUID. For example, 5000 and a UUID u give
			// "5000u", which links the generic notice to its type-specific row.
			Date now = new Date(Client.INSTANCE.currentTimeMillis());
			String noticeId = (now.getTime()+ UUID.randomUUID().toString());

			CustomGroupNotice cgn = new CustomGroupNotice();
			cgn.setGroupId(gn.getGroupid());
			cgn.setGroupName(gn.getGroupName());
			cgn.setNoticeId(noticeId);
			cgn.setDate(now);
			cgn.setDealName(gn.getDealname());
			cgn.setMemberName(gn.getMembername());
			cgn.setUserName(MyApplication.instance.hmtUser.getUserid());
			// The notice type is stored by its enum name; a null type throws here and the notice
			// is dropped by the outer catch.
			cgn.setNoticeType(gn.getNoticeType().name());
			dm.save(cgn);
			
			//群解散通知
			if (gn.getNoticeType() == EnumGroupNoticeType.DISMISS) {
				NoticeDimissEntity nde = new NoticeDimissEntity();
				nde.setUserName(MyApplication.instance.hmtUser.getUserid());
				nde.setNoticeId(noticeId);
				nde.setGroupName(gn.getGroupName());
				nde.setPicUrl(gn.getGroupHeadPic());
				dm.save(nde);

				// A dissolved group is removed from this user's group table and its chat messages
				// are cleared, and an open chat for it is closed.
				WhereBuilder wbCGE = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId","=", gn.getGroupid());
				dm.delete(CustomGroupEntivity.class,wbCGE);
				
				if ((HomeActivity.homeActivity != null)&&(MygroupFragment.mygroupFragment != null) ) {
					//刷新我的群列表
					MygroupFragment.mygroupFragment.refreshMygroup();
				}
				
				ChatUtils.deleteMessageIfExit(""+gn.getGroupid());
				if (GroupChatActivity.mGroupChatActivity!=null) {
					if (GroupChatActivity.mGroupChatActivity.groupId.equals("" + gn.getGroupid())) {
						GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								GroupChatActivity.mGroupChatActivity.finish();
							}
						});
					}
				}
				
			}

			// 群成员退出通知
			if (gn.getNoticeType() == EnumGroupNoticeType.EXIT) {
				NoticeExitGroupEntity neg = new NoticeExitGroupEntity();
				neg.setUserName(MyApplication.instance.hmtUser.getUserid());
				neg.setNoticeId(noticeId);
				neg.setPicUrl(gn.getGroupHeadPic());
				neg.setGroupName(gn.getGroupName());
				dm.save(neg);
			}
			// 群成员加群邀请
			if (gn.getNoticeType() == EnumGroupNoticeType.INVITE) {
			}
			// 群成员被移除
			if (gn.getNoticeType() == EnumGroupNoticeType.REMOVE) {
				//判断被踢群成员是不是自己
				if (MyApplication.instance.hmtUser.getUserid().equals(gn.getMembername())) {
					WhereBuilder wbCGE = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId","=", gn.getGroupid());
					dm.delete(CustomGroupEntivity.class,wbCGE);
					
					if ((HomeActivity.homeActivity != null)&& (MygroupFragment.mygroupFragment != null)) {
						//刷新我的群列表
					    MygroupFragment.mygroupFragment.refreshMygroup();
					}
					
					ChatUtils.deleteMessageIfExit(""+gn.getGroupid());
					if (GroupChatActivity.mGroupChatActivity!=null) {
						if (GroupChatActivity.mGroupChatActivity.groupId.equals("" + gn.getGroupid())) {
							GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									GroupChatActivity.mGroupChatActivity.finish();
								}
							});
						}
					}
					
				}
				
                NoticeDeletMemberEntity ndme = new NoticeDeletMemberEntity();
				ndme.setUserName(MyApplication.instance.hmtUser.getUserid());
				ndme.setGroupName(gn.getGroupName());
				ndme.setPicUrl(gn.getGroupHeadPic());
				ndme.setNoticeId(noticeId);
				dm.save(ndme);
			}
			// 群成员被设置为管理员
			if (gn.getNoticeType() == EnumGroupNoticeType.SET_ADMINISTRATOR) {
				// 本地数据库编辑相关成员身份 为 管理员
				WhereBuilder wb = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", gn.getGroupid()).and("groupMemName", "=", gn.getMembername());
				WhereBuilder wbCGE = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId","=", gn.getGroupid());
				KeyValue kv = new KeyValue("groupMemberType",EnumGroupMemberType.GROUP_ADMINISTRATOR.name());
				// "manager" matches the role string that myGroup writes, so the list shows the
				// user in the manager section after the reload.
				KeyValue kvCGE = new KeyValue("userLimits", "manager");
				dm.update(CustomGroupMemberEntivity.class, wb, kv);
				// The user's own group row is promoted only when the promoted member is the
				// current user; other members change only in the member table.
				if (gn.getMembername().equals(MyApplication.instance.hmtUser.getUserid())) {
					// 本地数据库相关群组成员身份 为 管理员
					dm.update(CustomGroupEntivity.class, wbCGE, kvCGE);
					
					if ((HomeActivity.homeActivity != null)&& (MygroupFragment.mygroupFragment != null)) {
						//刷新我的群列表
					    MygroupFragment.mygroupFragment.refreshMygroup();
					}
					
				}

				NoticeSetGroupManagerEntity nsme = new NoticeSetGroupManagerEntity();
				nsme.setUserName(MyApplication.instance.hmtUser.getUserid());
				nsme.setNoticeId(noticeId);
				nsme.setPicUrl(gn.getGroupHeadPic());
				nsme.setGroupName(gn.getGroupName());
				dm.save(nsme);
			}
			// 群成员被取消管理员
			if (gn.getNoticeType() == EnumGroupNoticeType.REMOVE_ADMINISTRATOR) {
				// 本地数据库编辑相关成员身份 为 普通成员
				WhereBuilder wb = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", gn.getGroupid()).and("groupMemName", "=", gn.getMembername());
				WhereBuilder wbCGE = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId","=", gn.getGroupid());
				KeyValue kv = new KeyValue("groupMemberType", EnumGroupMemberType.GROUP_MEMBER.name());
				// Losing the admin role sets this user's group role back to "join", the
				// plain-member value.
				KeyValue kvCGE = new KeyValue("userLimits", "join");
				dm.update(CustomGroupMemberEntivity.class, wb, kv);
				if (gn.getMembername().equals(MyApplication.instance.hmtUser.getUserid())) {
					dm.update(CustomGroupEntivity.class, wbCGE, kvCGE);
					
					if ((HomeActivity.homeActivity != null)&& (MygroupFragment.mygroupFragment != null)) {
						//刷新我的群列表
						MygroupFragment.mygroupFragment.refreshMygroup();
					}
					
				}
				
				NoticeDeletManagerEntivity ndme = new NoticeDeletManagerEntivity();
				ndme.setUserName(MyApplication.instance.hmtUser.getUserid());
				ndme.setNoticeId(noticeId);
				ndme.setGroupName(gn.getGroupName());
				ndme.setPicUrl(gn.getGroupHeadPic());
				dm.save(ndme);
			}
			// 针对群成员加群申请
			if (gn.getNoticeType() == EnumGroupNoticeType.JOIN) {
				NoticeRequestAddGroupEntity nrage = new NoticeRequestAddGroupEntity();
				nrage.setUserName(MyApplication.instance.hmtUser.getUserid());
				nrage.setGroupName(gn.getGroupName());
				nrage.setNoticeId(noticeId);
				// setRequestor is called twice; the second call, with the dealname, is the value
				// that is saved.
				nrage.setRequestor(gn.getUsername());
				nrage.setPicUrl(gn.getGroupHeadPic());
				nrage.setFriendName(gn.getMembername());
				nrage.setGroupId(gn.getGroupid());
				nrage.setRequestor(gn.getDealname());

				// A new join request starts in the "wait_for_dispose" state.
				nrage.setState("wait_for_dispose");
				dm.save(nrage);
			}
			
			// 更新本地通知list  -- MessageFragment
            NewestVo vo = NewestVoTools.create(gn);
			GroupNoticeNewestVo gm = (GroupNoticeNewestVo) vo;
            // The group notice entry is saved or updated through MessageUtils, and MessageFragment
            // gets both the view object and the stored entity.
            GroupNoticeMessageEntity gme = MessageUtils.saveOrUpdateGroupNotice(gm);

			if (MessageFragment.instance!=null) {
				MessageFragment.instance.updateSystem(vo, gme);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//离线信息
	public void offlineInnotice(List<GroupNotice> gns) {
		// Each notice has its own try block, so one failing notice does not stop the rest of the
		// batch.
		for (GroupNotice gn : gns) {
			try {
				Date now = new Date(Client.INSTANCE.currentTimeMillis());
				// Notices in one batch may share a millisecond value, but the random UUID suffix
				// keeps their ids distinct.
				String noticeId = (now.getTime() + UUID.randomUUID().toString());
				
				CustomGroupNotice cgn = new CustomGroupNotice();
				cgn.setGroupId(gn.getGroupid());
				cgn.setGroupName(gn.getGroupName());
				cgn.setNoticeId(noticeId);
				cgn.setDate(now);
				cgn.setDealName(gn.getDealname());
				cgn.setMemberName(gn.getMembername());
				cgn.setUserName(MyApplication.instance.hmtUser.getUserid());
				cgn.setNoticeType(gn.getNoticeType().name());
				// The generic notice row is saved first, as in inNotice, and then one
				// type-specific row.
				dm.save(cgn);

				//群解散通知
				if (gn.getNoticeType() == EnumGroupNoticeType.DISMISS) {
					NoticeDimissEntity nde = new NoticeDimissEntity();
					nde.setUserName(MyApplication.instance.hmtUser.getUserid());
					nde.setNoticeId(noticeId);
					nde.setGroupName(gn.getGroupName());
					nde.setPicUrl(gn.getGroupHeadPic());
					dm.save(nde);
					
					WhereBuilder wbCGE = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId","=", gn.getGroupid());
					// This branch matches the DISMISS branch of inNotice: the group row is removed
					// and the list reloaded.
					dm.delete(CustomGroupEntivity.class,wbCGE);
					
					if ((HomeActivity.homeActivity != null)&&(MygroupFragment.mygroupFragment != null)) {
						//刷新我的群列表
						MygroupFragment.mygroupFragment.refreshMygroup();
					}
					
					ChatUtils.deleteMessageIfExit(""+gn.getGroupid());
					if (GroupChatActivity.mGroupChatActivity!=null) {
						if (GroupChatActivity.mGroupChatActivity.groupId.equals("" + gn.getGroupid())) {
							GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									GroupChatActivity.mGroupChatActivity.finish();
								}
							});
						}
					}
					
				}

				// 群成员退出通知
				if (gn.getNoticeType() == EnumGroupNoticeType.EXIT) {
					NoticeExitGroupEntity neg = new NoticeExitGroupEntity();
					neg.setUserName(MyApplication.instance.hmtUser.getUserid());
					neg.setNoticeId(noticeId);
					neg.setPicUrl(gn.getGroupHeadPic());
					neg.setGroupName(gn.getGroupName());
					dm.save(neg);
				}
				// 群成员加群邀请
				if (gn.getNoticeType() == EnumGroupNoticeType.INVITE) {
				}
				// 群成员被移除
				if (gn.getNoticeType() == EnumGroupNoticeType.REMOVE) {
					// The removal notice row is saved first. When the removed member is the
					// current user, only the chat messages are cleared and an open chat is closed;
					// the group row is not deleted on this path.
					NoticeDeletMemberEntity ndme = new NoticeDeletMemberEntity();
					ndme.setUserName(MyApplication.instance.hmtUser.getUserid());
					ndme.setGroupName(gn.getGroupName());
					ndme.setPicUrl(gn.getGroupHeadPic());
					ndme.setNoticeId(noticeId);
					dm.save(ndme);
					
					if (MyApplication.instance.hmtUser.getUserid().equals(gn.getMembername())) {
						ChatUtils.deleteMessageIfExit(""+gn.getGroupid());
						if (GroupChatActivity.mGroupChatActivity!=null) {
							if (GroupChatActivity.mGroupChatActivity.groupId.equals("" + gn.getGroupid())) {
								GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										GroupChatActivity.mGroupChatActivity.finish();
									}
								});
							}
						}
						
					}
				}
				// 群成员被设置为管理员
				if (gn.getNoticeType() == EnumGroupNoticeType.SET_ADMINISTRATOR) {
					// Offline admin promotions only record the notice; no member or group role
					// rows are changed here.
					NoticeSetGroupManagerEntity nsme = new NoticeSetGroupManagerEntity();
					nsme.setUserName(MyApplication.instance.hmtUser.getUserid());
					nsme.setNoticeId(noticeId);
					nsme.setPicUrl(gn.getGroupHeadPic());
					nsme.setGroupName(gn.getGroupName());
					dm.save(nsme);
				}
				// 群成员被取消管理员
				if (gn.getNoticeType() == EnumGroupNoticeType.REMOVE_ADMINISTRATOR) {
					
					// Offline admin removals also only record the notice row.
					NoticeDeletManagerEntivity ndme = new NoticeDeletManagerEntivity();
					ndme.setUserName(MyApplication.instance.hmtUser.getUserid());
					ndme.setNoticeId(noticeId);
					ndme.setGroupName(gn.getGroupName());
					ndme.setPicUrl(gn.getGroupHeadPic());
					dm.save(ndme);
				}
				// 针对群成员加群申请
				if (gn.getNoticeType() == EnumGroupNoticeType.JOIN) {
					NoticeRequestAddGroupEntity nrage = new NoticeRequestAddGroupEntity();
					nrage.setUserName(MyApplication.instance.hmtUser.getUserid());
					nrage.setGroupName(gn.getGroupName());
					nrage.setNoticeId(noticeId);
					nrage.setRequestor(gn.getUsername());
					nrage.setPicUrl(gn.getGroupHeadPic());
					nrage.setFriendName(gn.getMembername());
					nrage.setGroupId(gn.getGroupid());
					// As in inNotice, the second setRequestor call decides the stored requestor.
					nrage.setRequestor(gn.getDealname());
					
					nrage.setState("wait_for_dispose");
					dm.save(nrage);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 重新调整群成员列表：群主、管理员、普通成员依次排列
	 */
	public List<GroupMemberVo> resetList(List<GroupMemberVo> listMembers) {
		// Builds a new list in three passes, one per role name, so entries keep their input order
		// within each role. An entry whose getMemberType() equals none of the three names is left
		// out.
		List<GroupMemberVo> listAll = new ArrayList<GroupMemberVo>();
		for (GroupMemberVo gmv : listMembers) {
			if (gmv.getMemberType().equals(EnumGroupMemberType.GROUP_LEADE.name())) {
				listAll.add(gmv);
			}
		}
		for (GroupMemberVo gmv : listMembers) {
			if (gmv.getMemberType().equals(EnumGroupMemberType.GROUP_ADMINISTRATOR.name())) {
				listAll.add(gmv);
			}
		}
		for (GroupMemberVo gmv : listMembers) {
			if (gmv.getMemberType().equals(EnumGroupMemberType.GROUP_MEMBER.name())) {
				listAll.add(gmv);
			}
		}
		return listAll;
	}

	//针对栏目设置获取群通知内容
	private String getGroupNoticeContent(GroupNotice gn){

		// Notice types not handled below return null.
		String noticeContent = null;
		// 群成员加群申请
		if (gn.getNoticeType() == EnumGroupNoticeType.JOIN) {
			noticeContent = (gn.getUsername() + "申请加入" + gn.getGroupName());
		}
		// 群成员退出通知
		else if (gn.getNoticeType() == EnumGroupNoticeType.EXIT) {
			noticeContent = (gn.getUsername() + "已退出" + gn.getGroupName());
		}
		// 群组解散
		else if (gn.getNoticeType() == EnumGroupNoticeType.DISMISS) {
			noticeContent = (gn.getGroupName() + "已被群主解散");
		}
		// 群成员加群邀请
		else if (gn.getNoticeType() == EnumGroupNoticeType.INVITE) {
			noticeContent = (gn.getUsername() + "邀请你加入" + gn.getGroupName());
		}
		// 群成员被移除
		else if (gn.getNoticeType() == EnumGroupNoticeType.REMOVE) {
			// The text depends on whether the removed member is the current user. In the self case
			// the member name is also the name placed after "你已被".
			if (gn.getMembername().equals(MyApplication.instance.hmtUser.getUserid())) {
				noticeContent = "你已被" + gn.getMembername() + "移出" + gn.getGroupName();
			} else {
				noticeContent = gn.getMembername() + "已被移出" + gn.getGroupName();
			}
		}
		// 群成员被取消管理员
		else if (gn.getNoticeType() == EnumGroupNoticeType.REMOVE_ADMINISTRATOR) {
			// The removal text names getUsername() as the person acting.
			noticeContent = "你已被" + gn.getUsername() + "移除" + gn.getGroupName() + "管理员";
		}
		// 群成员被设置为管理员
		else if (gn.getNoticeType() == EnumGroupNoticeType.SET_ADMINISTRATOR) {
			noticeContent = "已将你设置为" + gn.getGroupName() + "的管理员";
		}

		return noticeContent;
	}
}
