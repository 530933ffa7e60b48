/*
 * Stand-in for wasabeef's RichEditor (the served richeditor-android 2.0.0 has no
 * OnShouldUnAbleStateListener, OnOperationListener, getNewHtml or isFocus): a WebView holding an
 * editable page. Formatting calls run the browser's editing commands at the caret; insertions put
 * images, emoticons, videos, voices and links there. The editor keeps the edited HTML (the page
 * reports every change), getNewHtml hands it to OnShouldUnAbleStateListener, isFocus puts the
 * caret back and asks OnOperationListener for a picture / video / voice, and taps on the inserted
 * media are reported to OnOperationListener.
 */
package jp.wasabeef.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RichEditor extends WebView {

	public interface OnShouldUnAbleStateListener {
		/** getNewHtml 的结果：编辑好的 HTML，没有内容时为空串 */
		void onShouldUnAbleListener(String text);
	}

	public interface OnOperationListener {
		void onPlayVideo(String videoUrl);

		void onShowBigImg(String imgUrl);

		void onPlayVoice(String voiceUrl);

		void onSelectVideo();

		void onSelectImage();

		void onSelectVoice();
	}

	private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width,user-scalable=no\">"
			+ "<style>body{margin:0}#editor{min-height:100%;outline:none;word-wrap:break-word}"
			+ "img,video{max-width:100%}img.express{width:24px;height:24px}</style></head>"
			+ "<body><div id=\"editor\" contenteditable=\"true\"></div><script>"
			+ "var RE={editor:document.getElementById('editor'),range:null};"
			+ "RE.changed=function(){RE_BRIDGE.onChange(RE.editor.innerHTML);};"
			+ "RE.setHtml=function(h){RE.editor.innerHTML=h;};"
			+ "RE.restore=function(){RE.editor.focus();if(RE.range){var s=window.getSelection();"
			+ "s.removeAllRanges();s.addRange(RE.range);}};"
			+ "RE.exec=function(c,v){RE.restore();document.execCommand(c,false,v||null);RE.changed();};"
			+ "RE.editor.addEventListener('input',RE.changed);"
			+ "document.addEventListener('selectionchange',function(){var s=window.getSelection();"
			+ "if(s.rangeCount&&RE.editor.contains(s.anchorNode)){RE.range=s.getRangeAt(0).cloneRange();}});"
			+ "RE.editor.addEventListener('click',function(e){var t=e.target;"
			+ "if(t.tagName=='VIDEO'){e.preventDefault();RE_BRIDGE.onPlayVideo(t.getAttribute('src'));}"
			+ "else if(t.tagName=='IMG'&&t.className!='express'){RE_BRIDGE.onShowBigImg(t.getAttribute('src'));}},true);"
			+ "RE.editor.addEventListener('play',function(e){if(e.target.tagName=='AUDIO'){"
			+ "RE_BRIDGE.onPlayVoice(e.target.getAttribute('src'));}},true);"
			+ "</script></body></html>";

	private volatile String mContents = "";
	private boolean mLoaded;
	private final List<String> mPending = new ArrayList<String>();
	private OnShouldUnAbleStateListener mStateListener;
	private volatile OnOperationListener mOperationListener;

	public RichEditor(Context context) {
		this(context, null);
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public RichEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new Bridge(), "RE_BRIDGE");
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				mLoaded = true;
				for (String js : mPending) {
					exec(js);
				}
				mPending.clear();
			}
		});
		loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "utf-8", null);
	}

	/** 页面在 JavaBridge 线程上回调这里 */
	private class Bridge {
		@JavascriptInterface
		public void onChange(String html) {
			mContents = html;
		}

		@JavascriptInterface
		public void onPlayVideo(String url) {
			OnOperationListener l = mOperationListener;
			if (l != null) {
				l.onPlayVideo(url);
			}
		}

		@JavascriptInterface
		public void onShowBigImg(String url) {
			OnOperationListener l = mOperationListener;
			if (l != null) {
				l.onShowBigImg(url);
			}
		}

		@JavascriptInterface
		public void onPlayVoice(String url) {
			OnOperationListener l = mOperationListener;
			if (l != null) {
				l.onPlayVoice(url);
			}
		}
	}

	private void exec(String js) {
		if (mLoaded) {
			loadUrl("javascript:" + js);
		} else {
			mPending.add(js);
		}
	}

	private static String js(String s) {
		return JSONObject.quote(s == null ? "" : s);
	}

	private static String attr(String s) {
		return (s == null ? "" : s).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public void setOnShouldUnAbleStateListener(OnShouldUnAbleStateListener listener) {
		mStateListener = listener;
	}

	public void setOnOperationListener(OnOperationListener listener) {
		mOperationListener = listener;
	}

	public void setHtml(String html) {
		mContents = html == null ? "" : html;
		exec("RE.setHtml(" + js(mContents) + ");");
	}

	public String getHtml() {
		return mContents;
	}

	/** 把编辑好的 HTML 交给 OnShouldUnAbleStateListener */
	public void getNewHtml() {
		if (mStateListener != null) {
			mStateListener.onShouldUnAbleListener(mContents == null ? "" : mContents.trim());
		}
	}

	/** 光标放回编辑框，再按 cmd（image_cmd、video_cmd、voice_cmd）请调用者选图片、视频或语音 */
	public void isFocus(String cmd) {
		focusEditor();
		exec("RE.restore();");
		OnOperationListener l = mOperationListener;
		if (l == null) {
			return;
		}
		if ("image_cmd".equals(cmd)) {
			l.onSelectImage();
		} else if ("video_cmd".equals(cmd)) {
			l.onSelectVideo();
		} else if ("voice_cmd".equals(cmd)) {
			l.onSelectVoice();
		}
	}

	public void focusEditor() {
		requestFocus();
		exec("RE.editor.focus();");
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		if (mPending == null) {
			// 父类构造时调用：页面还没建
			super.setPadding(left, top, right, bottom);
			return;
		}
		exec("document.body.style.padding='" + top + "px " + right + "px " + bottom + "px " + left + "px';");
	}

	public void setBold() {
		exec("RE.exec('bold');");
	}

	public void setItalic() {
		exec("RE.exec('italic');");
	}

	public void setStrikeThrough() {
		exec("RE.exec('strikeThrough');");
	}

	public void setTextColor(int color) {
		exec("RE.exec('foreColor'," + js(String.format("#%06X", 0xFFFFFF & color)) + ");");
	}

	public void setHeading(int heading) {
		exec("RE.exec('formatBlock'," + js("<h" + heading + ">") + ");");
	}

	/** 正文 */
	public void setNormal() {
		exec("RE.exec('formatBlock','<p>');");
	}

	private void insertHtml(String html) {
		mContents = mContents + html;
		exec("RE.exec('insertHTML'," + js(html) + ");");
	}

	/** 插入图片：url 为服务器上的地址，localUrl 为本地原图（不进 HTML），alt 为说明 */
	public void insertSourceImage(String url, String localUrl, String alt) {
		insertHtml("<img src=\"" + attr(url) + "\" alt=\"" + attr(alt) + "\"/><br/>");
	}

	/** 插入表情图 */
	public void insertExpress(String url) {
		insertHtml("<img class=\"express\" src=\"" + attr(url) + "\"/>");
	}

	/** 插入视频：picUrl 为封面，localUrl 为本地文件（不进 HTML），videoUrl 为服务器上的视频 */
	public void insertVideo(String picUrl, String localUrl, String videoUrl) {
		insertHtml("<video src=\"" + attr(videoUrl) + "\" poster=\"" + attr(picUrl) + "\" controls></video><br/>");
	}

	/** 插入语音：voiceUrl 为服务器上的录音，localUrl 为本地文件（不进 HTML） */
	public void insertVoice(String voiceUrl, String localUrl) {
		insertHtml("<audio src=\"" + attr(voiceUrl) + "\" controls></audio><br/>");
	}

	public void insertLink(String href, String title, String target) {
		insertHtml("<a href=\"" + attr(href) + "\" target=\"" + attr(target) + "\">" + attr(title) + "</a>");
	}
}
