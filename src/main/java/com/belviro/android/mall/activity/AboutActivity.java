/*
 * Shows the app's version, checks a server for a newer build and, on request, downloads and
 * launches the installer for it. onCreate reads the installed versionName and starts a worker
 * thread that fetches and parses the server's version info into info and mVersonDescribe. The
 * thread then posts a message to handler, which shows or hides the new-version marker on the main
 * thread. Tapping the update row opens showUpdataDialog once info holds a different version.
 * Confirming starts downLoadApk, which downloads on a second thread, checks package name and
 * signatures, then calls installApk.
 */
package com.belviro.android.mall.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.UpdataInfo;
import com.belviro.android.common.tool.DownLoadManager;
import com.belviro.android.common.tool.UpdataInfoParser;
import com.belviro.beidou.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class AboutActivity extends Activity{
	
	private TextView  mTopText;
	private LinearLayout  mBack;
	private ImageView  mRight,mNewPic,mArry;
	private RelativeLayout mUpde,mIntroduced;
	private TextView mVersonName,mUpdeText;
	
	/**返回新版本的信息*/
	private UpdataInfo info;
	/**流数据*/
	private InputStream is;
	/**获取新版本描述信息*/
	private String mVersonDescribe="";
	/**当前应用版本名称*/
	private  String versionName="";
	/**无需更新*/
	private final int UPDATA_NONEED = 0;
	/**有新版本*/
	private final int UPDATA_CLIENT = 1;
	/**获取版本信息异常*/
	private final int GET_UNDATAINFO_ERROR = 2;
	/**sd卡不存在*/
	private final int SDCARD_NOMOUNTED = 3;
	/**下载异常*/
	private final int DOWN_ERROR = 4;
	/**显示版本升级对话框*/
	private final int UPDATA_DIALOG = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		mTopText = (TextView)findViewById(R.id.top_tv);
		mTopText.setText("关于");
		
		mBack = (LinearLayout)findViewById(R.id.ly_back);
		mRight = (ImageView)findViewById(R.id.top_iv_right);
		mNewPic = (ImageView)findViewById(R.id.id_new_pic);
		mArry = (ImageView)findViewById(R.id.id_upde_arry);
		mUpdeText = (TextView)findViewById(R.id.id_upde_text);
		
		mUpde = (RelativeLayout)findViewById(R.id.id_verson_upde);
		mVersonName = (TextView)findViewById(R.id.id_verson_name);
		// Acts only after the worker thread has filled info with a version that differs from
		// versionName. Before the check finishes, or when the versions match, a tap does nothing.
		// The dialog is raised through handler rather than directly.
		mUpde.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(info!=null && !info.getVersion().equals(versionName)){
					/**升级对话框*/
	    			Message msg = Message.obtain();
	    			msg.what = UPDATA_DIALOG;
	    			handler.sendMessage(msg);
					
				}
				
			}
		});
		mRight.setVisibility(View.GONE);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		mIntroduced = (RelativeLayout)findViewById(R.id.id_verson_introduced);
		// mVersonDescribe is still the empty string until the server description has been parsed,
		// so an early tap passes "".
		mIntroduced.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(AboutActivity.this,VersionDescriptionActivity.class);
				intent.putExtra("VersonDescribe", mVersonDescribe);
				startActivity(intent);
				
			}
		});
		
		/** 初始化当前应用版本名称*/
		try {
			// versionName is later compared as an exact string with the server's version. If this
			// lookup fails it stays "", so any server version counts as new.
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			 versionName = packageInfo.versionName;
			mVersonName.setText("当前版本: "+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		
		/** 开启线程获取服务器的版本对比信息*/
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				Looper.prepare();
				/**网络url*/
				String path;
				HttpURLConnection conn = null;
				try {
					// Appends the current time in milliseconds as the v query value, so every
					// request URL is different.
					path = MyApplication.HMT_HOST+getResources().getString(R.string.url_server)+"?v="+new java.util.Date().getTime();
					/**网络访问*/
	    			URL url = new URL(path);
	    			conn = (HttpURLConnection) url.openConnection();
	    			// A timeout, a bad URL or a parse failure throws into the catch below, which
	    			// posts GET_UNDATAINFO_ERROR.
	    			conn.setConnectTimeout(5000);
	    			conn.setRequestMethod("GET");
	    			int code = conn.getResponseCode();
	    			if(code==200){
	    				is = conn.getInputStream();
	    			}
	    			/**解析xml文件*/
	    			info = UpdataInfoParser.getUpdataInfo(is);
	    			mVersonDescribe = info.getDescription();
	    			
	    			info.getVersion();
	    			// Plain string equality, so "1.2" and "1.2.0" are treated as different and
	    			// produce UPDATA_CLIENT.
	    			if(info.getVersion().equals(versionName)){
	    				Message msg = Message.obtain();
	    				msg.what = UPDATA_NONEED;
	    				handler.sendMessage(msg);
	    			}else{
	    				Message msg = Message.obtain();
	    				msg.what = UPDATA_CLIENT;
	    				handler.sendMessage(msg);
	    			}
					
				} catch (Exception e) {
					// handler has no case for this code, so it reaches default and the row keeps
					// its layout state.
					Message msg = Message.obtain();
					msg.what = GET_UNDATAINFO_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				} finally {
					// Runs on success and on failure alike, releasing the stream and the
					// connection.
					if(is!=null){
						try {
							is.close();
						} catch (IOException ignored) {
						}
					}
					if(conn!=null){
						conn.disconnect();
					}
				}
			}
		}
	).start();
}
	protected void showUpdataDialog() {
		// The dialog is built only when info is non-null. The positive button starts the download;
		// the negative button just dismisses.
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本升级");
		if(info!=null){
			builer.setMessage(info.getDescription());
			builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					downLoadApk();
				}
			});
			builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					/**对话框消失*/
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builer.create();
			dialog.show();
		}
	}
	/**下载安装文件*/
	protected void downLoadApk() {
		final ProgressDialog pd;
		// The horizontal progress dialog is handed to getFileFromServer together with the URL.
		pd = new ProgressDialog(this);
		/**设置进度条样式*/
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        
        new Thread(){
        	public void run() {
        		/**得到安装文件*/
        		
        		try {
        			/**一定要在子线程中进行文件的下载并且是在拿到info信息之后哦*/
	        		File file = DownLoadManager.getFileFromServer(info.getUrl()+"?v="+new java.util.Date().getTime(), pd);
	        		// A null file, another package name or different signatures throw here. The
	        		// catch turns that into DOWN_ERROR and the "下载失败" toast.
	        		if (!hasSameSignatureAsInstalled(file)) {
	        			throw new SecurityException("package signature does not match installed application");
	        		}
	        		// Waits 3000 ms on the worker thread, with the progress dialog still showing,
	        		// before launching the installer.
	        		sleep(3000);
	        		/**安装*/
	        		installApk(file);
	        		pd.dismiss();
        		} catch (Exception e) {
        			Message msg = Message.obtain();
    				msg.what = DOWN_ERROR;
    				handler.sendMessage(msg);
    				pd.dismiss();
        			e.printStackTrace();
        		}
        	};
        }.start();
	}
	/**校验安装包与当前应用的包名及签名是否一致*/
	private boolean hasSameSignatureAsInstalled(File file) {
		// Returns false on a null file, an unreadable archive, a missing signature list or a
		// package name other than this app's.
		if (file == null) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element in order, so both lists need the same
			// length and the same signatures in the same positions. An empty installed list is
			// rejected.
			return installed.signatures != null && installed.signatures.length > 0
					&& java.util.Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	protected void installApk(File file) {
		// ACTION_VIEW with a file URI and the package-archive MIME type hands the APK to the
		// system installer.
		Intent intent = new Intent();
		/**执行动作*/
    	intent.setAction(Intent.ACTION_VIEW);
    	/**执行的数据类型*/
    	intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**创建handler实例，其目的是为了通知主界面其余的所需要的更新的数据*/
	private Handler handler = new Handler(){
    	// The handler is created while the activity is constructed on the main thread, so these
    	// view changes and the dialog run there even though the workers send the messages.
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			case UPDATA_DIALOG:
				/**升级对话框*/
				showUpdataDialog();
				break;
			// Hides the marker and arrow and shows the up-to-date text; UPDATA_CLIENT does the
			// reverse.
			case UPDATA_NONEED:
				mNewPic.setVisibility(View.GONE);
				mArry.setVisibility(View.GONE);
				mUpdeText.setVisibility(View.VISIBLE);
				break;
			case UPDATA_CLIENT:
				mNewPic.setVisibility(View.VISIBLE);
				mArry.setVisibility(View.VISIBLE);
				mUpdeText.setVisibility(View.GONE);
				break;
			case DOWN_ERROR:
				Toast.makeText(AboutActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
				break;

			// SDCARD_NOMOUNTED and GET_UNDATAINFO_ERROR end up here and change nothing.
			default:
				break;
			}
    	}
    };
}
