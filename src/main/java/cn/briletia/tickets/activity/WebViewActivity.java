/*
 * Shows a URL from the intent in a WebView inside the shared frame, with a progress bar and a
 * title bar that is hidden unless requested.
 */
package cn.briletia.tickets.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.briletia.tickets.R;

/**
 * 显示WebView页面的Activity。使用{@link android.content.Intent#setClass(android.content.Context, Class)}和EXTRA_URL加入url来启动。
 */
public class WebViewActivity extends BaseFrameActivity implements View.OnClickListener {
	public static final String EXTRA_URL = "EXTRA_URL";
	/**
	 * Private, so no other class refers to it; when the extra is missing the title bar stays
	 * hidden.
	 */
	private static final String EXTRA_IS_SHOWTITLE = "EXTRA_IS_SHOWTITLE";
	WebView webView;
	ProgressBar progressBar;
	
	private WebViewClient webViewClient = new WebViewPageClient(this);
	
	private void showDisclaimer(boolean isShowTitle) {
		if (isShowTitle) {
			setTitle("免责声明");
			setBackVisible(true);
		}
		setTitleBarVisible(isShowTitle);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initLayout() {
		progressBar = (ProgressBar) findViewById(R.id.progress);
		webView = (WebView) findViewById(R.id.web);
		// A scale of 1 together with overview mode and a wide viewport makes the page load zoomed
		// out to fit the screen width.
		webView.setInitialScale(1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebViewClient(webViewClient);
		webView.setDownloadListener(new WebViewDownloadListener(this));
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate builds the frame first, so the views that initLayout looks up already
		// exist.
		super.onCreate(savedInstanceState);
		initLayout();
		
		String url = getIntent().getStringExtra(EXTRA_URL);
		boolean isShowTitle = getIntent().getBooleanExtra(EXTRA_IS_SHOWTITLE,
				false);
		// A missing or blank URL, such as " ", falls back to the homepage address.
		if (url == null || url.trim().equals(""))
			webViewClient.shouldOverrideUrlLoading(webView, "http://homepage.example");
		else
			webViewClient.shouldOverrideUrlLoading(webView, url);
		// When isShowTitle is false, setTitleBarVisible hides the bar again, even though setTitle
		// would have made it visible.
		showDisclaimer(isShowTitle);
	}
}
