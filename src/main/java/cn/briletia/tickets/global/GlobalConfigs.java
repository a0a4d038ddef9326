/*
 * Holds app-wide settings in a lazily created instance built on the common-library GlobalConfigs.
 * It keeps the version code, the latest Initialization, a per-version "new version" flag cached
 * through SimpleCachedData, and the ShareConfig handed to the share library. That ShareConfig
 * supplies the app name, the web URL and the channel keys, and it returns the default callbacks.
 * Those callbacks toast the outcome, and on a successful share with a non-empty token they send an
 * analytics event tagged with the channel. Both anonymous objects read mContext at call time, and
 * the constructor sets mContext after the field initializers run.
 */
package cn.briletia.tickets.global;

import android.content.Context;
import android.util.Log;

import cn.briletia.common.codec.PackageUtils;
import cn.briletia.common.codec.StringUtils;
import cn.briletia.common.widget.ToastUtils;
import cn.briletia.share.ShareCallbacks;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareConfig;
import cn.briletia.tickets.R;
import cn.briletia.tickets.model.json.Initialization;
import cn.briletia.tickets.util.SimpleCachedData;
import cn.briletia.tickets.util.UmengHelper;

import java.util.HashMap;
import java.util.Map;

public class GlobalConfigs extends cn.briletia.common.global.GlobalConfigs {

    public static final String DEAULT_APP_NAME = "别贴我车";

    private static GlobalConfigs mIns;

    /**
     * Holds the package version code as a string. It is appended to the new-version preference
     * key.
     */
    public final String VERSION_CODE;

    private Context mContext;

    private Initialization mInitialization;

    private SimpleCachedData<Boolean> mIsNewVersion;

    private ShareConfig mShareConfig = new ShareConfig() {
        @Override
        public String appName() {
            // Runs at call time, so mContext has been set by then. Only a null context falls back
            // to DEAULT_APP_NAME.
            return mContext == null ? DEAULT_APP_NAME : mContext.getResources().getString(R.string.app_name);
        }

        @Override
        public String appWebUrl() {
            return Constants.DEFAULT_APP_URL;
        }

        @Override
        public String weiboAppKey() {
            return "YOUR_WEIBO_APP_KEY";
        }

        @Override
        public String weixinAppKey() {
            return "YOUR_WEIXIN_APP_ID";
        }

        @Override
        public String qqAppKey() {
            return "YOUR_QQ_APP_ID";
        }

        @Override
        public ShareCallbacks getDefaultShareCallback() {
            // Reads the field when called, not when built, so mDefaultShareCallback being declared
            // after mShareConfig does not matter.
            return mDefaultShareCallback;
        }
    };

    protected ShareCallbacks mDefaultShareCallback = new ShareCallbacks() {

        @Override
        public void onSuccess(ShareChannel channel, String token) {
            ToastUtils.makeText(mContext, "推荐成功啦~朋友们会很感激你!").show();
            Log.v("Briletia", "share success. channel:" + channel + ", token:" + token);
            // Without a token, only the toast and the log happen. Each of the four known channels
            // maps to an event name. For example, WEIXIN with token "t" sends event "t" with
            // share_channel=SHARE_CHANNEL_WEIXIN. Any other channel sends no event.
            if (!StringUtils.isEmpty(token)) {
                String channelEvent = null;
                if (channel == ShareChannel.FRIEND_CIRCLE) {
                    channelEvent = "SHARE_CHANNEL_FRIENDCYCLE";
                } else if (channel == ShareChannel.WEIXIN) {
                    channelEvent = "SHARE_CHANNEL_WEIXIN";
                } else if (channel == ShareChannel.WEIBO) {
                    channelEvent = "SHARE_CHANNEL_SINA";
                } else if (channel == ShareChannel.QQ) {
                    channelEvent = "SHARE_CHANNEL_QQ";
                }

                if (channelEvent != null) {
                    Map<String, String> evetnEntries = new HashMap<String, String>();
                    evetnEntries.put("share_channel", channelEvent);
                    UmengHelper.addEvent(mContext, token, evetnEntries);
                }
            }
        }

        @Override
        public void onFeedbackTimeout(ShareChannel channel, String token) {
            Log.v("Briletia", "share wait cbk overtime. channel:" + channel + ", token:" + token);
        }

        @Override
        public void onFailed(ShareChannel channel, String token) {
            ToastUtils.makeText(mContext, "分享出了状况，马上再试一次吧!").show();
            Log.v("Briletia", "share failed. channel:" + channel + ", token:" + token);
        }

        @Override
        public void onChannelUnavaliable(ShareChannel channel, String token) {
            ToastUtils.makeText(mContext, "您未安装此软件或版本太低").show();
            Log.v("Briletia", "share unavailable. channel:" + channel + ", token:" + token);
        }

        @Override
        public void onCancel(ShareChannel channel, String token) {
            ToastUtils.makeText(mContext, "怎么取消了？朋友们都在翘首以盼啊！").show();
            Log.v("Briletia", "share cancaled. channel:" + channel + ", token:" + token);
        }
    };

    /**
     * The instance is created on the first call. Later calls ignore their context argument.
     */
    public static GlobalConfigs getIns(Context context) {
        if (mIns == null) {
            mIns = new GlobalConfigs(context);
        }
        return mIns;
    }

    private GlobalConfigs(Context context) {
        mContext = context.getApplicationContext();
        VERSION_CODE = "" + PackageUtils.getVersionCode(mContext);
        // The key embeds VERSION_CODE, so each version keeps its own flag. For example, a version
        // code of 12 gives the key PREF_NEW_VERSION12.
        mIsNewVersion = new SimpleCachedData<>("PREF_NEW_VERSION" + VERSION_CODE, 0L, Boolean.class, true);
    }

    /**
     * Falls back to DEAULT_APP_NAME when the resource string is empty.
     */
    public String getAppName() {
        String appName = mContext.getResources().getString(R.string.app_name);
        if (StringUtils.isEmpty(appName)) {
            appName = DEAULT_APP_NAME;
        }
        return appName;
    }


    public Initialization getInitialization() {
        return mInitialization;
    }

    /**
     * A null argument is rejected with false, and the previously stored Initialization is kept.
     */
    public boolean updateInitialization(Initialization init) {
        if (init == null) {
            return false;
        }

        mInitialization = init;
        return true;
    }

    public boolean isNewVersion() {
        return mIsNewVersion.get();
    }

    public void setNewVersion(boolean isNewVersion) {
        mIsNewVersion.set(isNewVersion);
    }

    public ShareConfig getShareConfig() {
        return mShareConfig;
    }
}
