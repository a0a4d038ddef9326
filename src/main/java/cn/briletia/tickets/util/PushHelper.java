/*
 * Keeps one helper over the application context for MiPushClient. registerPush registers only from
 * the app's main process. The registration id is held in memory and mirrored in the push_reg_id
 * preference so it outlives restarts.
 */
package cn.briletia.tickets.util;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class PushHelper {

    private static PushHelper instance;
    private Context context;

    private String regId;

    private PushHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PushHelper(context);
        }
        return instance;
    }

    /**
     * True only when a running process has this pid and is named exactly the package name, so a
     * process with any other name returns false.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void registerPush() {
        if (isMainProcess()) MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
    }

    public void setAlias(String alias) {
        MiPushClient.setAlias(context, alias, null);
    }

    /**
     * Reads prefs only while the in-memory id is blank, and a blank stored id yields an empty
     * string, never null.
     */
    public String getRegId() {
        if (StringUtils.isNotBlank(regId)) return regId;

        regId = PrefsUtil.getStringPref(context, "push_reg_id");
        if (!StringUtils.isNotBlank(regId)) return "";
        return regId;
    }

    /**
     * Blank ids are ignored, so a stored id is never overwritten with an empty one.
     */
    public void setRegId(String regId) {
        if (StringUtils.isNotBlank(regId)) {
            this.regId = regId;
            PrefsUtil.putStringPref(context, "push_reg_id", regId);
        }
    }
}
