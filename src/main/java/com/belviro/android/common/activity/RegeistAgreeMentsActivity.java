/*
 * Shows the service terms page in a WebView under a titled header whose back area closes the
 * screen. JavaScript and zoom are enabled. Every link tapped inside the page opens in the same
 * view. The page address is built from LOGIN_HOST when the screen is created, so it uses whatever
 * value that host string holds then.
 */
package com.belviro.android.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.beidou.R;

public class RegeistAgreeMentsActivity extends Activity implements View.OnClickListener{
    //相对布局
    private RelativeLayout rl_top;
	//标题文字
	private TextView tvTop;
	//退回按钮
	private LinearLayout ly_back;
	//WebView
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regeist_agree_ments);
		initViews();
		initListners();
		initWeb();
	}

	private void initViews() {
		rl_top=(RelativeLayout) findViewById(R.id.rl_top);
		tvTop=(TextView) findViewById(R.id.top_tv);
		tvTop.setText("云平台服务条款");
		ly_back=(LinearLayout) findViewById(R.id.ly_back);
		mWebView=(WebView) findViewById(R.id.home_webview);
	}

	private void initListners() {
		ly_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	private void initWeb() {
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		// Loading each clicked URL here and returning true keeps navigation inside this WebView
		// instead of handing links to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		String agreeUrl = MyApplication.LOGIN_HOST + "/mobile_agreements.html";
		mWebView.loadUrl(agreeUrl);
	}
}
