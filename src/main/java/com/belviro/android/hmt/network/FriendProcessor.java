/*
 * Routes friend-related results (friend lists, add requests and their answers, deletions, presence
 * changes, remark edits) to whichever screens are currently alive, reached through their static
 * instance fields, and mirrors them into the local xUtils database. Screen work posted with
 * runOnUiThread re-checks the static reference inside the Runnable, because the screen may have
 * closed before the Runnable runs. Database rows are keyed by the current user's id from
 * MyApplication.instance.hmtUser plus the friend's name. When a friendship is formed, a "you are
 * now friends" notice is built and passed through updatePrivateMessageFragment to MessageFragment.
 */
package com.belviro.android.hmt.network;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.TopActivityUtils;
import com.belviro.android.hmt.activity.AddFriendActivity;
import com.belviro.android.hmt.activity.FriendDetailActivity;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.NewFriends;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.ShareToFriendActivity;
import com.belviro.android.hmt.entity.AddFriendMessageEntity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.ContactPersonFriendGroup;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.entity.ValidateNoticeMessageEntity;
import com.belviro.android.hmt.fragment.ContactPersonFragment;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.AppForgroundUtils;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.CurrentPageUtils;
import com.belviro.android.hmt.util.MessageListener;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.mall.utils.ContactSellerUtils;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumNewestType;
import com.belviro.hmt.domain.AddFriendMessage;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.FriendVo;
import com.belviro.hmt.vo.UserInfoVo;
import com.belviro.hmt.vo.newest.NewestVo;
import com.belviro.hmt.vo.newest.PrivateNewestVo;
import com.belviro.hmt.vo.newest.ValidateNewestVo;
import com.belviro.tools.NewestVoTools;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class FriendProcessor {
	
	public static int i = 1;
	/**
	 * Fetched when the processor is created. insertDatabase reassigns it on its worker thread.
	 * rejectAddFriendSucess and updateFriendSuccess read this field; the other database methods
	 * fetch a local manager instead.
	 */
	DbManager dm = Dbutils.getInstance().getDM();
	
	/**
	 * Receives the full friend and group lists for the current user and hands them to the contact
	 * screen and the share screen, each only if it exists.
	 */
	public void putFriends(List<FriendVo> listFs, List<FriendGroup> listGs) {

		if (ContactPersonFragment.mFragment != null) {
			ContactPersonFragment.mFragment.getData(listFs, listGs);
			 // The local cache is rewritten only inside this branch, so no database refresh
			 // happens while the contact fragment is absent.
			 insertDatabase(listFs,listGs);
		}

		if (ShareToFriendActivity.instance != null) {
			ShareToFriendActivity.instance.updateUI(listFs, listGs);
		}
	}

	
	/**
	 * Opens a private chat with the given person, but only when ContactSellerUtils.fromActivity
	 * has been set beforehand; otherwise the call does nothing.
	 */
	public void jumpToFriend(final FriendVo friendVo) {

		if (ContactSellerUtils.fromActivity != null) {
			MainActivity.mainActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// fromActivity can be cleared between posting and running, for example by an
					// earlier Runnable from this method.
					if (ContactSellerUtils.fromActivity == null) {
						return;
					}

					ContactPersonFriend friendNew;
					Friend friend = friendVo.getFriend();
					UserInfoVo userInfoVo = friendVo.getFriendInfo();
					// With no Friend record the person is not yet a friend, so the display name is
					// their nickname; otherwise the friend's remark name is used.
					if (friend == null) {
						friendNew = new ContactPersonFriend(userInfoVo.getUserInfo().getHeadpic(),
								userInfoVo.getUserInfo().getNickname(), userInfoVo.getUserInfo().getUserid());
					} else {
						friendNew = new ContactPersonFriend(userInfoVo.getUserInfo().getHeadpic(),
								friend.getMarkname(), userInfoVo.getUserInfo().getUserid());
					}
					if (PrivateChatActivity.mPrivateActivity != null) {
						// An open chat is closed when its friendName differs from the chosen
						// display name, so the new chat does not stack on top of a chat with
						// someone else.
						if (!friendNew.getFriendName().equals(PrivateChatActivity.mPrivateActivity.friendName)) {
							PrivateChatActivity.mPrivateActivity.finish();
						}
					}

					Intent intent = new Intent(ContactSellerUtils.fromActivity, PrivateChatActivity.class);
					intent.putExtra("contactPerson", friendNew);
					intent.putExtra("count", 0);
					ContactSellerUtils.fromActivity.startActivity(intent);
					// Clearing the origin makes a repeated callback a no-op until another caller
					// sets it again.
					ContactSellerUtils.fromActivity = null;
				}
			});
		}
	}
	
	/**
	 * Runs on a new thread so the delete and the per-row saves stay off the caller's thread. The
	 * lists are read there after this method returns, so callers should not change them
	 * afterwards.
	 */
	public void insertDatabase(final List<FriendVo> listFs, final List<FriendGroup> listGs) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The database manager is re-fetched on the worker thread and stored in the shared
				// field that other methods also read.
				dm = Dbutils.getInstance().getDM();
				// Replace all cached friends and groups of the current user
				WhereBuilder whereBuilder = WhereBuilder.b("userName","=", MyApplication.instance.hmtUser.getUserid());
				try {
					dm.delete(ContactPersonFriend.class, whereBuilder);
					dm.delete(ContactPersonFriendGroup.class, whereBuilder);
				} catch (DbException e1) {
					// A failed delete is only printed; the inserts below still run, so old and new
					// rows may both remain.
					e1.printStackTrace();
				}
				
				for (int i = 0; i < listFs.size(); i++) {
					ContactPersonFriend contacts = new ContactPersonFriend();
					String markName = listFs.get(i).getFriend().getMarkname();
					// A missing remark falls back to the friend's name. For example, markname null
					// and friendname "u42" gives markName "u42"; the "" + concatenation turns a
					// null friendname into the text "null".
					if (markName == null) {
						contacts.setMarkName("" + listFs.get(i).getFriend().getFriendname());
					} else {
						contacts.setMarkName(listFs.get(i).getFriend().getMarkname());
					}
					contacts.setImgUrl(listFs.get(i).getFriendInfo().getUserInfo().getHeadpic());
					contacts.setGroupId(listFs.get(i).getFriend().getGroupid());
					contacts.setUserName(listFs.get(i).getFriend().getUsername());
					contacts.setFriendName(listFs.get(i).getFriend().getFriendname());
					contacts.setPosition(listFs.get(i).getFriendInfo().getUserInfo().getPosition());
					contacts.setReMark(listFs.get(i).getFriendInfo().getUserInfo().getRemark());
					contacts.setOnLine(listFs.get(i).getFriendInfo().isOnline());
					try {
						// Each row is saved independently, so one failure skips only that friend.
						dm.saveOrUpdate(contacts);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}

				for (int i = 0; i < listGs.size(); i++) {
					ContactPersonFriendGroup contactsg = new ContactPersonFriendGroup();
					contactsg.setGroupName(listGs.get(i).getName());
					contactsg.setGroupId(listGs.get(i).getId());
					contactsg.setSort(listGs.get(i).getSort());
					contactsg.setUserName(listGs.get(i).getUsername());
					// The group status enum is stored by its constant name.
					contactsg.setStatus(listGs.get(i).getStatus().name());
					try {
						dm.saveOrUpdate(contactsg);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	
	/**
	 * Called after a friend request has been sent. It closes the add screen and shows a toast
	 * saying the request succeeded, using the activity as the toast context.
	 */
	public void sendRequestSucess() {
		if (AddFriendActivity.addFriendActivity != null) {
			AddFriendActivity.addFriendActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (AddFriendActivity.addFriendActivity == null) return;
					AddFriendActivity.addFriendActivity.finish();
					Toast.makeText(AddFriendActivity.addFriendActivity, "好友请求发送成功", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	
	public void requestAddFailure() {

	}

	
	/**
	 * Handles the current user agreeing to a request. The add screen is closed. The new friend is
	 * then saved, the matching request row is marked "agree", and the contact list gains a
	 * FriendVo built from the message. Finally a one-count "now friends" notice reaches the
	 * message list.
	 */
	public void addFriendSucess(AddFriendMessage addFriendMessage) throws ParseException
 {
		if (AddFriendActivity.addFriendActivity != null) {
			AddFriendActivity.addFriendActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (AddFriendActivity.addFriendActivity == null) return;
					Toast.makeText(NewApplication.instance, "同意成功", Toast.LENGTH_SHORT).show();
					AddFriendActivity.addFriendActivity.hideLoading();
					AddFriendActivity.addFriendActivity.finish();
				}
			});
		}
		// Request rows are matched on the userId column, while friend rows use userName.
		WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=",
				addFriendMessage.getFriendname());

		ContactPersonFriend contactPersonFriend = new ContactPersonFriend();
		contactPersonFriend.setUserName(MyApplication.instance.hmtUser.getUserid());
		contactPersonFriend.setFriendName(addFriendMessage.getFriendname());
		contactPersonFriend.setMarkName(addFriendMessage.getFriendmarkname());
		contactPersonFriend.setGroupId(addFriendMessage.getGroupid());
		contactPersonFriend.setImgUrl(addFriendMessage.getHeadPic());
		contactPersonFriend.setPosition(addFriendMessage.getPosition());
		DbManager dm = Dbutils.getInstance().getDM();
		try {
			dm.saveOrUpdate(contactPersonFriend);

			// If no request row matches, or the contact fragment is absent, the resulting
			// exception is caught below; the later steps in this block are skipped, but the notice
			// after it is still produced.
			AddFriendMessageEntity msgFriend = dm.selector(AddFriendMessageEntity.class).where(whereBuilder).findFirst();
			msgFriend.setDisposeStatus("agree");
			dm.update(msgFriend);

			UserInfoVo vo = new UserInfoVo();
			UserInfo info = addFriendMessage.getFriendInfo();
			vo.setOnline(addFriendMessage.isFriendOnline());
			vo.setUserInfo(info);
			Friend friend = new Friend();
			friend.setFriendname(addFriendMessage.getFriendname());
			friend.setMarkname(addFriendMessage.getFriendmarkname());
			friend.setUsername(addFriendMessage.getUsername());
			friend.setGroupid(addFriendMessage.getGroupid());
			FriendVo friendvo = new FriendVo();
			friendvo.setFriend(friend);
			friendvo.setFriendInfo(vo);

			if (NewFriends.newFriends != null) NewFriends.newFriends.disposeStatus();
			ContactPersonFragment.mFragment.refreshFriendList(friendvo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The notice text reads "You and <remark name> are now friends, you can chat", with the
		// count set to 1 so it shows as a single unread item.
		PrivateNewestVo privateNewestVo = new PrivateNewestVo();
		privateNewestVo.setContend("你和" + addFriendMessage.getFriendmarkname() + "已成为好友,可以聊天了");
		privateNewestVo.setHeadPic(addFriendMessage.getHeadPic());
		privateNewestVo.setCount(1);
		privateNewestVo.setTime(addFriendMessage.getTime());
		privateNewestVo.setMarkName(addFriendMessage.getFriendmarkname());
		privateNewestVo.setUserid(addFriendMessage.getFriendname());
		privateNewestVo.setNewestType(EnumNewestType.PRVIVATE);
		privateNewestVo.setPosition(addFriendMessage.getPosition());
		if (MessageFragment.instance != null) {
			this.updatePrivateMessageFragment(privateNewestVo);
		}
	}

	/**
	 * Requires a PrivateNewestVo, because the cast fails for any other subtype. It converts the
	 * notice into an unread private text message, wraps it through MessageUtils with the notice's
	 * count, and gives both to MessageFragment. A ParseException from the time string propagates
	 * to the caller.
	 */
	private void updatePrivateMessageFragment(NewestVo newestVo) throws ParseException {
		PrivateNewestVo privateNewestVo = (PrivateNewestVo) newestVo;
		PrivateChatText chattext = new PrivateChatText();
		chattext.setFriendName(privateNewestVo.getUserid());
		chattext.setContent(privateNewestVo.getContend());
		chattext.setMarkName(privateNewestVo.getMarkName());
		// The time must be in the format TimeUtils.parseAllDateTime accepts; otherwise the
		// ParseException leaves this method before anything reaches the fragment.
		chattext.setDate(TimeUtils.parseAllDateTime(privateNewestVo.getTime()));
		chattext.setHead_pic(privateNewestVo.getHeadPic());// 头像
		chattext.setSubType(EnumLocalMessageType.TEXT.name());
		chattext.setUserName(MyApplication.instance.hmtUser.getUserid());
		chattext.setStatus(EnumMessageStatus.NOT_READ.name());// 消息状态
		chattext.setMessageType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
		chattext.setPosition(privateNewestVo.getPosition());
		PrivateMessageEntity entity = MessageUtils.getPrivateMessageEntity(chattext, privateNewestVo.getCount());
		if (MessageFragment.instance != null) {
			MessageFragment.instance.updateSystem(newestVo, entity);
		}
	}

	
	/**
	 * Shows the failure text supplied by the caller, then closes the add screen.
	 */
	public void addFriendFaiture(final String failMessage) {
		if (AddFriendActivity.addFriendActivity != null) {
			AddFriendActivity.addFriendActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (AddFriendActivity.addFriendActivity == null) return;
					Toast.makeText(NewApplication.instance, failMessage, Toast.LENGTH_SHORT).show();
					AddFriendActivity.addFriendActivity.hideLoading();
					AddFriendActivity.addFriendActivity.finish();
				}
			});
		}
	}

	
	/**
	 * Handles the current user refusing a request. The add screen is closed, and every request row
	 * for this user and friend name is bulk-updated to "refuse".
	 */
	public void rejectAddFriendSucess(final String friendName) {
		if (AddFriendActivity.addFriendActivity != null) {
			AddFriendActivity.addFriendActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (AddFriendActivity.addFriendActivity == null) return;
					AddFriendActivity.addFriendActivity.finish();
					AddFriendActivity.addFriendActivity.hideLoading();
				}
			});
		}
		WhereBuilder whereBuilder = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=",
				friendName);

		try {
			KeyValue kv = new KeyValue("disposeStatus", "refuse");
			dm.update(AddFriendMessageEntity.class, whereBuilder, kv);
			// If the new-friends screen is absent, the exception is caught after the database
			// update has already been applied.
			NewFriends.newFriends.disposeStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Handles the other side accepting the current user's request. It shows a notification and
	 * stores the new friend. It also refreshes the contact list and posts the "now friends"
	 * notice, the same way addFriendSucess does.
	 */
	public void acceptedAddFriend(final AddFriendMessage addFriendMessage) throws ParseException
 {
		MainActivity.mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					Activity activity = CurrentPageUtils.getGlobleActivity();
					// In the background the notification uses the application context. In the
					// foreground on any screen other than HomeActivity it uses that screen. On
					// HomeActivity the shared listener is cleared and no notification is shown.
					if (!AppForgroundUtils.isAppOnForeground()) {
						MessageListener messageListener = MessageListener.getMessageInstance();
						messageListener.notifyMessage(NewApplication.instance, addFriendMessage);
					} else if (!(activity instanceof HomeActivity)) {
						MessageListener messageListener = MessageListener.getMessageInstance();
						messageListener.notifyMessage(activity, addFriendMessage);
					} else {
						MessageListener.messageListener = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		ContactPersonFriend contactPersonFriend = new ContactPersonFriend();
		contactPersonFriend.setUserName(MyApplication.instance.hmtUser.getUserid());
		contactPersonFriend.setFriendName(addFriendMessage.getFriendname());
		contactPersonFriend.setMarkName(addFriendMessage.getFriendmarkname());
		contactPersonFriend.setGroupId(addFriendMessage.getGroupid());
		contactPersonFriend.setImgUrl(addFriendMessage.getHeadPic());
		contactPersonFriend.setPosition(addFriendMessage.getPosition());
		DbManager dm = Dbutils.getInstance().getDM();
		try {
			// Uses save rather than the saveOrUpdate used by addFriendSucess for the same kind of
			// row.
			dm.save(contactPersonFriend);

			UserInfoVo vo = new UserInfoVo();
			UserInfo info = addFriendMessage.getFriendInfo();
			vo.setOnline(addFriendMessage.isFriendOnline());
			vo.setUserInfo(info);
			Friend friend = new Friend();
			friend.setFriendname(addFriendMessage.getFriendname());
			friend.setMarkname(addFriendMessage.getFriendmarkname());
			friend.setUsername(addFriendMessage.getUsername());
			friend.setGroupid(addFriendMessage.getGroupid());
			FriendVo friendvo = new FriendVo();
			friendvo.setFriend(friend);
			friendvo.setFriendInfo(vo);

			ContactPersonFragment.mFragment.refreshFriendList(friendvo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		PrivateNewestVo privateNewestVo = new PrivateNewestVo();
		privateNewestVo.setContend("你和" + addFriendMessage.getFriendmarkname() + "已成为好友,可以聊天了");
		privateNewestVo.setHeadPic(addFriendMessage.getHeadPic());
		privateNewestVo.setCount(1);
		privateNewestVo.setTime(addFriendMessage.getTime());
		privateNewestVo.setMarkName(addFriendMessage.getFriendmarkname());
		privateNewestVo.setUserid(addFriendMessage.getFriendname());
		privateNewestVo.setNewestType(EnumNewestType.PRVIVATE);
		privateNewestVo.setPosition(addFriendMessage.getPosition());
		if (MessageFragment.instance != null) {
			this.updatePrivateMessageFragment(privateNewestVo);
		}
	}

	
	/**
	 * Stores friends who accepted requests while the user was offline. It gives no screen update
	 * and no notice.
	 */
	public void offLineAcceptAdd(List<AddFriendMessage> offLineSet) {
		if (offLineSet == null || offLineSet.isEmpty()) {
			return;
		}
		// One try surrounds the whole loop, so the first failing save stops the remaining
		// messages.
		try {
			for (AddFriendMessage msg : offLineSet) {
				// Both the friend name and the remark name are taken from the sender's username,
				// and this changes the caller's message objects.
				msg.setFriendname(msg.getUsername());
				msg.setMarkName(msg.getUsername());

				ContactPersonFriend contactPersonFriend = new ContactPersonFriend();
				contactPersonFriend.setUserName(MyApplication.instance.hmtUser.getUserid());
				contactPersonFriend.setFriendName(msg.getFriendname());
				contactPersonFriend.setMarkName(msg.getMarkName());
				contactPersonFriend.setGroupId(msg.getGroupid());
				contactPersonFriend.setImgUrl(msg.getHeadPic());
				DbManager dm = Dbutils.getInstance().getDM();
				dm.save(contactPersonFriend);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Stores friend requests received while offline, one row per sender. Each message has its own
	 * try, so one bad entry does not stop the rest.
	 */
	public void offLineRequestAdd(List<AddFriendMessage> offLineSet) {
		for (AddFriendMessage addFriendMessaeg : offLineSet) {
			try {
				AddFriendMessageEntity userIsFriendEntity = new AddFriendMessageEntity();
				userIsFriendEntity.setUserId(MyApplication.instance.hmtUser.getUserid());
				userIsFriendEntity.setFriendName(addFriendMessaeg.getUsername());
				// With sender details, the picture and nickname come from them; without, the
				// nickname falls back to the message's remark name and no picture is set.
				if(addFriendMessaeg.getFriendInfo() != null){
					userIsFriendEntity.setPicUrl(addFriendMessaeg.getFriendInfo().getHeadpic());
					userIsFriendEntity.setNickName(addFriendMessaeg.getFriendInfo().getNickname());
				}else{
					userIsFriendEntity.setNickName(addFriendMessaeg.getMarkName());
				}
				Date date = TimeUtils.parseAllDateTime(addFriendMessaeg.getTime());
				userIsFriendEntity.setDate(date);
				userIsFriendEntity.setReadStatus("noRead");
				userIsFriendEntity.setDisposeStatus("wait_for_dispose");
				WhereBuilder builder = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=",
						addFriendMessaeg.getUsername());
				DbManager dm = Dbutils.getInstance().getDM();
				AddFriendMessageEntity entity = dm.selector(AddFriendMessageEntity.class).where(builder).findFirst();
				// An existing row for this sender is reset to waiting and given the new date; its
				// other columns are kept. Otherwise a fresh unread, waiting row is inserted.
				if (entity != null) {
					KeyValue key1 = new KeyValue("disposeStatus", "wait_for_dispose");
					KeyValue key2 = new KeyValue("date", date);
					dm.update(AddFriendMessageEntity.class, builder, key1, key2);
				} else {
					dm.saveOrUpdate(userIsFriendEntity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Handles a live friend request. It shows a notification the same way acceptedAddFriend does,
	 * stores or resets the request row, and then saves a validation notice and pushes it to the
	 * message list.
	 */
	public void getVerficationInfo(final AddFriendMessage addFriendMessage) {
		MainActivity.mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					Activity activity = CurrentPageUtils.getGlobleActivity();
					if (!AppForgroundUtils.isAppOnForeground()) {
						MessageListener messageListener = MessageListener.getMessageInstance();
						messageListener.notifyMessage(NewApplication.instance, addFriendMessage);
					} else if (!(activity instanceof HomeActivity)) {
						MessageListener messageListener = MessageListener.getMessageInstance();
						messageListener.notifyMessage(activity, addFriendMessage);
					} else {
						MessageListener.messageListener = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		try {
			AddFriendMessageEntity userIsFriendEntity = new AddFriendMessageEntity();
			userIsFriendEntity.setUserId(MyApplication.instance.hmtUser.getUserid());
			userIsFriendEntity.setFriendName(addFriendMessage.getUsername());
			if( addFriendMessage.getFriendInfo() != null){
				userIsFriendEntity.setPicUrl(addFriendMessage.getFriendInfo().getHeadpic());
				userIsFriendEntity.setNickName(addFriendMessage.getFriendInfo().getNickname());
			}else{
				userIsFriendEntity.setNickName(addFriendMessage.getMarkName());
			}
			
			Date date = TimeUtils.parseAllDateTime(addFriendMessage.getTime());
			userIsFriendEntity.setDate(date);
			userIsFriendEntity.setReadStatus("noRead");
			userIsFriendEntity.setDisposeStatus("wait_for_dispose");
			DbManager dm = Dbutils.getInstance().getDM();
			WhereBuilder builder = WhereBuilder.b("userId", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=",
					addFriendMessage.getUsername());
			AddFriendMessageEntity entity = dm.selector(AddFriendMessageEntity.class).where(builder).findFirst();
			// Unlike offLineRequestAdd, an existing row here only gets its status reset; its
			// stored date stays as it was.
			if (entity != null) {
				KeyValue key1 = new KeyValue("disposeStatus", "wait_for_dispose");
				dm.update(AddFriendMessageEntity.class, builder, key1);
			} else {
				dm.saveOrUpdate(userIsFriendEntity);
			}
			
			// NewestVoTools.create must return a ValidateNewestVo for this message; any other
			// subtype fails the cast and is caught below, so no notice is saved or shown.
			ValidateNewestVo validateNewestVo = (ValidateNewestVo) NewestVoTools.create(addFriendMessage);
			ValidateNoticeMessageEntity entitys = MessageUtils.saveOrUpdateValidateNoticeEntity(validateNewestVo);
			if (MessageFragment.instance != null) {
				MessageFragment.instance.updateSystem(validateNewestVo, entitys);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Passes a looked-up user's details to the add screen when it is open.
	 */
	public void addFriendInfoDetail(UserInfo userInfo) {
		if (AddFriendActivity.addFriendActivity != null) {
			AddFriendActivity.addFriendActivity.setInfo(userInfo);
		}
	}

	private GroupMessage chatMessage;

	
	/**
	 * Reports a finished deletion to the contact list and to the friend detail screen, each only
	 * if present.
	 */
	public void deleteFriendSucess(String result, String friendName) {
		if (ContactPersonFragment.mFragment != null) {
			ContactPersonFragment.mFragment.deleteFrient(result, friendName);
		}
		if (FriendDetailActivity.instance != null) {
			FriendDetailActivity.instance.updateIfDelete(friendName, true);
		}
	}

	
	/**
	 * Reports a failed deletion. Each screen is told only when it is on top: the contact fragment
	 * when HomeActivity leads, and the detail screen when it leads and the contact fragment also
	 * exists.
	 */
	public void deleteFriendFailute(String result, String friendName) {
		if (HomeActivity.homeActivity != null) {
			if (TopActivityUtils.isTopActivy(HomeActivity.homeActivity, HomeActivity.class.getName())) {
				if (ContactPersonFragment.mFragment != null) {
					ContactPersonFragment.mFragment.deleteFrientFail(result, friendName);
				}
			}
		}

		if (FriendDetailActivity.instance != null) {
			if (TopActivityUtils.isTopActivy(FriendDetailActivity.instance, FriendDetailActivity.class.getName())) {
				if (ContactPersonFragment.mFragment != null) {
					FriendDetailActivity.instance.updateIfDelete(friendName, false);
				}
			}
		}
	}

	
	/**
	 * Handles being removed by the other side. The entry is dropped from the contact list and the
	 * chat history with that friend is deleted. An open chat with that same friend is closed.
	 */
	public void deletePastFriend(String friendName) {
		if (ContactPersonFragment.mFragment != null) {
			ContactPersonFragment.mFragment.pastFriend(friendName);
		}
		// ChatUtils receives a Friend that carries only the name, which is the only field set
		// here.
		Friend friend = new Friend();
		friend.setFriendname(friendName);
		ChatUtils.deleteMessageIfdelete(friend);

		if (PrivateChatActivity.mPrivateActivity != null) {
			if (PrivateChatActivity.mPrivateActivity.friendName.equals(friendName)) {
				// finish is posted to the chat screen's UI thread, and the static reference is
				// read again when the Runnable runs.
				PrivateChatActivity.mPrivateActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						PrivateChatActivity.mPrivateActivity.finish();
					}
				});
			}
		}
	}

	
	/**
	 * Marks the named friend as online in the contact list when it is shown.
	 */
	public void online(String friendName) {
		if (ContactPersonFragment.mFragment != null) {
			ContactPersonFragment.mFragment.onlineUpdate(friendName);
		}
	}

	
	/**
	 * Marks the named friend as offline in the contact list when it is shown.
	 */
	public void offLine(String friendName) {
		if (ContactPersonFragment.mFragment != null) {
			ContactPersonFragment.mFragment.offlineUpdate(friendName);
		}
	}

	
	/**
	 * Applies a successful remark or group edit in several places. It updates the detail screen,
	 * the stored conversation row and the message list, the contact fragment, and the cached
	 * contact row.
	 */
	public void updateFriendSuccess(Friend friend) {
		if (FriendDetailActivity.instance != null) {
			FriendDetailActivity.instance.updateDetail(true, friend);
		}
		
		// Conversation rows are matched on friendName and userName.
		WhereBuilder builder = WhereBuilder.b("friendName", "=", friend.getFriendname()).and("userName", "=", MyApplication.instance.hmtUser.getUserid());
		try {
			PrivateMessageEntity entity = dm.selector(PrivateMessageEntity.class).where(builder).findFirst();
			if (entity != null) {
				entity.setMarkName(friend.getMarkname());
				dm.update(entity);
				if (MessageFragment.instance != null) {
					MessageFragment.instance.updateIfChange(entity);
				}

			}
			// An absent contact fragment throws an exception that DbException does not cover, so
			// it leaves this method and the cached contact row below is not updated.
			ContactPersonFragment.mFragment.updeFriendList(friend);
			/** 修改好友数据 */
			if (friend != null) {
				ContactPersonFriend cpf = dm.selector(ContactPersonFriend.class).where("friendName", "=", friend.getFriendname()).and("userName", "=", MyApplication.instance.hmtUser.getUserid()).findFirst();
				if (cpf != null) {
					// Only non-null fields overwrite the cached row, so an edit that changes only
					// the group keeps the stored remark.
					if (friend.getMarkname() != null)
						cpf.setMarkName(friend.getMarkname());// 备注
					if (friend.getGroupid() != null)
						cpf.setGroupId(friend.getGroupid());// 群组
					dm.update(cpf);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Reports the failure to the detail screen with an empty Friend and the success flag false.
	 */
	public void updateFriendFailture(String result) {
		FriendDetailActivity.instance.updateDetail(false, new Friend());
	}

	
	/**
	 * Forwards a user's changed profile to the contact list so it can refresh their head picture.
	 */
	public void updateUser(UserInfo userInfo) {
		if (ContactPersonFragment.mFragment != null) {
			ContactPersonFragment.mFragment.updateUserHeadPic(userInfo);
		}

	}

	
	/**
	 * Tells the open chat screen whether the other person is a friend so it can choose where the
	 * user detail leads.
	 */
	public void isFriend(boolean isFriend) {
		if (PrivateChatActivity.mPrivateActivity != null) {
			PrivateChatActivity.mPrivateActivity.userDetailJump(isFriend);
		}

	}
}
