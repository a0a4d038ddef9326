/*
 * Manages a bundled companion APK and a shared logo image under the app's storage directory.
 * installOrLaunchMartin launches the companion package if it is installed. Otherwise, once the SD
 * card is found mounted, it copies the APK from assets into PATH_APP when absent and opens the
 * system installer on that file. getLogoImageUrl writes the bundled logo drawable to a temp JPEG
 * on demand and returns its path, or a web URL when no file exists. The instance and the logo path
 * are static, so both persist for the life of the process.
 */
package cn.briletia.tickets.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import cn.briletia.common.codec.BitmapUtils;
import cn.briletia.common.codec.PackageUtils;
import cn.briletia.common.storage.StorageUtils;
import cn.briletia.common.widget.ToastUtils;
import cn.briletia.tickets.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PackageManager {

    public static final String TAG = PackageManager.class.getSimpleName();
    public static final String PATH_APP = PrefsUtil.APP_DIR + "/app";
	public static final String APP_NAME_MARTIN = "martin.apk";

    private static PackageManager mIns;
    private Context mContext;
    private PackageManager(Context context){
        mContext = context.getApplicationContext();
    }

    public static PackageManager getIns(Context context){
        // Unsynchronized lazy creation; only the first caller's application context is kept.
        if (mIns == null) mIns = new PackageManager(context);
        return mIns;
    }

    public void copyMartinFromAssets(){
        // Copies the asset named "cn.briletia.martin" to PATH_APP/martin.apk.
        copyApkFromAssets("cn.briletia.martin", PATH_APP + "/" + APP_NAME_MARTIN);
    }
    /**
     * Copies before it returns. IO errors are logged and leave no partial file.
     */
    public void copyApkFromAssets(final String apk_filename, final String saved_path) {
        // The Runnable is run directly on the caller's thread, so a main-thread caller blocks for
        // the whole copy.
        new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = mContext.getAssets().open(apk_filename);
                    File file = new File(saved_path);
                    File parentFile = file.getParentFile();
                    // Missing parent folders are made first so createNewFile has a folder to
                    // create in.
                    if (parentFile != null && !parentFile.exists())
                        parentFile.mkdirs();
                    // An existing file is never overwritten, including one left by a copy that
                    // the process's end stopped partway.
                    if (file.exists())
                        return;
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // The copy goes in 1 KB chunks until read stops returning bytes; a 2,500-byte
                    // asset takes writes of 1024, 1024 and 452.
                    while((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    Log.v(TAG, "", e);
                    // The delete happens only after the asset opened, so a missing asset never
                    // removes a file already at saved_path.
                    if (is != null)
                        new File(saved_path).delete();
                } finally {
                    try {
                        if (fos != null) fos.close();
                        if (is != null) is.close();
                    } catch (Exception e) {
                    }
                }
            }
        }.run();

    }

    public void installMartin(){
        // Without mounted storage the install stops with a toast, and nothing is copied.
        if (!StorageUtils.isSdCardMounted()) {
        	ToastUtils.makeText(mContext, "未检测到SD卡，无法完成安装").show();
        	return;
        }
        String filPath = PATH_APP + "/" + APP_NAME_MARTIN;
        File file = new File(filPath);
        // The asset is copied only when the target is absent; an existing file is installed as it
        // is.
        if (!file.exists())
            copyMartinFromAssets();
        installApp(filPath);
    }

    public void installApp(String filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.makeText(mContext, "安装失败").show();
        }
    }

	public void launchApp(String pkgName){
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkgName);
		mContext.startActivity(intent);
	}

	public void installOrLaunchMartin(){
		String pkg = "cn.briletia.martin";
		if (PackageUtils.isInstalled(mContext, pkg)) {
			// launchApp is reached here only after isInstalled has confirmed the package.
			launchApp(pkg);
		} else {
			installMartin();
		}
	}


	/**
	 * Static cache of the saved logo path; it stays null until initLogoFile finds the file on
	 * disk.
	 */
	private static String mLogoPath = null;
    private void initLogoFile() throws RuntimeException{
        String tempPath = PATH_APP + "/temp";
        File dir = new File(tempPath);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, "logo.jpg");
        // The drawable is decoded and saved only when no file exists yet; a null decode leaves no
        // file and no path.
        if (!file.exists()) {
	        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_share_logo);
	        if (bmp != null) {
		        BitmapUtils.saveBitmap(file.getAbsolutePath(), bmp);
	        }
        }
        // Existence is checked again after saving, so mLogoPath is set only if saveBitmap actually
        // produced the file.
        file = new File(dir, "logo.jpg");
        if (file.exists()) {
            mLogoPath = file.getAbsolutePath();
        }
    }

    public String getLogoImageUrl(){
        String logoUrl = "http://www.app.example/static/image/logo.png";
	    // The file is rebuilt when the cached path is unset or its file is gone. Any exception
	    // from that rebuild is swallowed, so the web URL is returned instead.
	    if (mLogoPath == null || !new File(mLogoPath).exists()) {
		    try {
			    initLogoFile();
		    } catch (Exception e) {
		    }
	    }
        if (mLogoPath != null) logoUrl = mLogoPath;
        return logoUrl;
    }

}
