/*
 * Lists the signed-in user's recent chats so shared content can be sent to one chat or to several
 * at once, and opens search, friend and group pickers for other targets. onCreate builds the
 * views, wires listeners and then loads rows from the local database into messageEntityList, which
 * backs the adapter. The selection maps and share status come from ShareActivity; the mode hooks
 * rewrite each row's multiple and selected flags from those maps, and processAddSelet and
 * processRemoveSelet keep the rows in step with them. A single tap hands the row to
 * ShareTools.shareTo, and sucessTo later routes a confirmed share to the matching private or group
 * chat, or to the multiple send when given null. finish resets the static instance and the
 * inherited selection state.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.adapter.MessageAdapter;
import com.belviro.android.hmt.entity.BaseMessageEntity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupEntivity;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.entity.ShareEntity;
import com.belviro.beidou.R;
import com.belviro.hmt.vo.SearchVo;
import com.belviro.hmt.vo.SeletedEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class ShareToChooseActivity extends ShareActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Set in initData and cleared in finish, so it is non-null only while this screen is between
	 * loading and finishing.
	 */
	public static ShareToChooseActivity instance = null;
	private LinearLayout search;
	private LinearLayout ly_back;
	private ListView mExpandableListView;
	/**
	 * Holds only private chats and area or custom groups, in the order the database query returns
	 * them; the adapter, search snapshot and item positions all index this same list.
	 */
	private List<BaseMessageEntity> messageEntityList = new LinkedList<BaseMessageEntity>();
	private DbManager dm;
	private MessageAdapter messageAdapter;
	private RelativeLayout chooseFriend;
	private RelativeLayout chooseGroup;
	/**
	 * The content being shared; every picker launched from this screen receives it under the
	 * "transferObj" key.
	 */
	private ShareTools.ShareUrlModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		// Layout must be set before any findViewById call below, or they would all return null.
		setContentView(R.layout.activity_share_to_choose);
		search = (LinearLayout) findViewById(R.id.search);
		TextView tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setText("搜索好友或群组");
		chooseFriend = (RelativeLayout) findViewById(R.id.share_choose_friend);
		chooseGroup = (RelativeLayout) findViewById(R.id.share_choose_group);
		initHasSeletedView();
		mExpandableListView = (ListView) findViewById(R.id.expandableListView);
		// Hands the list to ShareActivity, which uses onView as its host view.
		onView = mExpandableListView;
		TextView top_tv = (TextView) findViewById(R.id.top_tv);
		top_tv.setText("发送给");

		ly_back = (LinearLayout) findViewById(R.id.ly_back);

	}

	private void initListener() {
		search.setOnClickListener(this);
		chooseFriend.setOnClickListener(this);
		chooseGroup.setOnClickListener(this);
		ly_back.setOnClickListener(this);
		// multipleChangeButton is inherited and already found by initHasSeletedView above; wiring
		// it before that call would fail.
		multipleChangeButton.setOnClickListener(this);
		mExpandableListView.setOnItemClickListener(this);
	}

	private void initData() {
		try {
			instance = this;
			dm = Dbutils.getInstance().getDM();
			// Falls back to the plain text of an outside ACTION_SEND-style intent when no model
			// was passed in, tagging it "forward".
			model = (ShareTools.ShareUrlModel) getIntent().getSerializableExtra("transferObj");
			if (model == null) {
				String shareText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
				model = new ShareTools.ShareUrlModel(shareText, "forward");
			}
			// With no signed-in user no rows are loaded and no adapter is set, so the list stays
			// empty.
			if(MyApplication.instance.hmtUser != null){
				// In xUtils, orderBy with true sorts descending, so the newest conversation comes
				// first.
				List<BaseMessageEntity> list = dm.selector(BaseMessageEntity.class)
								.where("userName", "=", MyApplication.instance.hmtUser.getUserid())
								.orderBy("date", true).findAll();
				// Returns before the adapter is created, leaving the list view without an adapter.
				if (null == list) {
					return;
				}
				for (BaseMessageEntity baseMessageEntity : list) {
					if (EnumLocalMessageType.MESSAGE_PRIVATE.name().equals(baseMessageEntity.getSubType())) {
						// Each summary row only points at its detail row through subId; the detail
						// row is what the list shows, and a missing one is skipped.
						PrivateMessageEntity p = dm
								.selector(PrivateMessageEntity.class)
								.where("subId", "=", baseMessageEntity.getSubId())
								.findFirst();
						if (null == p) {
							continue;
						}
						// Unread count is zeroed so no badge shows on this screen.
						p.setCount(0);
						// selectMark and selectType are the key that processRemoveSelet compares,
						// so they must match the mark and type that the pickers use: friendName
						// for private chats, groupId for groups.
						p.setSelectMark(p.getFriendName());
						p.setSelectType(EnumLocalMessageType.MESSAGE_PRIVATE.name());
						messageEntityList.add(p);
					} else if (EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name().equals(baseMessageEntity.getSubType())
							|| EnumLocalMessageType.MESSAGE_AREA_GROUP.name().equals(baseMessageEntity.getSubType())) {
						GroupMessageEntity g = dm
								.selector(GroupMessageEntity.class)
								.where("subId", "=", baseMessageEntity.getSubId())
								.findFirst();
						if (null == g) {
							continue;
						}
						g.setCount(0);
						g.setSelectMark(g.getGroupId());
						g.setSelectType(g.getSubType());
						messageEntityList.add(g);
					} else {
						continue;
					}
				}
				// On a repeated load the adapter already exists and is only told to refresh.
				if (messageAdapter == null) {
					messageAdapter = new MessageAdapter(
							messageEntityList, ShareToChooseActivity.this);
					mExpandableListView.setAdapter(messageAdapter);
				} else {
					messageAdapter.setList(messageEntityList);
					messageAdapter.notifyDataSetChanged();
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
			// On a database failure rows already added are dropped, though any adapter already set
			// keeps its last state.
			messageEntityList.clear();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ly_back:
				finish();
				break;
			case R.id.search:
				Intent search = new Intent(ShareToChooseActivity.this,
						SearchShareActivity.class);
				search.putExtra("transferObj", model);
				// ArrayList is Serializable, so the cast lets the current rows travel to the
				// search screen as a snapshot; later changes here are not reflected there.
				search.putExtra("searchModels", (Serializable) getSearchModels());
				startActivity(search);

				break;
			case R.id.share_choose_friend:
				Intent intent = new Intent(ShareToChooseActivity.this,
						ShareToFriendActivity.class);
				intent.putExtra("transferObj", model);
				startActivity(intent);
				break;
			case R.id.share_choose_group:
				Intent iGroup = new Intent(ShareToChooseActivity.this,
						ShareToGroupActivity.class);
				iGroup.putExtra("transferObj", model);
				startActivity(iGroup);
				break;
			//点击多选发送
			case R.id.multiple_change_button:
				clickMultiButtton();
				break;
		}
	}

	@Override
	protected void setSingleSelected() {
		super.setSingleSelected();
		if (messageEntityList != null && !messageEntityList.isEmpty()) {
			for (BaseMessageEntity bm : messageEntityList) {
				bm.setIsMultiple(false);
			}
		}
		if (null != messageAdapter) {
			messageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void setMutipleSelected() {
		// Puts every row in checkbox mode and ticks those already present in the inherited maps:
		// private rows by friendName in contactPersonFriendMap, both group kinds by groupId in
		// groupEntivityMap. This keeps ticks chosen on other screens visible here.
		super.setMutipleSelected();
		if (messageEntityList != null && !messageEntityList.isEmpty()) {
			for (BaseMessageEntity bm : messageEntityList) {
				bm.setIsMultiple(true);
				if (bm.getSubType().equals(
						EnumLocalMessageType.MESSAGE_PRIVATE.name())) {
					String toSomebody = ((PrivateMessageEntity) bm).getFriendName();
					if (contactPersonFriendMap
									.containsKey(toSomebody)) {
						bm.setIsMultipleSeleted(true);
					} else {
						bm.setIsMultipleSeleted(false);
					}
				} else if (bm.getSubType().equals(
						EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
					String toSomebody = ((GroupMessageEntity) bm).getGroupId();
					if (groupEntivityMap
									.containsKey(toSomebody)) {
						bm.setIsMultipleSeleted(true);
					} else {
						bm.setIsMultipleSeleted(false);
					}
				} else if (bm.getSubType().equals(
						EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
					String toSomebody = ((GroupMessageEntity) bm).getGroupId();
					if (groupEntivityMap
									.containsKey(toSomebody)) {
						bm.setIsMultipleSeleted(true);
					} else {
						bm.setIsMultipleSeleted(false);
					}
				}
			}
			messageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void setShareSend() {
		// Applies the same flag update as setMutipleSelected, so rows stay in checkbox mode with
		// ticks matching the current maps.
		super.setShareSend();
		if (messageEntityList != null && !messageEntityList.isEmpty()) {
			for (BaseMessageEntity bm : messageEntityList) {
				bm.setIsMultiple(true);
				if (bm.getSubType().equals(
						EnumLocalMessageType.MESSAGE_PRIVATE.name())) {
					String toSomebody = ((PrivateMessageEntity) bm).getFriendName();
					if (contactPersonFriendMap
									.containsKey(toSomebody)) {
						bm.setIsMultipleSeleted(true);
					} else {
						bm.setIsMultipleSeleted(false);
					}
				} else if (bm.getSubType().equals(
						EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
					String toSomebody = ((GroupMessageEntity) bm).getGroupId();
					if (groupEntivityMap
									.containsKey(toSomebody)) {
						bm.setIsMultipleSeleted(true);
					} else {
						bm.setIsMultipleSeleted(false);
					}
				} else if (bm.getSubType().equals(
						EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
					String toSomebody = ((GroupMessageEntity) bm).getGroupId();
					if (groupEntivityMap
							.containsKey(toSomebody)) {
						bm.setIsMultipleSeleted(true);
					} else {
						bm.setIsMultipleSeleted(false);
					}
				}
			}
			messageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds one SearchVo per row. For example a private row with markName "Team" and friendName
	 * "u1" gets title "Team(u1)", id "u1" and name "Team"; without a markName the title is just
	 * "u1". Groups get "groupName(groupId)". Rows of any other subType get only their type set.
	 */
	public List<SearchVo> getSearchModels() {
		List<SearchVo> lists = new ArrayList<>();
		for (BaseMessageEntity baseMessageEntity : messageEntityList) {
			SearchVo searchModel = new SearchVo();
			searchModel.setType(baseMessageEntity.getSubType());
			if (baseMessageEntity.getSubType().equals(
					EnumLocalMessageType.MESSAGE_PRIVATE.name())) {
				PrivateMessageEntity privateMessageEntity = (PrivateMessageEntity) baseMessageEntity;
				if (privateMessageEntity.getMarkName() != null) {
					searchModel.setTitle(privateMessageEntity.getMarkName()+"("+privateMessageEntity.getFriendName()+")");
				} else {
					searchModel.setTitle(privateMessageEntity.getFriendName());
				}
				searchModel.setContend(privateMessageEntity.getContent());
				searchModel.setId(privateMessageEntity.getFriendName());
				searchModel.setName(privateMessageEntity.getMarkName());
				searchModel.setImageUrl(privateMessageEntity.getHeadPic());
			} else if (baseMessageEntity.getSubType().equals(
					EnumLocalMessageType.MESSAGE_AREA_GROUP.name())
					|| baseMessageEntity.getSubType().equals(
							EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
				GroupMessageEntity groupMessageEntity = (GroupMessageEntity) baseMessageEntity;
				searchModel.setTitle(groupMessageEntity.getGroupName()+"("+groupMessageEntity.getGroupId()+")");
				searchModel.setContend(groupMessageEntity.getContent());
				searchModel.setId(groupMessageEntity.getGroupId());
				searchModel.setName(groupMessageEntity.getGroupName());
				searchModel.setImageUrl(groupMessageEntity.getHeadPic());
			}
			lists.add(searchModel);
		}
		return lists;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position maps straight into messageEntityList because the adapter was built on this same
		// list.
		BaseMessageEntity baseMessageEntity = messageEntityList.get(position);
		// In checkbox mode a tap toggles the row's tick instead of sending.
		if (baseMessageEntity.isMultiple()) {
			if (!baseMessageEntity.isMultipleSeleted()) {
				processAddSelet(baseMessageEntity);
			} else {
				processRemoveSelet(baseMessageEntity);
			}
		} else {
			// Name shown in the share prompt: markName for private chats, which may be null, the
			// group name for groups, and an empty string for any other type.
			String toSomebody = "";
			if (baseMessageEntity.getSubType().equals(
					EnumLocalMessageType.MESSAGE_PRIVATE.name())) {
				toSomebody = ((PrivateMessageEntity) baseMessageEntity).getMarkName();
			} else if (baseMessageEntity.getSubType().equals(
					EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
				toSomebody = ((GroupMessageEntity) baseMessageEntity).getGroupName();
			} else if (baseMessageEntity.getSubType().equals(
					EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
				toSomebody = ((GroupMessageEntity) baseMessageEntity).getGroupName();
			}
			// Passes this activity as the callback and the tapped row as the transfer object;
			// sucessTo casts that object back to BaseMessageEntity to choose the target chat.
			ShareTools.shareTo(ShareToChooseActivity.this, mExpandableListView,model,
					this, toSomebody, baseMessageEntity);
		}

	}

	private void jumpToPrivateChat(PrivateMessageEntity baseMessageEntity) {
		// Constructor arguments are head picture, mark name and friend name, in that order.
		ContactPersonFriend contactPersonFriend = new ContactPersonFriend(baseMessageEntity.getHeadPic(),baseMessageEntity.getMarkName(),baseMessageEntity.getFriendName());
		contactPersonFriend.setPosition(baseMessageEntity.getPosition());
		shareToPrivateChat(contactPersonFriend);
	}

	@Override
	public void processAddSelet(SeletedEntity entity) {
		// Parent runs first; only if the entity is now flagged selected and is a chat row from
		// this list is a ShareEntity built and added.
		super.processAddSelet(entity);
		if (entity.isMultipleSeleted() && entity instanceof BaseMessageEntity) {
			BaseMessageEntity baseMessageEntity = (BaseMessageEntity) entity;
			ShareEntity shareEntity = null;
			if (baseMessageEntity.getSubType().equals(
					EnumLocalMessageType.MESSAGE_PRIVATE.name())) {
				PrivateMessageEntity privateMessageEntity = (PrivateMessageEntity) baseMessageEntity;
				String s;
				// Display name prefers the markName and falls back to friendName; the id is always
				// friendName, matching the selectMark set in initData.
				if(privateMessageEntity.getMarkName()!=null){
					s = privateMessageEntity.getMarkName();
				}else{
					s = privateMessageEntity.getFriendName();
				}
				shareEntity = new ShareEntity(s, privateMessageEntity.getFriendName(),
						EnumLocalMessageType.MESSAGE_PRIVATE.name());
				shareEntity.setHeadPic(privateMessageEntity.getHeadPic());
			} else if (baseMessageEntity.getSubType().equals(
					EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
				GroupMessageEntity groupMessageEntity = (GroupMessageEntity) baseMessageEntity;
				shareEntity = new ShareEntity(groupMessageEntity.getGroupName(), groupMessageEntity.getGroupId(),
						EnumLocalMessageType.MESSAGE_AREA_GROUP.name());
				shareEntity.setHeadPic(groupMessageEntity.getHeadPic());
			} else if (baseMessageEntity.getSubType().equals(
					EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
				GroupMessageEntity groupMessageEntity = (GroupMessageEntity) baseMessageEntity;
				shareEntity = new ShareEntity(groupMessageEntity.getGroupName(), groupMessageEntity.getGroupId(),
						EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());
				shareEntity.setHeadPic(groupMessageEntity.getHeadPic());
			}
			// Keeps a link back to the row, so the selection can be traced to the list entry it
			// came from.
			shareEntity.setSourceEntity(baseMessageEntity);
			addSeleted(shareEntity);
		}
		if (null != messageAdapter) {
			messageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void processRemoveSelet(SeletedEntity entity) {
		// Clears the tick on every row whose mark and type equal the removed entity's, so a
		// removal made through a different object for the same chat still unticks the row here.
		super.processRemoveSelet(entity);
		for (BaseMessageEntity bm : messageEntityList) {
			String mark = bm.getSelectMark();
			String type = bm.getSelectType();
			if (mark.equals(entity.getSelectMark())
					&& type.equals(entity.getSelectType())) {
				bm.setIsMultipleSeleted(false);
			}
		}
		if (null != messageAdapter) {
			messageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Area groups are built without a group picture; the custom-group variant below also sets one.
	 */
	private void jumpToAreaGroupChat(GroupMessageEntity baseMessageEntity) {
		GroupEntivity groupEntivity = new GroupEntivity();
		groupEntivity.setGroupName(baseMessageEntity.getGroupName());
		groupEntivity.setGroupId(baseMessageEntity.getGroupId());
		groupEntivity.setGroupType(EnumLocalMessageType.MESSAGE_AREA_GROUP
				.name());
		shareToGroup(groupEntivity);
	}

	private void jumpToCustomGroup(GroupMessageEntity baseMessageEntity) {
		GroupEntivity groupEntivity = new GroupEntivity();
		groupEntivity.setGroupName(baseMessageEntity.getGroupName());
		groupEntivity.setGroupId(baseMessageEntity.getGroupId());
		groupEntivity.setGroupType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP
				.name());
		groupEntivity.setGroupPic(baseMessageEntity.getHeadPic());
		shareToGroup(groupEntivity);
	}


	//ShareActivity回掉方法
	@Override
	public void sucessTo(Object transForObj) {
		// A non-null object is a single confirmed target and is routed by its subType; null starts
		// the multiple send of the current selection.
		if (transForObj != null) {
			BaseMessageEntity baseMessageEntity = (BaseMessageEntity) transForObj;
			if (baseMessageEntity.getSubType().equals(
					EnumLocalMessageType.MESSAGE_PRIVATE.name())) {
				jumpToPrivateChat((PrivateMessageEntity) transForObj);
			} else if (baseMessageEntity.getSubType().equals(
					EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
				jumpToAreaGroupChat((GroupMessageEntity) baseMessageEntity);
			} else if (baseMessageEntity.getSubType().equals(
					EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
				jumpToCustomGroup((GroupMessageEntity) baseMessageEntity);
			}
		}else {
			sendMutipleShare();
		}
	}

	/**
	 * Nothing to undo on cancel; the list and selections are left as they are.
	 */
	@Override
	public void cancel() {
	}
	@Override
	public void finish() {
		// Clears the static instance and the inherited selections and returns the share status to
		// single mode, so state from this screen does not carry over to the next share.
		super.finish();
		instance = null;
		sendInstance = null;
		lists.clear();
		contactPersonFriendMap.clear();
		groupEntivityMap.clear();
		shareStatus = SHARE_STATUS_SINGLE;
	}
}
