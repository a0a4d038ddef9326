/*
 * Shows the activity's progress bar while a page loads and loads every link in the same WebView
 * instead of passing it to another app.
 */
package cn.briletia.tickets.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewPageClient extends WebViewClient{
	final WebViewActivity activity;
	
	WebViewPageClient(WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loads into activity.webView rather than the view argument; onCreate also calls this
		// method to load the first page.
		activity.webView.loadUrl(url);
		// Returning true tells the WebView that the load has already been handled here.
		return true;
	}
}
