/*
 * Turns a picture file into a chat picture message for one or more friends or groups. Each builder
 * writes a downscaled thumbnail to the disk cache and saves the chat rows in the local database.
 * It then refreshes the message list when MessageFragment.instance exists, builds the transfer
 * object and puts it in MyApplication.instance.messageCacheMap under its uuid. The public send
 * methods wrap the result, or a list of results, in a Call to "PicMessageAction" or
 * "PicGroupMessageAction" method "inMessage". That Call is written to Client.INSTANCE only while
 * it reports connecting. Single-target builders re-encode the original into a "real" cache folder,
 * while multi-target builders send the given path as it is.
 */
package com.belviro.android.common.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatPic;
import com.belviro.android.hmt.entity.GroupEntivity;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.FileSendTools;
import com.belviro.tools.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.DensityUtil;
import org.xutils.ex.DbException;

public class PicMessageTools extends SendMessageTools {

	public static final String PIC = "pic";

	/**
	 * 分享图片到联系人
	 */
	public static void sendPrivateMessage(ShareActivity mActivity, String string, ContactPersonFriend mCurrentFriend) {
		sendMessageInit(mActivity);

		PicUploadMessage picUploadMessage = null;

		picUploadMessage = getPrivateMessage(mActivity, string, mCurrentFriend);
		// Null comes back when the file does not exist or when the transfer object cannot be
		// created, so no send happens and the progress dialog must be hidden here.
		if (picUploadMessage == null) {
			mActivity.sfProgrssDialog.hideCustomProgressDialog();
			Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
			return;
		}

		// The single message is sent under a SuperMessage parameter type; the multi-friend variant
		// sends the same method name with a List parameter type instead.
		Call call = new Call(EnumClient.ANDRIOD, "PicMessageAction", "inMessage", new Class[] { SuperMessage.class },
				new Object[] { picUploadMessage }, MyApplication.instance.getTicketKey());
		// When the client is not connecting, the message is already saved locally and cached in
		// messageCacheMap, but nothing is written; only the dialog is hidden and a toast is shown.
		if (!Client.INSTANCE.isConnecting()) {
			Toast.makeText(mActivity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
			mActivity.sfProgrssDialog.hideCustomProgressDialog();
		} else {
			Client.INSTANCE.writeObject(call, false);
		}
	}

	/**
	 * 分享图片到多个联系人
	 */
	public static void sendPriateMessages(ShareActivity mActivity, String string,
			Collection<ContactPersonFriend> values) {
		List<PicUploadMessage> picUploadMessages = new ArrayList<PicUploadMessage>();
		// Each friend gets its own thumbnail, database rows and uuid; a friend whose message
		// cannot be built is dropped from the batch instead of stopping it.
		for (ContactPersonFriend contactPersonFriend : values) {
			// 由图片类型生成的各种数据类型对象
			PicUploadMessage picUploadMessage = getPrivateMessageWithRealPath(mActivity, string, contactPersonFriend);
			if (picUploadMessage != null) {
				picUploadMessages.add(picUploadMessage);
			}
		}
		// The whole batch travels as one Call with a List parameter; an empty values collection
		// still sends a Call carrying an empty list.
		Call call = new Call(EnumClient.ANDRIOD, "PicMessageAction", "inMessage", new Class[] { List.class },
				new Object[] { picUploadMessages }, MyApplication.instance.getTicketKey());
		if (!Client.INSTANCE.isConnecting()) {
			Toast.makeText(mActivity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			Client.INSTANCE.writeObject(call, false);
		}
	}

	/**
	 * 分享图片到群
	 */
	public static void sendGroupMessage(ShareActivity mActivity, String path, GroupEntivity mCurrentGroup) {
		sendMessageInit(mActivity);

		PicGroupMessage groupMessage = null;
		groupMessage = getGroupMessage(mActivity, path, mCurrentGroup);
		if (groupMessage == null) {
			mActivity.sfProgrssDialog.hideCustomProgressDialog();
			Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
			return;
		}

		Call call2 = new Call(EnumClient.ANDRIOD, "PicGroupMessageAction", "inMessage", new Class[] { SuperMessage.class },
				new Object[] { groupMessage }, MyApplication.instance.getTicketKey());
		if (!Client.INSTANCE.isConnecting()) {
			Toast.makeText(mActivity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
			mActivity.sfProgrssDialog.hideCustomProgressDialog();
		} else {
			Client.INSTANCE.writeObject(call2, false);
		}
	}

	/**
	 * 分享图片到多个群
	 */
	public static void sendGroupMessages(ShareActivity mActivity, String path, Collection<GroupEntivity> selectedValues) {
		List<PicGroupMessage> picGroupMessages = new ArrayList<PicGroupMessage>();
		for (GroupEntivity groupEntivity : selectedValues) {
			// This builder sends the original file at path directly, so no re-encoded copy is
			// written for each group.
			PicGroupMessage groupMessage = getGroupMessageWithRealPath(mActivity, path, groupEntivity);
			picGroupMessages.add(groupMessage);
		}
		Call call2 = new Call(EnumClient.ANDRIOD, "PicGroupMessageAction", "inMessage", new Class[] { List.class },
				new Object[] { picGroupMessages }, MyApplication.instance.getTicketKey());
		if (!Client.INSTANCE.isConnecting()) {
			Toast.makeText(mActivity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			Client.INSTANCE.writeObject(call2, false);
		}
	}

	/** 得到群图片的各种数据 **/
	private static PicGroupMessage getGroupMessage(Activity mActivity, String path, GroupEntivity mCurrentGroup) {
		PicGroupMessage picGroupMessage = null;
		// The existence check returns before anything is cached or stored, so a missing file
		// leaves no trace in the database.
		File picture = new File(path);
		// 判断图片是否存在
		if (!picture.exists()) {
			return null;
		}
		String cacheDir = SdcardTool.getDiskCacheDir(mActivity);// 得到缓存图片的文件夹
		DbManager db = Dbutils.getInstance().getDM();
		// 创建缩略图并存在sd卡，并返回缩略图的路径
		String thum_picture_path = saveThumbPicPath(path, cacheDir);
		// 获得要发送的原图并存在sd卡,并返回路径
		SdcardTool.checkCacheDirectory(cacheDir + "/hongmeng/real" + "/");
		// This is the folder created by checkCacheDirectory just above, passed without the
		// trailing slash; saveBitmap returns the full path of the file it writes there.
		String real_cache_path = cacheDir + "/hongmeng/real";
		Bitmap src = BitmapUtils.createBitmap(path);
		String real_picture_path = BitmapUtils.saveBitmap(src, real_cache_path);
		// The full-size decoded bitmap is recycled right after it is written, since only its saved
		// path is used from here on.
		if (src != null && !src.isRecycled()) {
			src.recycle();
		}
		// 得到数据库存储数据对象
		MyChatMessage myChatMessage = getMyChatMessage(mCurrentGroup);
		myChatMessage.setThum_picture_path(thum_picture_path);
		myChatMessage.setReal_picture_path(real_picture_path);
		// Only custom groups copy the group picture into the head picture; area groups leave it as
		// getMyChatMessage set it.
		if (mCurrentGroup.getGroupType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
			myChatMessage.setHeadPic(mCurrentGroup.getGroupPic());
		}
		myChatMessage.setLocalMessageType(EnumLocalMessageType.PIC);

		// 得到要存储的到数据库的集合数据,并存放到数据库中
		GroupChatPic groupChatPic = ChatUtils.getGroupChatPic(myChatMessage);
		groupChatPic.setIsGetNet("NO");
		GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
		try {
			// save inserts the picture row as a new record, while saveOrUpdate on the chat entity
			// replaces the conversation entry if one exists, so repeated sends keep one
			// conversation row.
			db.save(groupChatPic);
			db.saveOrUpdate(groupChatEntity);
			GroupMessageEntity groupMessageEntity = MessageUtils.getGroupMessageEntity(groupChatPic, 0);
			if (MessageFragment.instance != null) {
				MessageFragment.instance.updateChat(groupMessageEntity, 0);
			}
			// 转换成可传输对象，用于传输
			picGroupMessage = FileSendTools.createPicGroupMessage(myChatMessage.getUuid() + ".png", real_picture_path);
			picGroupMessage.setGroupid(mCurrentGroup.getGroupId());

			// The group type string is compared with enum names; a type matching neither leaves
			// the message type unset.
			if (mCurrentGroup.getGroupType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
				picGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_PIC);
			} else if (mCurrentGroup.getGroupType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
				picGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_PIC);
			}
			picGroupMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
			picGroupMessage.setGroupName(mCurrentGroup.getGroupName());
			picGroupMessage.setUuid(myChatMessage.getUuid());
			picGroupMessage.setTime(TimeUtils.getAllDateTime(myChatMessage.getDate()));
			// The message is cached only after every field is set, keyed by the same uuid stored
			// in the database rows.
			MyApplication.instance.messageCacheMap.put(picGroupMessage.getUuid(), picGroupMessage);
		} catch (Exception e) {
			// Any exception in the block is only logged; the method then returns whatever
			// picGroupMessage holds, which is null if createPicGroupMessage was not reached.
			e.printStackTrace();
		}

		return picGroupMessage;
	}

	/** 得到群图片的各种数据 **/
	private static PicGroupMessage getGroupMessageWithRealPath(Activity mActivity, String path, GroupEntivity mCurrentGroup) {
		PicGroupMessage groupMessage = null;
		DbManager db = Dbutils.getInstance().getDM();
		// 得到数据库存储数据对象
		MyChatMessage myChatMessage = getMyChatMessage(mCurrentGroup);
		String cacheDir = SdcardTool.getDiskCacheDir(mActivity);// 得到缓存图片的文件夹
		// 创建缩略图并存在sd卡，并返回缩略图的路径
		String thum_picture_path = saveThumbPicPath(path, cacheDir);

		// The caller's path serves both as the thumbnail source and as the file sent.
		String real_picture_path = path;
		myChatMessage.setThum_picture_path(thum_picture_path);
		myChatMessage.setReal_picture_path(real_picture_path);
		if (mCurrentGroup.getGroupType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
			myChatMessage.setHeadPic(mCurrentGroup.getGroupPic());
		}
		myChatMessage.setLocalMessageType(EnumLocalMessageType.PIC);

		// 得到要存储的到数据库的集合数据,并存放到数据库中
		GroupChatPic groupChatPic = ChatUtils.getGroupChatPic(myChatMessage);
		groupChatPic.setIsGetNet("NO");
		GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);
		try {
			db.save(groupChatPic);
			db.saveOrUpdate(groupChatEntity);
			GroupMessageEntity groupMessageEntity = MessageUtils.getGroupMessageEntity(groupChatPic, 0);
			if (MessageFragment.instance != null) {
				MessageFragment.instance.updateChat(groupMessageEntity, 0);
			}

			// 转换成可传输对象，用于传输
			groupMessage = FileSendTools.createPicGroupMessage(myChatMessage.getUuid() + ".png", real_picture_path);
			groupMessage.setGroupid(mCurrentGroup.getGroupId());

			if (mCurrentGroup.getGroupType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
				groupMessage.setType(EnumMessageType.SEND_AREA_GROUP_PIC);
			} else if (mCurrentGroup.getGroupType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
				groupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_PIC);
			}
			groupMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
			groupMessage.setGroupName(mCurrentGroup.getGroupName());
			groupMessage.setUuid(myChatMessage.getUuid());
			groupMessage.setTime(TimeUtils.getAllDateTime(myChatMessage.getDate()));
			MyApplication.instance.messageCacheMap.put(groupMessage.getUuid(), groupMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return groupMessage;
	}

	/** 得到私聊图片的各种数据 */
	private static PicUploadMessage getPrivateMessage(Activity mActivity, String path, ContactPersonFriend mCurrentFriend) {
		// 由图片类型生成的各种数据类型对象
		PicUploadMessage picUploadMessage = null;
		DbManager db = Dbutils.getInstance().getDM();

		String cacheDir = SdcardTool.getDiskCacheDir(mActivity);// 得到缓存图片的文件夹
		File picture = new File(path);
		// 判断图片是否存在
		if (!picture.exists()) {
			return null;
		}
		// 创建缩略图并存在sd卡，并返回缩略图的路径
		String thum_picture_path = saveThumbPicPath(path, cacheDir);
		// 获得要发送的原图并存在sd卡
		SdcardTool.checkCacheDirectory(cacheDir + "/hongmeng/real" + "/");
		String real_cache_path = cacheDir + "/hongmeng/real";
		Bitmap src = BitmapUtils.createBitmap(path);
		String real_picture_path = BitmapUtils.saveBitmap(src, real_cache_path);
		if (src != null && !src.isRecycled()) {
			src.recycle();
		}
		// 得到数据库存储数据对象
		MyChatMessage myChatMessage = getMyChatMessage(mCurrentFriend);
		myChatMessage.setReal_picture_path(real_picture_path);
		myChatMessage.setThum_picture_path(thum_picture_path);
		myChatMessage.setLocalMessageType(EnumLocalMessageType.PIC);
		// 得到用来存到数据库的集合对象
		PrivateChatPic privateChatPic = ChatUtils.getPrivateChatPic(myChatMessage);
		privateChatPic.setIsGetNet("NO");
		PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);

		// A database failure is only logged; the list refresh and the transfer object are still
		// built afterwards.
		try {
			db.save(privateChatPic);
			db.saveOrUpdate(privateChatEntity);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		// 存到数据库之后用来更新消息
		PrivateMessageEntity privateMessageEntity = MessageUtils.getPrivateMessageEntity(privateChatPic, 0);
		if (MessageFragment.instance != null) {
			MessageFragment.instance.updateChat(privateMessageEntity, 0);
		}

		// 转换成可传输对象，用于传输
		try {
			// If the transfer object cannot be created, null is returned even though the rows are
			// already saved and shown in the list.
			picUploadMessage = FileSendTools.createPicUploadMessage(myChatMessage.getUuid() + ".png", real_picture_path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		picUploadMessage.setFriendname(mCurrentFriend.getFriendName());
		picUploadMessage.setUuid(myChatMessage.getUuid());
		picUploadMessage.setType(EnumMessageType.SEND_PIC);
		picUploadMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
		picUploadMessage.setTime(TimeUtils.getAllDateTime(myChatMessage.getDate()));
		MyApplication.instance.messageCacheMap.put(picUploadMessage.getUuid(), picUploadMessage);

		return picUploadMessage;
	}

	/** 保存缩略图并得到路径 */
	@SuppressWarnings("deprecation")
	private static String saveThumbPicPath(String path, String cacheDir) {
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. With inSampleSize 4, a
		// 4000x3000 photo decodes at 1000x750 before extractThumbnail center-crops and scales it
		// to 115x135 dp converted to pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = 4;
		Bitmap sendBitmap = BitmapFactory.decodeFile(path, options);
		Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(sendBitmap, DensityUtil.dip2px(115),
				DensityUtil.dip2px(135));
		// The parent folder is created before its thumb subfolder so the nested directory has
		// somewhere to live.
		SdcardTool.checkCacheDirectory(cacheDir + "/hongmeng/");
		SdcardTool.checkCacheDirectory(cacheDir + "/hongmeng/thumb/");
		String thum_cache_path = cacheDir + "/hongmeng/thumb";
		String thum_picture_path = BitmapUtils.saveBitmap(thumBitmap, thum_cache_path, false);
		// Both bitmaps are recycled once the thumbnail file is written; callers receive only its
		// path.
		if (thumBitmap != null && !thumBitmap.isRecycled()) {
			thumBitmap.recycle();
		}
		if (sendBitmap != null && !sendBitmap.isRecycled()) {
			sendBitmap.recycle();
		}
		return thum_picture_path;
	}

	/** 得到私聊图片的各种数据 */
	private static PicUploadMessage getPrivateMessageWithRealPath(Activity mActivity, String path, ContactPersonFriend mCurrentFriend) {
		PicUploadMessage picUploadMessage = null;
		DbManager db = Dbutils.getInstance().getDM();
		// 得到数据库存储数据对象
		MyChatMessage myChatMessage = getMyChatMessage(mCurrentFriend);
		String cacheDir = SdcardTool.getDiskCacheDir(mActivity);// 得到缓存图片的文件夹
		
		// 创建缩略图并存在sd卡，并返回缩略图的路径
		String thum_picture_path = saveThumbPicPath(path, cacheDir);

		String real_picture_path = path;
		// 真实路径就是路径本身
		myChatMessage.setReal_picture_path(real_picture_path);
		myChatMessage.setThum_picture_path(thum_picture_path);
		myChatMessage.setLocalMessageType(EnumLocalMessageType.PIC);
		// 得到用来存到数据库的集合对象
		PrivateChatPic privateChatPic = ChatUtils.getPrivateChatPic(myChatMessage);
		privateChatPic.setIsGetNet("NO");
		PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);

		try {
			db.save(privateChatPic);
			db.saveOrUpdate(privateChatEntity);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		// 存到数据库之后用来更新消息
		PrivateMessageEntity privateMessageEntity = MessageUtils.getPrivateMessageEntity(privateChatPic, 0);
		if (MessageFragment.instance != null) {
			MessageFragment.instance.updateChat(privateMessageEntity, 0);
		}

		// 转换成可传输对象，用于传输
		try {
			picUploadMessage = FileSendTools.createPicUploadMessage(myChatMessage.getUuid() + ".png", real_picture_path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		picUploadMessage.setFriendname(mCurrentFriend.getFriendName());
		picUploadMessage.setUuid(myChatMessage.getUuid());
		picUploadMessage.setType(EnumMessageType.SEND_PIC);
		picUploadMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
		picUploadMessage.setTime(TimeUtils.getAllDateTime(myChatMessage.getDate()));
		MyApplication.instance.messageCacheMap.put(picUploadMessage.getUuid(), picUploadMessage);

		return picUploadMessage;
	}
}
