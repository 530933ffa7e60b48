package com.belviro.android.common.audioUtil;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.belviro.beidou.R;

import java.io.File;
import java.util.UUID;

/**
 * 按住说话：按下开始录音，松开结束并交给 AudioFinishRecorderListener；
 * 手指移出按钮后松开则取消，不足 MIN_SECONDS 的录音不要
 */
public class AudioRecorderButton extends Button {

	private static final float MIN_SECONDS = 0.6f;

	public interface AudioFinishRecorderListener {
		void onFinish(float seconds, String filePath);
	}

	private AudioFinishRecorderListener listener;
	private MediaRecorder recorder;
	private String filePath;
	private long startTime;

	public AudioRecorderButton(Context context) {
		this(context, null);
	}

	public AudioRecorderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(R.string.hmt_recorder_normal);
	}

	public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				start();
				break;
			case MotionEvent.ACTION_MOVE:
				setText(isInside(event) ? R.string.hmt_recorder_recording : R.string.hmt_recorder_want_cancel);
				break;
			case MotionEvent.ACTION_UP:
				finish(isInside(event));
				break;
			case MotionEvent.ACTION_CANCEL:
				finish(false);
				break;
			default:
				break;
		}
		return true;
	}

	private boolean isInside(MotionEvent event) {
		return event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight();
	}

	private void start() {
		File dir = new File(Environment.getExternalStorageDirectory() + "/hmt_recorder_audios/");
		dir.mkdirs();
		filePath = new File(dir, UUID.randomUUID() + ".amr").getAbsolutePath();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
			startTime = SystemClock.elapsedRealtime();
			setText(R.string.hmt_recorder_recording);
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	private void finish(boolean send) {
		setText(R.string.hmt_recorder_normal);
		if (recorder == null) {
			return;
		}
		float seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 录音太短时 stop 会失败，当作取消
			send = false;
		}
		recorder.release();
		recorder = null;
		if (send && seconds < MIN_SECONDS) {
			Toast.makeText(getContext(), R.string.hmt_recorder_too_short, Toast.LENGTH_SHORT).show();
			send = false;
		}
		if (send && listener != null) {
			listener.onFinish(seconds, filePath);
		} else {
			new File(filePath).delete();
		}
	}
}
