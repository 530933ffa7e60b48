package com.belviro.tools;

import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 把本地文件读成字节，生成要发送的图片、语音、文件消息；发送人、时间等由调用者设置
 */
public class FileSendTools {

	public static PicUploadMessage createPicUploadMessage(String fileName, String filePath) throws IOException {
		PicUploadMessage message = new PicUploadMessage();
		message.setBytes(readFile(filePath));
		return message;
	}

	public static PicGroupMessage createPicGroupMessage(String fileName, String filePath) throws IOException {
		PicGroupMessage message = new PicGroupMessage();
		message.setBytes(readFile(filePath));
		return message;
	}

	public static RecoderVoiceMessage createVoiceMessage(String fileName, String filePath) throws IOException {
		RecoderVoiceMessage message = new RecoderVoiceMessage();
		message.setFileName(fileName);
		message.setBytes(readFile(filePath));
		return message;
	}

	public static VoiceGroupMessage createVoiceGroupMessage(String fileName, String filePath) throws IOException {
		VoiceGroupMessage message = new VoiceGroupMessage();
		message.setFilename(fileName);
		message.setBytes(readFile(filePath));
		return message;
	}

	public static FilePrivateMessage createFilePrivateMessage(String fileName, String filePath) throws IOException {
		FilePrivateMessage message = new FilePrivateMessage();
		message.setFilename(fileName);
		message.setBytes(readFile(filePath));
		return message;
	}

	public static FileGroupMessage createFileGroupMessage(String fileName, String filePath) throws IOException {
		FileGroupMessage message = new FileGroupMessage();
		message.setBytes(readFile(filePath));
		return message;
	}

	private static byte[] readFile(String filePath) throws IOException {
		FileInputStream in = new FileInputStream(filePath);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
