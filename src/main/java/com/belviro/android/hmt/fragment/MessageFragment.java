package com.belviro.android.hmt.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.GroupNotice;
import com.belviro.android.hmt.activity.NewFriends;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.RefundNoticeActivity;
import com.belviro.android.hmt.adapter.MessageAdapter;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.hmt.entity.BaseMessageEntity;
import com.belviro.android.hmt.entity.ChatEntity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.entity.GroupNoticeMessageEntity;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.entity.RefundNoticeMessageEntity;
import com.belviro.android.hmt.entity.ValidateNoticeMessageEntity;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.beidou.R;
import com.belviro.enums.EnumNewestType;
import com.belviro.hmt.domain.AreaGroupCrowd;
import com.belviro.hmt.vo.newest.NewestVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 消息页（会话列表）：私聊、地区群、自建群和新朋友、群通知、退款通知各一行，按最后一条的时间排列，
 * 显示未读条数与最后一条内容。点一行打开它的聊天或通知页并清零未读，长按删除会话（聊天记录保留）。
 * 收发消息的各处经 instance 调 update* 刷新，这些方法可在任意线程调用。未读总数显示在桌面角标上。
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	public static MessageFragment instance;

	private View view;
	private ListView listView;
	private TextView tvEmpty;
	private MessageAdapter adapter;
	private List<BaseMessageEntity> list = new ArrayList<BaseMessageEntity>();
	private DbManager dm = Dbutils.getInstance().getDM();

	@Override
	public View initViews() {
		instance = this;
		if (view != null) {
			return view;
		}
		view = View.inflate(mActivity, R.layout.fragment_message, null);
		listView = (ListView) view.findViewById(R.id.lv_message);
		tvEmpty = (TextView) view.findViewById(R.id.tv_message_empty);
		listView.setEmptyView(tvEmpty);
		adapter = new MessageAdapter(list, mActivity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		loadMessages();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * 从数据库读出当前用户的全部会话：索引表按时间倒序，再按 subType 到各自的表取出
	 */
	private void loadMessages() {
		list.clear();
		if (MyApplication.instance.hmtUser != null) {
			try {
				List<BaseMessageEntity> indexes = dm.selector(BaseMessageEntity.class)
						.where("userName", "=", MyApplication.instance.hmtUser.getUserid()).orderBy("date", true).findAll();
				if (indexes != null) {
					for (BaseMessageEntity index : indexes) {
						Class<? extends BaseMessageEntity> type = typeOf(index.getSubType());
						BaseMessageEntity entity = type == null ? null
								: dm.selector(type).where("subId", "=", index.getSubId()).findFirst();
						if (entity != null) {
							list.add(entity);
						}
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		refresh();
	}

	private static Class<? extends BaseMessageEntity> typeOf(String subType) {
		if (EnumLocalMessageType.MESSAGE_PRIVATE.name().equals(subType)) {
			return PrivateMessageEntity.class;
		} else if (EnumLocalMessageType.MESSAGE_AREA_GROUP.name().equals(subType)
				|| EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name().equals(subType)) {
			return GroupMessageEntity.class;
		} else if (EnumNewestType.GROUP_NOTICE.name().equals(subType)) {
			return GroupNoticeMessageEntity.class;
		} else if (EnumNewestType.VALIDATE.name().equals(subType)) {
			return ValidateNoticeMessageEntity.class;
		} else if (EnumNewestType.REFUND_NOTICE.name().equals(subType)) {
			return RefundNoticeMessageEntity.class;
		}
		return null;
	}

	//---------------------------------------收发消息时的刷新-----------------------------------------

	/**
	 * 会话有了新消息（count 条未读已记进 entity）：换掉原来的一行，或加一行
	 */
	public void updateChat(final BaseMessageEntity entity, int count) {
		if (entity == null) {
			return;
		}
		runOnUi(new Runnable() {
			@Override
			public void run() {
				replace(entity);
				refresh();
			}
		});
	}

	/**
	 * 离线消息、通知汇总后的会话
	 */
	public void updateSystem(NewestVo newestVo, BaseMessageEntity entity) {
		updateChat(entity, newestVo == null ? 0 : newestVo.getCount());
	}

	/**
	 * 会话已删除
	 */
	public void updateMessage(final BaseMessageEntity entity, int count) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				int index = indexOf(entity);
				if (index >= 0) {
					list.remove(index);
				}
				refresh();
			}
		});
	}

	/**
	 * 进入了这个会话的聊天：未读清零，内容换成 entity 的
	 */
	public void updateMessageIfJoinChat(final BaseMessageEntity entity) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				entity.setCount(0);
				if (indexOf(entity) >= 0) {
					replace(entity);
				}
				refresh();
			}
		});
	}

	/**
	 * 聊天界面已把这个会话的未读清零
	 */
	public void updateTotalcountUI(BaseMessageEntity entity) {
		updateMessageIfJoinChat(entity);
	}

	/**
	 * 会话的显示信息（备注名等）改了
	 */
	public void updateIfChange(final BaseMessageEntity entity) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (indexOf(entity) >= 0) {
					replace(entity);
				}
				refresh();
			}
		});
	}

	/**
	 * 一条消息被撤回：它是会话的最后一条时，内容换成撤回提示
	 */
	public void updateIfRevoke(final ChatEntity chatEntity, final boolean isSend) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				for (BaseMessageEntity entity : list) {
					if (isChatOf(entity, chatEntity) && MessageUtils.isLast(entity, chatEntity)) {
						entity.setContent(MessageUtils.getRevokeContent(isSend));
					}
				}
				refresh();
			}
		});
	}

	/**
	 * 会话列表已在数据库里清空
	 */
	public void ifDeleteMessageHistroy() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				list.clear();
				refresh();
			}
		});
	}

	private static boolean isChatOf(BaseMessageEntity entity, ChatEntity chatEntity) {
		if (chatEntity instanceof PrivateChatEntity && entity instanceof PrivateMessageEntity) {
			String friendName = ((PrivateChatEntity) chatEntity).getFriendName();
			return friendName != null && friendName.equals(((PrivateMessageEntity) entity).getFriendName());
		}
		if (chatEntity instanceof GroupChatEntity && entity instanceof GroupMessageEntity) {
			String groupId = ((GroupChatEntity) chatEntity).getGroupId();
			return groupId != null && groupId.equals(((GroupMessageEntity) entity).getGroupId())
					&& chatEntity.getMessageType() != null && chatEntity.getMessageType().equals(entity.getSubType());
		}
		return false;
	}

	/**
	 * 同一种会话里 equals 相同的一行（通知会话比 id 和名称）
	 */
	private int indexOf(BaseMessageEntity entity) {
		for (int i = 0; i < list.size(); i++) {
			BaseMessageEntity row = list.get(i);
			if (row.getClass() == entity.getClass() && entity.equals(row)) {
				return i;
			}
		}
		return -1;
	}

	private void replace(BaseMessageEntity entity) {
		int index = indexOf(entity);
		if (index >= 0) {
			list.set(index, entity);
		} else {
			list.add(entity);
		}
	}

	/**
	 * 按时间倒序重排并重画，更新未读总数
	 */
	private void refresh() {
		Collections.sort(list, new Comparator<BaseMessageEntity>() {
			@Override
			public int compare(BaseMessageEntity a, BaseMessageEntity b) {
				if (a.getDate() == null || b.getDate() == null) {
					return a.getDate() == null ? (b.getDate() == null ? 0 : 1) : -1;
				}
				return b.getDate().compareTo(a.getDate());
			}
		});
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (mActivity != null) {
			ShortcutBadger.applyCount(mActivity, getTotalCount());
		}
	}

	/**
	 * 所有会话的未读条数之和
	 */
	public int getTotalCount() {
		int total = 0;
		for (BaseMessageEntity entity : list) {
			total += entity.getCount();
		}
		return total;
	}

	private void runOnUi(Runnable runnable) {
		if (mActivity != null) {
			mActivity.runOnUiThread(runnable);
		}
	}

	//---------------------------------------点击、长按-----------------------------------------

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BaseMessageEntity entity = list.get(position);
		int count = entity.getCount();
		Intent intent = null;
		if (entity instanceof PrivateMessageEntity) {
			PrivateMessageEntity privateMessageEntity = (PrivateMessageEntity) entity;
			ContactPersonFriend contactPersonFriend = new ContactPersonFriend(privateMessageEntity.getHeadPic(),
					privateMessageEntity.getMarkName(), privateMessageEntity.getFriendName());
			contactPersonFriend.setPosition(privateMessageEntity.getPosition());
			intent = new Intent(mActivity, PrivateChatActivity.class);
			intent.putExtra("contactPerson", contactPersonFriend);
			intent.putExtra("count", count);
		} else if (entity instanceof GroupMessageEntity) {
			intent = getGroupIntent((GroupMessageEntity) entity);
			intent.putExtra("count", count);
		} else {
			// 通知页自己不清未读，这里打开时清零
			if (entity instanceof ValidateNoticeMessageEntity) {
				intent = new Intent(mActivity, NewFriends.class);
			} else if (entity instanceof GroupNoticeMessageEntity) {
				intent = new Intent(mActivity, GroupNotice.class);
			} else if (entity instanceof RefundNoticeMessageEntity) {
				intent = new Intent(mActivity, RefundNoticeActivity.class);
			}
			MessageUtils.clearCountDataBase(entity);
			updateMessageIfJoinChat(entity);
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	private Intent getGroupIntent(GroupMessageEntity entity) {
		Intent intent = new Intent(mActivity, GroupChatActivity.class);
		intent.putExtra("groupType", entity.getSubType());
		intent.putExtra("groupName", entity.getGroupName());
		if (EnumLocalMessageType.MESSAGE_AREA_GROUP.name().equals(entity.getSubType())) {
			// 与通知栏打开地区群时相同：当前所在地区的群才算已加入
			AreaGroupCrowd areaGroupCrowd = MyApplication.instance.hmtUser.getAreaCrowd();
			intent.putExtra("areaCrowd", areaGroupCrowd);
			intent.putExtra("isNeedJoin", areaGroupCrowd != null && entity.getGroupId().equals(areaGroupCrowd.getArealayer()));
			intent.putExtra("groupId", entity.getGroupId());
		} else {
			int groupId = Integer.parseInt(entity.getGroupId());
			intent.putExtra("groupId", groupId);
			intent.putExtra("groupPic", entity.getHeadPic());
			try {
				CustomGroupEntivity group = dm.selector(CustomGroupEntivity.class)
						.where("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", groupId).findFirst();
				if (group != null) {
					intent.putExtra("userLimits", group.getUserLimits());
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return intent;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		new AlertDialog.Builder(mActivity).setItems(new String[]{getString(R.string.hmt_delete_chat)},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteMessage(position);
					}
				}).show();
		return true;
	}

	/**
	 * 删除会话（它的表和索引表的行），聊天记录保留
	 */
	private void deleteMessage(int position) {
		BaseMessageEntity entity = list.remove(position);
		try {
			dm.delete(entity);
			BaseMessageEntity index = dm.selector(BaseMessageEntity.class).where("subId", "=", entity.getSubId()).findFirst();
			if (index != null) {
				dm.delete(index);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		refresh();
	}
}
