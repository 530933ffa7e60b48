/*
 * Turns pushed order notifications into stored rows and alerts the main screen. inMessage handles
 * one live order: it sends a receipt carrying the order id, saves the order, and shows a
 * notification if the main activity exists. offLineMessage saves a batch of orders that were
 * missed, then sets the shared notification count and shows one notification. saveOrder does all
 * storing. It copies an order and its product lines into database entities tied to the user id
 * captured when the processor was built.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.mall.entity.Orders.NotifyOrderEntivity;
import com.belviro.android.mall.entity.Orders.NotifyOrderItemEntivity;
import com.belviro.android.mall.entity.Orders.ShowsItem;
import com.belviro.android.mall.entity.Orders.ShowsProductItem;
import com.belviro.android.mall.utils.NotifyOrderUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class OrderMessageProcessor {
	private DbManager db=Dbutils.getInstance().getDM();

	/**
	 * Read once at construction; orders saved later by this instance carry this id even if the
	 * logged-in user changes.
	 */
	private String userId=MyApplication.instance.hmtUser.getUserid();
	public void  inMessage(ShowsItem showsItem){
		//发送回执信息
		CallUtils.sendClientWithNoTools("orderMessageAction", "feedBackRecevierMessage", new Class[]{Integer.class},new Object[]{showsItem.getId()});
		saveOrder(showsItem);
		if(MainActivity.mainActivity!=null){
			NotifyOrderUtils.notification(MainActivity.mainActivity);
		}
	}

	/**
	 * 保存离线消息
	 * @param list
	 */
	public void offLineMessage(List<ShowsItem> list){
		// Orders are stored even when no main activity exists; only the notification depends on
		// it.
		saveOffLineOrders(list);
		if(MainActivity.mainActivity!=null){
			// Static count in NotifyOrderUtils, set before the notification is shown; a batch of 3
			// orders sets it to 2.
			NotifyOrderUtils.count=list.size()-1;
			NotifyOrderUtils.notification(MainActivity.mainActivity);
		}
	}

	public void saveOffLineOrders(List<ShowsItem> list){
		for(ShowsItem showsItem:list){
			saveOrder(showsItem);
		}
	}

	private void saveOrder(ShowsItem showsItem){
		NotifyOrderEntivity notifyOrderEntivity=new NotifyOrderEntivity();
		notifyOrderEntivity.setCode(showsItem.getCode());
		notifyOrderEntivity.setCreateDate(showsItem.getCreateDate());
		notifyOrderEntivity.setTotalPrice(showsItem.getTotalPrice());
		notifyOrderEntivity.setUserId(userId);
		notifyOrderEntivity.setStoreName(showsItem.getStoreName());
		// Every newly saved order starts out unread.
		notifyOrderEntivity.setReadState("noRead");
		notifyOrderEntivity.setOrderId(showsItem.getId());
		List<NotifyOrderItemEntivity> notifyOrderItems=new ArrayList<NotifyOrderItemEntivity>();
		for(ShowsProductItem productItem: showsItem.getItems()){
			NotifyOrderItemEntivity product=new NotifyOrderItemEntivity();
			product.setAmount(productItem.getAmount());
			product.setProductName(productItem.getProductName());
			product.setProductParams(productItem.getProductParams());
			product.setProductPrice(productItem.getProductPrice());
			product.setSnapshotImg(productItem.getSnapshotImg());
			// Each product row carries the parent order id so the lines can be matched back to
			// their order.
			product.setOrderId(showsItem.getId());
			notifyOrderItems.add(product);
		}
		try {
			// replace uses SQL REPLACE, so a row whose key already exists is overwritten instead
			// of causing an error.
			db.replace(notifyOrderEntivity);
			db.replace(notifyOrderItems);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
