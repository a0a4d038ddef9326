/*
 * Wraps MiPushClient registration and keeps the push registration id. initPush registers only in
 * the process whose name equals the package name, found by matching this pid in the running
 * process list. getRegId serves the id from memory and falls back to the stored preference.
 * saveRegId updates both, and ignores blank values.
 */
package cn.briletia.tickets.util;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class PushManager {

	private static PushManager instance;
	private String regId;
	private Context appContext;
	
	private PushManager(Context context) {
		this.appContext = context.getApplicationContext();
	}
	
	public static PushManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushManager(context);
		}
		return instance;
	}
	
	/**
	 * Both pid and name must match, because other processes of the same app run under different
	 * names. If no entry has this pid, the result is false.
	 */
	private boolean isMainProcess() {
		ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = appContext.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
	
	public void initPush() {
		if (isMainProcess()) {//只在主进程进行小米push的初始化工作
			MiPushClient.registerPush(appContext, "", "");
		}
	}
	
	public void setAlias(String alias) {
		MiPushClient.setAlias(appContext, alias, null);
	}
	
	/**
	 * A non-blank stored value is cached in regId. A blank or missing preference returns an empty
	 * string and is read again on the next call.
	 */
	public String getRegId() {
		if (StringUtil.isNotBlank(regId)) {
			return regId;
		}
		regId = PrefsUtil.getStringPref(appContext, "push_reg_id");
		return StringUtil.isNotBlank(regId) ? regId : "";
	}
	
	public void saveRegId(String regId) {
		if (StringUtil.isNotBlank(regId)) {
			this.regId = regId;
			PrefsUtil.putStringPref(appContext, "push_reg_id", regId);
		}
	}
}
