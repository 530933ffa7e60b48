/*
 * Stores refund notices for the logged-in user and keeps the refund conversation in the message
 * list current. inNotice handles one live notice: it saves a RefundNoticeEntity, then builds a
 * newest-message summary through NewestVoTools and MessageUtils and hands it to the message list
 * if that exists. offLineNotice saves a batch and, while the message list does not exist, counts
 * each notice into a local conversation row itself.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.MessageEntity;
import com.belviro.android.hmt.entity.RefundNoticeEntity;
import com.belviro.android.hmt.entity.RefundNoticeMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.hmt.domain.RefundNotice;
import com.belviro.hmt.vo.newest.RefundNoticeNewestVo;
import com.belviro.tools.NewestVoTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class RefundNoticeProcessor {
	/**
	 * Database handle taken at construction and shared by every method here.
	 */
	private DbManager db = Dbutils.getInstance().getDM();

	public void inNotice(RefundNotice refundNotice) {
		// A failed save is printed and does not stop the summary and message-list update below.
		try {
			RefundNoticeEntity refundNoticeEntity = new RefundNoticeEntity();
			refundNoticeEntity.setUserId(MyApplication.instance.hmtUser.getUserid());
			refundNoticeEntity.setMoney(refundNotice.getMoney());
			refundNoticeEntity.setPaymenttime(refundNotice.getPaymenttime());
			refundNoticeEntity.setReason(refundNotice.getReason());
			refundNoticeEntity.setTitle(refundNotice.getTitle());
			db.save(refundNoticeEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is cast to RefundNoticeNewestVo, so create must return that type for a refund
		// notice or a ClassCastException follows.
		RefundNoticeNewestVo refundNoticeNewestVo = (RefundNoticeNewestVo) NewestVoTools.create(refundNotice);
		RefundNoticeMessageEntity refundNoticeMessageEntity = MessageUtils.saveOrUpdateRefundNoticeEntity(refundNoticeNewestVo);

		if (MessageFragment.instance != null) {
			MessageFragment.instance.updateSystem(refundNoticeNewestVo, refundNoticeMessageEntity);
		}
	}

	/**
	 * Notices are stored in list order; an exception on any one of them is printed and ends the
	 * loop, so later notices in the list are neither saved nor counted.
	 */
	public void offLineNotice(List<RefundNotice> refundNotices) {
		try {
			for (RefundNotice refundNotice : refundNotices) {
				RefundNoticeEntity refundNoticeEntity = new RefundNoticeEntity();
				refundNoticeEntity.setUserId(MyApplication.instance.hmtUser.getUserid());
				refundNoticeEntity.setMoney(refundNotice.getMoney());
				refundNoticeEntity.setPaymenttime(refundNotice.getPaymenttime());
				refundNoticeEntity.setReason(refundNotice.getReason());
				refundNoticeEntity.setTitle(refundNotice.getTitle());
				db.saveOrUpdate(refundNoticeEntity);
				// With the message list absent, each notice adds one to the refund conversation
				// count; three notices raise it by three.
				if (MessageFragment.instance == null) {
					saveRefundNoticeEntity(refundNotice);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		RefundNotice refundNotice = refundNotices.get(refundNotices.size() - 1);
	}

	private void saveRefundNoticeEntity(RefundNotice refundNotice) throws DbException, ParseException {

		// The conversation row is looked up by the current user and the fixed name it is saved
		// under. A missing row is created with count 1. An existing row moves its date to the
		// notice time and adds one to its count, for example 3 becomes 4.
		MessageEntity messageEntity = db.selector(MessageEntity.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", "退款通知").findFirst();
		if (messageEntity == null) {
			messageEntity = new MessageEntity();
			messageEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
			messageEntity.setFriendName("退款通知");
			messageEntity.setType(2);
			messageEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
			// A time string that does not match the pattern throws ParseException, which reaches
			// offLineNotice's catch and stops the rest of the batch.
			messageEntity.setDate(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(refundNotice.getTime()));
			messageEntity.setCount(1);
			messageEntity.setChat("红包退款通知");
			messageEntity.setMarkName("退款通知");
			db.saveOrUpdate(messageEntity);
		} else {
			messageEntity.setDate(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(refundNotice.getTime()));
			messageEntity.setCount(messageEntity.getCount() + 1);
			messageEntity.setChat("红包退款通知");
			db.saveOrUpdate(messageEntity);
		}
	}

}
