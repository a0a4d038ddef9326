/*
 * Copies, installs and launches a companion APK kept under APP_DIR, and prepares a shared logo
 * image. openMartin launches the package if it is installed. Otherwise installMartin copies the
 * bundled asset to APP_DIR/martin.apk through AssetCopyTask when that file is absent, then passes
 * it to the system package installer. getLogoPath writes a drawable to APP_DIR/temp/logo.jpg on
 * demand, caches the path in a static field, and returns a fixed URL when no file could be made.
 * DownloadCompleteReceiver also calls installApk for files fetched by ApkDownloader.
 */
package cn.briletia.tickets.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.briletia.common.codec.BitmapUtils;
import cn.briletia.common.codec.PackageUtils;
import cn.briletia.common.storage.StorageUtils;
import cn.briletia.common.widget.ToastUtils;
import cn.briletia.tickets.R;

import java.io.File;

public class AppInstaller {
	private static AppInstaller instance;
	Context appContext;
	public static final String APP_DIR = PrefsUtil.APP_DIR + "/app";
	/**
	 * Static, so the cached path is shared by every caller; it is set only once logo.jpg exists on
	 * disk.
	 */
	private static String logoPath = null;

	private AppInstaller(Context context) {
		this.appContext = context.getApplicationContext();
	}

	public static AppInstaller getInstance(Context context) {
		if (instance == null) {
			instance = new AppInstaller(context);
		}
		return instance;
	}
	
	/**
	 * Once the stored flag is true this returns without touching the file. The flag is set just
	 * before the delete. If martin.apk is absent on a run, the flag stays false and the check
	 * repeats on the next call.
	 */
	private void removeOldMartin() {
		boolean hasCleanThisApk = PrefsUtil.getBooleanPref(appContext, "key_old_martin_has_removed", false);
		File oldMartinApk = new File(APP_DIR + "/martin.apk");
		if (hasCleanThisApk) {
			return;
		} else if (oldMartinApk.exists()) {
			PrefsUtil.putBooleanPref(appContext, "key_old_martin_has_removed", true);
			oldMartinApk.delete();
		}
	}
	
	/**
	 * Decodes and saves the drawable only when logo.jpg is not already there. The second existence
	 * check covers a null bitmap or a failed save, which leaves logoPath unchanged.
	 */
	private void prepareLogo() {
		String tempPath = APP_DIR + "/temp";
		File tempDir = new File(tempPath);
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		File file = new File(tempDir, "logo.jpg");
		if (!file.exists()) {
			Bitmap image = BitmapFactory.decodeResource(
					appContext.getResources(), R.drawable.img_share_logo);
			if (image != null) {
				BitmapUtils.saveBitmap(file.getAbsolutePath(), image);
			}
		}
		file = new File(tempDir, "logo.jpg");
		if (file.exists()) {
			logoPath = file.getAbsolutePath();
		}
	}
	
	/**
	 * AssetCopyTask skips a target that already exists. Removing the old file first lets the first
	 * run of this method write a fresh copy.
	 */
	public void downloadMartin() { 
		removeOldMartin();
		String assetName = "cn.briletia.martin";
		copyAssetToFile(assetName, APP_DIR + "/martin.apk");
	}
	
	/**
	 * Any exception from startActivity, for example when no activity handles the package-archive
	 * type, becomes a toast instead of propagating.
	 */
	public void installApk(String targetPath) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + targetPath),
					"application/vnd.android.package-archive");
			appContext.startActivity(intent);
		} catch (Exception e) {
			ToastUtils.makeText(appContext, "安装失败").show();
		}
	}
	
	public void copyAssetToFile(final String assetName, final String targetPath) {

		// Copies before it returns, so installMartin installs the whole file.
		new AssetCopyTask(this, assetName, targetPath).run();
	}

	/**
	 * Shows a toast and stops when no SD card is mounted. Otherwise it copies the asset only if
	 * martin.apk is absent, then hands the path to installApk.
	 */
	public void installMartin() {
		if (!StorageUtils.isSdCardMounted()) {
			ToastUtils.makeText(appContext, "未检测到SD卡，无法完成安装")
					.show();
			return;
		}
		String martinPath = APP_DIR + "/martin.apk";
		if (!new File(martinPath).exists()) {
			downloadMartin();
		}
		installApk(martinPath);
	}

	public void launchApp(String packageName) {
		Intent intent = appContext.getPackageManager()
				.getLaunchIntentForPackage(packageName);
		appContext.startActivity(intent);
	}

	public void openMartin() {
		if (PackageUtils.isInstalled(appContext, "cn.briletia.martin")) {
			launchApp("cn.briletia.martin");
		} else {
			installMartin();
		}
	}
	
	/**
	 * Retries prepareLogo whenever the cached path is null or its file has gone, and swallows its
	 * exceptions. Callers always get a string: either the local file path or the fixed fallback
	 * URL.
	 */
	public String getLogoPath() {
		String defaultLogoUrl = "http://www.app.example/static/image/logo.png";
		if (logoPath == null || !new File(logoPath).exists()) {
			try {
				prepareLogo();
			} catch (Exception e) {
			}
		}
		return logoPath == null ? defaultLogoUrl : logoPath;
	}
}
