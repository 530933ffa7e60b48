/*
 * Handles server results for custom expressions by mirroring each server record into the local
 * xUtils database as a LocalCustomExpressions row and downloading its image into the app cache. It
 * then refreshes whichever chat or collection screens are open, through their static instance
 * fields. customSucess adds one record, getSucess rebuilds the current user's whole list,
 * removeSucess deletes by server id, and customFailure only forwards an error text. The fields are
 * scratch state, overwritten for every record handled.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.ChatActivity;
import com.belviro.android.hmt.activity.CustomExpressionCollcctActivity;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.hmt.domain.CustomExpressions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class CustomExpressionProcessor {

	private String netUrl;
	private String userName;
	private String time;
	private Integer id;
	private DbManager dm;
	private LocalCustomExpressions local;
	private String path;

	private LocalCustomExpressions firstLocal;


	/**
	 * The image is downloaded synchronously here, before the row is saved, so the row's local path
	 * is whatever getImg returns, including null when the download or the write fails.
	 */
	public void customSucess(
			CustomExpressions custom)
	{

		dm = Dbutils.getInstance().getDM();


		String ourl=custom.getUrl();

		time=custom.getTime();
		id=custom.getId();
		netUrl=custom.getUrl();
		userName=custom.getUsername();

		local = new LocalCustomExpressions();

		local.setDate(time);
		local.setNetId(id);
		local.setUserName(userName);
		local.setNetUrl(netUrl);
		local.setType("oo");


		// Download address: the login host plus the server path, with the user id as mark and the
		// ticket key as query parameters.
		String url = MyApplication.LOGIN_HOST + custom.getUrl() + "?mark="+ MyApplication.instance.hmtUser.getUserid() +"&ticketKey=" + MyApplication.instance.getTicketKey();
		// Cache file name: the server path with its "/customExpress/" segment collapsed, so
		// "/customExpress/a.png" becomes "/a.png", which getImg places under the cache directory.
		String card=ourl.replace("/customExpress/", "/");



      String localUrl= getImg(url,card);
		local.setLocaUrl(localUrl);

		// A save error is only logged, and the screen refresh below still runs.
		try {
			dm.save(local);
		} catch (DbException e) {
			e.printStackTrace();
		}


		// Each screen is refreshed only if its static instance is non-null; ChatActivity reloads
		// its list and moves to page 0.
		if(ChatActivity.chatActivity!=null){
			ChatActivity.chatActivity.getCusExpreList(); //收藏表情
			ChatActivity.chatActivity.cusExpreViewPagerItem(0);

		}
		if(PrivateChatActivity.mPrivateActivity!=null){
			PrivateChatActivity.mPrivateActivity.successCustomExpression();
		}

		if(CustomExpressionCollcctActivity.instance!=null){

			CustomExpressionCollcctActivity.instance.updateCus(custom);
		}

		if(GroupChatActivity.mGroupChatActivity!=null){
			GroupChatActivity.mGroupChatActivity.expreTip();
		}

	}

	/**
	 * Only forwards msg to the open private or group chat; nothing is written to the database.
	 */
	public void customFailure(String msg) {

		if(PrivateChatActivity.mPrivateActivity!=null){
			PrivateChatActivity.mPrivateActivity.resultCustomExpression(msg);
		}

		if(GroupChatActivity.mGroupChatActivity!=null){
			GroupChatActivity.mGroupChatActivity.errorTip(msg);
		}

	}


	/**
	 * Rebuilds the list by deleting every row whose userName equals the current user id, then
	 * saving a placeholder row of type "option" with net id 0, then one downloaded row per server
	 * entry in list order.
	 */
	public void getSucess(List<CustomExpressions> custom) {

		dm = Dbutils.getInstance().getDM();

		//先清空数据库

		WhereBuilder w= WhereBuilder.b("userName", "=",MyApplication.instance.hmtUser.getUserid());

		try {
			dm.delete(LocalCustomExpressions.class,w);
		} catch (DbException e) {
			e.printStackTrace();
		}


		// 在第一位加上一个空白表情


		firstLocal = new LocalCustomExpressions();

		firstLocal.setType("option");
		firstLocal.setDate("..");
		firstLocal.setNetId(0);
		firstLocal.setUserName(MyApplication.instance.hmtUser.getUserid());
		firstLocal.setNetUrl("..");
		firstLocal.setLocaUrl("..");


		// The placeholder is saved before any server row, so it is stored ahead of them.
		try {
			dm.save(firstLocal);
		} catch (DbException e) {
			e.printStackTrace();
		}



		//再附上服务器获取的数据

		for(int i=0;i<custom.size();i++){

			String ourl=custom.get(i).getUrl();

			time=custom.get(i).getTime();
			id=custom.get(i).getId();
			netUrl=custom.get(i).getUrl();
			userName=custom.get(i).getUsername();

			local = new LocalCustomExpressions();

			local.setDate(time);
			local.setNetId(id);
			local.setUserName(userName);
			local.setNetUrl(netUrl);
			local.setType("oo");


			String url = MyApplication.LOGIN_HOST + custom.get(i).getUrl() + "?mark="+ MyApplication.instance.hmtUser.getUserid() +"&ticketKey=" + MyApplication.instance.getTicketKey();
			String card=ourl.replace("/customExpress/", "/");

			String localUrl= getImg(url,card);
			local.setLocaUrl(localUrl);

			try {
				dm.save(local);
			} catch (DbException e) {
				e.printStackTrace();
			}

		}

		// With an empty server list, only the placeholder row is stored before this refresh.
		if(ChatActivity.chatActivity!=null){
			ChatActivity.chatActivity.getCusExpreList();

			ChatActivity.chatActivity.cusExpreViewPagerItem(0);
		}


	}

	/**
	 * Notifies the collection screen first, then deletes one row per id, matched on both the
	 * current user id and netId, so rows of other users with the same netId stay. A duplicate id
	 * simply finds nothing to delete the second time.
	 */
	public void removeSucess(List<Integer> id) {


		if(CustomExpressionCollcctActivity.instance!=null){

			CustomExpressionCollcctActivity.instance.deleteResult(id);
		}


	for(int i=0;i<id.size();i++){


		dm = Dbutils.getInstance().getDM();

		WhereBuilder w= WhereBuilder.b("userName", "=",MyApplication.instance.hmtUser.getUserid()).and("netId", "=",id.get(i));

		try {
			dm.delete(LocalCustomExpressions.class,w);
		} catch (DbException e) {
			e.printStackTrace();
		}


	}

		if(ChatActivity.chatActivity!=null){
			ChatActivity.chatActivity.getCusExpreList();
			ChatActivity.chatActivity.cusExpreViewPagerItem(0);
		}


	}



	/**
	 * Returns the path of the saved image, or null if the response cannot be opened or read, the
	 * name resolves outside the cache directory, or the file cannot be created. A failed write or
	 * close is only logged, and the path is still returned.
	 */
	private String getImg(String netlUrl ,String card){


		URL url = null;
		try {
			url = new URL(netlUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection)url.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			conn.setRequestMethod("GET");
		} catch (ProtocolException e) {
			e.printStackTrace();
		}
		// The connect phase and each read are limited, to 5 s.
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(5 * 1000);
		InputStream inStream = null;
		try {
			inStream = conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		byte[] data = new byte[0];
		try {
			data = readInputStream(inStream);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// The returned string joins imgPath and card directly, relying on card beginning with a
		// separator, as the caller's replace gives for paths like "/customExpress/a.png".
		File file= NewApplication.instance.getCacheDir();
		String imgPath=file.getAbsolutePath();
		File files= new File(imgPath , card);
		// A name such as "/../x" would resolve outside the cache directory, so that download is
		// discarded and null is returned.
		if (!isInsideDir(file, files)) {
			return null;
		}
		FileOutputStream outStream  = null;
		try {
			outStream = new FileOutputStream(files);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		try {
			outStream.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return imgPath+card;

	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
	 * separator suffix stops a sibling such as "cache2" from matching "cache", and the base
	 * directory itself does not count as inside it. Any IOException counts as outside.
	 */
	private static boolean isInsideDir(File baseDir, File target) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads to end of stream in 1024-byte chunks and always closes the input stream.
	 */
	public byte[] readInputStream(InputStream inStream) throws Exception {
		// The whole body is collected in memory before it is returned.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			inStream.close();
		}
		return outStream.toByteArray();
	}
}
