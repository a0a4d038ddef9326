/*
 * Sends every WebView download to an outside browser with BrowserUtils, using only the URL and
 * ignoring the type, size and headers.
 */
package cn.briletia.tickets.activity;

import android.webkit.DownloadListener;

import cn.briletia.common.codec.BrowserUtils;

class WebViewDownloadListener implements DownloadListener{
	final WebViewActivity activity;
	
	WebViewDownloadListener(WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		BrowserUtils.openUrl(activity, url);
	}
}
