/*
 * Wraps the MiPush client as a process-wide singleton that forwards registration, alias, topic,
 * accept-time and pause/resume calls to MiPushClient with the application context. registerPush
 * acts only in the app's main process, found by matching this pid and the package name in the
 * running process list. The registration id is cached in memory and in a default preference, so
 * getRegistrationId reads the preference until an id is held in the field.
 */
package cn.briletia.tickets.util;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushManager {

    private static final String TAG = MiPushManager.class.getSimpleName();
    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
    private static MiPushManager mIns;
    private Context mContext;

    private MiPushManager(Context context){
        // Keeping the application context stops the singleton from holding on to an Activity.
        mContext = context.getApplicationContext();
    }

    public static MiPushManager getIns(Context context) {
        // Creation is lazy and unsynchronized; the first caller's context is kept and later
        // contexts are ignored.
        if (mIns == null) mIns = new MiPushManager(context);
        return mIns;
    }

    public void registerPush(){
        if (shouldInit()) MiPushClient.registerPush(mContext, APP_ID, APP_KEY);
    }
    public void unregisterPush(){
        MiPushClient.unregisterPush(mContext);
    }
    public void setAlias(String alias){
        MiPushClient.setAlias(mContext, alias, null);
    }
    public void unsetAlias(String alias){
        MiPushClient.unsetAlias(mContext, alias, null);
    }
    public void setTopic(String topic){
        MiPushClient.subscribe(mContext, topic, null);
    }
    public void unsetTopic(String topic){
        MiPushClient.unsubscribe(mContext, topic, null);
    }

    /**
     * Hours and minutes pass straight to MiPushClient with no range check here.
     */
    public void setAcceptTime(int startHour, int startMin, int endHour, int endMin){
        MiPushClient.setAcceptTime(mContext, startHour, startMin, endHour, endMin, null);
    }

    public void pausePush(){
        MiPushClient.pausePush(mContext, null);
    }
    public void resumePush(){
        MiPushClient.resumePush(mContext, null);
    }

    //判断是否运行在主进程。
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) mContext.getSystemService(
                Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = mContext.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // A secondary process such as one named package:remote fails the name test, so
            // registration is attempted from the main process only.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) return true;
        }
        return false;
    }

    public static final String PUSH_REG_ID = "push_reg_id";
    private String mMiPushRegId;
    public boolean checkRegIdAvailabel(String regId){
        // Null or empty counts as unavailable; a whitespace-only id counts as available.
        return regId != null && regId.length() != 0;
    }
    public String getRegistrationId() {
        if (StringUtils.isNotEmpty(mMiPushRegId)) return mMiPushRegId;
        else {
            mMiPushRegId = DefaultProperties.getStringPref(mContext, PUSH_REG_ID);
            // When the preference value fails isNotEmpty, the empty string is returned instead of
            // the stored value.
            if (!StringUtils.isNotEmpty(mMiPushRegId)) return "";
            return mMiPushRegId;
        }
    }
    public void storeRegistrationId(String regId) {
        // Empty ids are ignored, so this method never clears a stored id.
        if (StringUtils.isNotEmpty(regId)) {
            mMiPushRegId = regId;
            DefaultProperties.setStringPref(mContext, PUSH_REG_ID, regId);
        }
    }
}
