/*
 * Downloads a file from a URL into RECOMMEND_DIR with the system DownloadManager, and opens the
 * URL in a browser when the platform or path checks fail. download takes the target path from the
 * URL's last path segment and keeps it in targetPath. It then registers completeReceiver for
 * download-complete broadcasts and enqueues the request. DownloadCompleteReceiver later reads
 * targetPath and downloadManager from this object to start the install. The single instance holds
 * only the application context.
 */
package cn.briletia.tickets.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.briletia.common.storage.StorageUtils;
import cn.briletia.common.widget.ToastUtils;

import java.io.File;

@SuppressLint("NewApi")
public class ApkDownloader {
	/**
	 * Created lazily by getInstance; later calls return the same object whatever context they
	 * pass.
	 */
	private static ApkDownloader instance;
	Context appContext;
	DownloadManager downloadManager;
	/**
	 * Created once with the instance, so the object that download registers is the same one
	 * DownloadCompleteReceiver unregisters.
	 */
	BroadcastReceiver completeReceiver = new DownloadCompleteReceiver(this);
	public static final String RECOMMEND_DIR = PrefsUtil.APP_DIR
			+ "/weiche_recommend";
	/**
	 * Set by each download call and read by DownloadCompleteReceiver when the download finishes.
	 */
	String targetPath;

	private ApkDownloader(Context context) {
		this.appContext = context.getApplicationContext();
	}

	public static ApkDownloader getInstance(Context context) {
		if (instance == null) {
			instance = new ApkDownloader(context);
		}
		return instance;
	}

	private void openInBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed because appContext is not an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}

	/**
	 * Everything after the last slash becomes the file name, e.g. a URL ending in /apps/demo.apk
	 * gives RECOMMEND_DIR/demo.apk. RECOMMEND_DIR is created on the way. The result is null when
	 * the URL has no slash.
	 */
	private static String buildTargetPath(String url) {
		String fileName = null;
		String targetPath = null;
		int index = url.lastIndexOf("/");
		if (index != -1) {
			fileName = url.substring(index + 1);
			File dir = new File(RECOMMEND_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			targetPath = RECOMMEND_DIR + "/" + fileName;
		}
		return targetPath;
	}

	public void download(String url) {
		// Checked first: without mounted storage neither the download nor the browser fallback
		// runs.
		if (!StorageUtils.isSdCardMounted()) {
			ToastUtils.makeText(appContext, "手机未安装SD卡无法完成下载")
					.show();
			return;
		}
		targetPath = buildTargetPath(url);
		// An SDK at or below GINGERBREAD, an empty URL or a null path from buildTargetPath all
		// send the URL to the browser instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD && !TextUtils.isEmpty(url)
				&& !TextUtils.isEmpty(targetPath)) {
			downloadManager = (DownloadManager) appContext
					.getSystemService(Context.DOWNLOAD_SERVICE);

			DownloadManager.Request request = new DownloadManager.Request(
					Uri.parse(url));
			request.setDestinationUri(Uri.parse("file://" + targetPath));
			IntentFilter filter = new IntentFilter();
			filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			// Registered before enqueue, so the receiver is already listening when the completion
			// broadcast arrives.
			appContext.registerReceiver(completeReceiver, filter);
			downloadManager.enqueue(request);
		} else {
			// use default browser
			openInBrowser(url);
		}
	}
}
