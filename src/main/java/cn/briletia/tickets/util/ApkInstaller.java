/*
 * Provides one shared helper, bound to the application context, that finds a local file path for
 * the share logo and launches the system package installer. getLogoPath lazily writes the logo
 * drawable to APP_DIR/temp/logo.jpg through cacheLogo and falls back to a fixed remote URL when no
 * path has been found. The found path is kept in a static field that all callers share.
 */
package cn.briletia.tickets.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.briletia.common.codec.BitmapUtils;
import cn.briletia.common.widget.ToastUtils;
import cn.briletia.tickets.R;

import java.io.File;

public class ApkInstaller {
    /** 应用程序储存根目录 */
    public static final String APP_DIR = PrefsUtil.APP_DIR + "/app";
    /** 图标位置 */
    private static String logoPath = null;

    private static ApkInstaller instance;
    private Context context;

    private ApkInstaller(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context fixes the instance, and contexts passed on later calls are
     * ignored.
     */
    public static ApkInstaller getInstance(Context context) {
        if (instance == null) {
            instance = new ApkInstaller(context);
        }
        return instance;
    }

    /**
     * Decodes and saves the drawable only when logo.jpg is absent, then sets logoPath only if the
     * file exists afterwards, so a failed decode or save leaves logoPath as it was.
     */
    private void cacheLogo() {
        String path = APP_DIR + "/temp";
        File imgDir = new File(path);
        if (!imgDir.exists())
            imgDir.mkdirs();
        File logoImgPath = new File(imgDir, "logo.jpg");
        if (!logoImgPath.exists()) {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.img_share_logo);
            if (bmp != null) {
                BitmapUtils.saveBitmap(logoImgPath.getAbsolutePath(), bmp);
            }
        }
        File logo = new File(imgDir, "logo.jpg");
        if (logo.exists()) {
            logoPath = logo.getAbsolutePath();
        }
    }

    public String getLogoPath() {
        String baseLogoPath = "http://static.example/static/image/logo.png";
        // A path whose file was deleted triggers a rewrite, and any exception from caching is
        // swallowed so a value is still returned.
        if (logoPath == null || !(new File(logoPath).exists())) {
            try {
                cacheLogo();
            } catch (Exception ex) {
            }
        }
        if (logoPath != null) {
            return logoPath;
        }
        return baseLogoPath;
    }

    public void installApk(String fPath) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Required because the stored context is the application context, not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse("file://" + fPath), "application/vnd.android.package-archive");
            context.startActivity(i);
        } catch (Exception e) {
            ToastUtils.makeText(context, "安装失败").show();
        }
    }
}
