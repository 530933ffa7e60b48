/*
 * Forwards red-packet record results from the network layer to the screen that shows them, found
 * through each screen's static field. Only the receive history for one packet is posted to a UI
 * thread.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.hmt.activity.BillListActivity;
import com.belviro.android.hmt.activity.ReceieveRedPapperActivity;
import com.belviro.android.hmt.activity.WelfareRecord;
import com.belviro.hmt.domain.RedPackets;
import com.belviro.hmt.domain.RedPacketsRecorde;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.Page;

import java.util.List;

/**
 * getRecorder and totalMoeny call WelfareRecord on the caller's thread; records go to the bill
 * screen instead while it is open.
 */
public class RedPacketsRecordeProcessor {

	/**
	 * The bill screen takes priority; the early return keeps the same page from also reaching
	 * WelfareRecord.
	 */
	public void getRecorder(List<RedPacketsRecorde> lists, Page page) {
		if (BillListActivity.instance != null) {
			BillListActivity.instance.getRecorder(lists, page);
			return;
		}
		WelfareRecord.mActivity.getRecorder(lists, page);
	}

	public void totalMoeny(Double accountMoney, Double sendMoney,
			Double recevieMoney) {
		WelfareRecord.mActivity.setMoney(accountMoney, sendMoney, recevieMoney);
	}

	public void receiveRecoder(final List<RedPacketsRecorde> lists,
			final Page page, final RedPackets redPackets, final UserInfo userInfo) {

		// The receive-details screen field is read without a null check, so that screen must exist
		// when this is called.
		ReceieveRedPapperActivity.receieveRedPapperActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ReceieveRedPapperActivity.receieveRedPapperActivity.updateRedHistroy(lists, page, redPackets, userInfo);
			}
		});
	}
}
