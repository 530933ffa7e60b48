package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.GroupChatFile;
import com.belviro.android.hmt.entity.PrivateChatFile;
import com.belviro.android.hmt.tool.FileTypeTools;
import com.belviro.beidou.R;
import com.belviro.enums.EnumMessageStatus;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 收到的文件：显示文件名和大小，下载到本地后记进这条消息（isGetNet 改为 NO，FILE_PATH 为本地路径），
 * 打开着的聊天界面一并更新，之后可直接打开
 */
public class DownLoadFileActivity extends Activity implements View.OnClickListener {

	private PrivateChatFile privateChatFile;
	private GroupChatFile groupChatFile;
	private ProgressBar progressBar;
	private Button button;
	private File localFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_load_file);
		((TextView) findViewById(R.id.top_tv)).setText(R.string.hmt_file);
		findViewById(R.id.ly_back).setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.pb_download_file);
		button = (Button) findViewById(R.id.bt_download_file);
		button.setOnClickListener(this);
		String title;
		long size;
		if ("group".equals(getIntent().getStringExtra("type"))) {
			groupChatFile = (GroupChatFile) getIntent().getSerializableExtra("groupChatFile");
			title = groupChatFile.getFile_title();
			size = groupChatFile.getFile_size();
		} else {
			privateChatFile = (PrivateChatFile) getIntent().getSerializableExtra("privateChatFile");
			title = privateChatFile.getFile_title();
			size = privateChatFile.getFile_size();
		}
		((TextView) findViewById(R.id.tv_download_file_name)).setText(title);
		((TextView) findViewById(R.id.tv_download_file_size)).setText(formatSize(size));
		// 文件名只取最后一段，不让它指到目录外
		localFile = new File(getExternalCacheDir() + "/hongmeng/file/", new File(String.valueOf(title)).getName());
	}

	private static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format("%.1fK", size / 1024f);
		}
		return String.format("%.1fM", size / 1024f / 1024f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ly_back:
				finish();
				break;
			case R.id.bt_download_file:
				if (localFile.exists() && progressBar.getProgress() == progressBar.getMax()) {
					FileTypeTools.openFile(this, localFile);
				} else {
					download();
				}
				break;
			default:
				break;
		}
	}

	private void download() {
		button.setEnabled(false);
		localFile.getParentFile().mkdirs();
		String url = privateChatFile != null ? privateChatFile.getFILE_PATH() : groupChatFile.getFILE_PATH();
		RequestParams params = new RequestParams(url);
		params.setSaveFilePath(localFile.getAbsolutePath());
		params.setAutoRename(false);
		x.http().get(params, new Callback.ProgressCallback<File>() {
			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				if (total > 0) {
					progressBar.setProgress((int) (current * progressBar.getMax() / total));
				}
			}

			@Override
			public void onSuccess(File result) {
				progressBar.setProgress(progressBar.getMax());
				saveLocalFile(result.getAbsolutePath());
				button.setText(R.string.hmt_file_open);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(DownLoadFileActivity.this, R.string.hmt_file_download_failed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				button.setEnabled(true);
			}
		});
	}

	/**
	 * 这条消息改为指向下好的本地文件
	 */
	private void saveLocalFile(String path) {
		try {
			if (privateChatFile != null) {
				privateChatFile.setFILE_PATH(path);
				privateChatFile.setIsGetNet("NO");
				privateChatFile.setFile_status(EnumMessageStatus.HAS_READ.name());
				Dbutils.getInstance().getDM().saveOrUpdate(privateChatFile);
				if (PrivateChatActivity.mPrivateActivity != null) {
					PrivateChatActivity.mPrivateActivity.updateDownLoadFile(privateChatFile);
				}
			} else {
				groupChatFile.setFILE_PATH(path);
				groupChatFile.setIsGetNet("NO");
				groupChatFile.setFile_status(EnumMessageStatus.HAS_READ.name());
				Dbutils.getInstance().getDM().saveOrUpdate(groupChatFile);
				if (GroupChatActivity.mGroupChatActivity != null) {
					GroupChatActivity.mGroupChatActivity.updateDownLoadFile(groupChatFile);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
