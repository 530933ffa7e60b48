package com.belviro.android.common.util;

import android.media.MediaRecorder;

import com.belviro.android.common.activity.NewApplication;

import java.io.File;
import java.io.IOException;

/**
 * 录音：录到应用缓存目录下的一个AMR文件；停止后getRecordFile给出这个文件，取消则删除它
 */
public class RecorderUtil {

    private MediaRecorder recorder;
    private File recordFile;

    public void setRecordFile(File recordFile) {
        this.recordFile = recordFile;
    }

    public File getRecordFile() {
        return recordFile;
    }

    public void startRecording() {
        try {
            File dir = new File(NewApplication.instance.getExternalCacheDir(), "hongmeng/voice");
            dir.mkdirs();
            recordFile = File.createTempFile("voice_", ".amr", dir);
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
            if (recordFile != null) {
                recordFile.delete();
            }
        }
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // 录音时间太短时stop会失败，文件不可用
                e.printStackTrace();
                if (recordFile != null) {
                    recordFile.delete();
                }
            }
            release();
        }
    }

    public void cancelRecording() {
        stopRecording();
        if (recordFile != null) {
            recordFile.delete();
            recordFile = null;
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
