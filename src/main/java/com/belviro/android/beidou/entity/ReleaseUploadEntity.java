/*
 * Holds the outcome of an upload: an overall result string, a local URL, a local path for the
 * video's first image, and a list of per-file results. It has plain getters and setters only, and
 * nothing here checks or derives any value.
 */
package com.belviro.android.beidou.entity;

import java.util.List;

public class ReleaseUploadEntity {
	//上传结果，失败为""
	private String result;
	
	/**上传成功CALL_MSG发布曲线使用*/
	private String localUrl;

	public String getLocalVideoPicUrl() {
		return localVideoPicUrl;
	}

	public void setLocalVideoPicUrl(String localVideoPicUrl) {
		this.localVideoPicUrl = localVideoPicUrl;
	}

	//用于视频第一张图片
	private String localVideoPicUrl;

	private List<UploadVideo> listRes;

	/**
	 * UploadVideo is a non-static inner class, so each instance is bound to an enclosing
	 * ReleaseUploadEntity and cannot be created without one.
	 */
	public class UploadVideo{
		private String fileResult;//视频“地址,错误码”或成功后的Json文件地址。图表示其大小为MB
		private int fileType;//0表示视频，且必定有。1表示Json callData，2表示Gs Json
		public String getFileResult() {
			return fileResult;
		}
		public void setFileResult(String fileResult) {
			this.fileResult = fileResult;
		}
		public int getFileType() {
			return fileType;
		}
		public void setFileType(int fileType) {
			this.fileType = fileType;
		}
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public List<UploadVideo> getListRes() {
		return listRes;
	}

	public void setListRes(List<UploadVideo> listRes) {
		this.listRes = listRes;
	}

}
