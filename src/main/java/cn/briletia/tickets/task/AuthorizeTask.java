/*
 * Sends one signed API request and parses the JSON reply into the bean class a subclass names,
 * with optional caching in preferences. process first returns a cached copy under one day old if
 * caching is on and not skipped at first. Otherwise it sends the request, stores any Set-Cookie
 * header, and parses the body into the result or an ErrorResp. It caches good bodies, falls back
 * to a copy up to three days old on failure, and retries after a clock offset update on error
 * 1003. It returns 1 when getResult holds data and -1 otherwise.
 */
package cn.briletia.tickets.task;

import android.content.Context;
import android.util.Log;

import cn.briletia.common.asynctask.HandlerMessageTask;
import cn.briletia.common.exception.CustomException;
import cn.briletia.common.json.JSONBean;
import cn.briletia.common.json.JSONUtils;
import cn.briletia.common.net.BaseHttpsManager;
import cn.briletia.common.util.NTPTime;
import cn.briletia.common.util.PreferenceHelper;
import cn.briletia.common.util.StringUtils;
import cn.briletia.tickets.model.json.ErrorResp;
import cn.briletia.tickets.net.HttpManager;

import java.util.Date;

public abstract class AuthorizeTask<T extends JSONBean> extends HandlerMessageTask {
	private static final String TAG = "AuthorizeTask";

	private Context mContext;
	private BaseHttpsManager.ApiRequestParam mParams;
	private ErrorResp mError;
	private boolean mUseCache;
	/**
	 * When true, only the one-day check before the request is skipped; the three-day fallback
	 * still applies while mUseCache is set.
	 */
	private boolean mSkipCacheAtFirst;
	private T mData = null;

	private static final int MAX_RETRY_TIMES = 3;

	public AuthorizeTask(Context context, BaseHttpsManager.ApiRequestParam params) {
		super(context);
		this.mUseCache = false;
		this.mSkipCacheAtFirst = false;
		this.mParams = params;
		this.mContext = context.getApplicationContext();
		this.setShowCodeMsg(false);
	}

	protected abstract Class<? extends JSONBean> getGenericClass();

	public T getResult() {
		return mData;
	};

	@Override
	protected Object doInBackground(Void... params) {
		return process();
	}

	public Object process() {
		return process(MAX_RETRY_TIMES);
	}

	/**
	 * retryTimes is clamped to MAX_RETRY_TIMES, so process(5) behaves like process(3).
	 */
	public Object process(int retryTimes) {
		int result = -1;

		if (mParams == null) {
			return result;
		}

		String key = getCacheTimeKey();

		if (mUseCache && !mSkipCacheAtFirst) {
            // 86400000 ms is one day.
            mData = getCachedData(key, 86400000L);
            if(mData != null) {
				return 1;
			}
		}
        final int max_retry_times = Math.min(retryTimes, MAX_RETRY_TIMES);
		mData = null;
		BaseHttpsManager.HttpResp resp = null;
		try {
			HttpManager.addSignature(mParams);
			resp = HttpManager.executeRequest(mParams);
		} catch (CustomException e) {
			e.printStackTrace();
		}

		// With no reply, a cached copy up to three days old stands in, as it does for an error.
		if (resp == null || resp.mStatusCode <= 0) {
			if (mUseCache)
				mData = getCachedData(key, 259200000L);
			return mData == null ? -1 : 1;
		}

        try {
            // If the lookup under this spelling gives an empty value, the lower-case name is tried
            // next.
            String ck = resp.getHeader("Set-Cookie");
            if(StringUtils.isEmpty(ck)) {
                ck = resp.getHeader("set-cookie");
            }
            if(!StringUtils.isEmpty(ck)) {
                HttpManager.setCookie(ck);
            }
        } catch (Exception e) {
            Log.d(TAG, "", e);
        }

		// A reply with no body returns -1 without trying the cache.
		if (resp.mBodyContent == null)
			return -1;

		int statusCode = resp.mStatusCode;

        try {
            if (statusCode == 200) {
                // Unchecked cast: getGenericClass must return the class of T, or callers of
                // getResult fail later.
                mData = (T) JSONUtils.parseJSONToObject(this.getGenericClass(),
                        resp.mBodyContent);
			} else {
                mError = JSONUtils.parseJSONToObject(ErrorResp.class,
                        resp.mBodyContent);
			}
        } catch (Exception e) {
            // A parse failure returns -1 before any cache fallback.
            return -1;
        }

		if (this.mUseCache) {
			if (mData != null) {
				// Only a parsed 200 body sets mData, so only successful replies are stored,
				// together with their write time.
				PreferenceHelper.getHelper(mContext).writePreferenceWithDate(key, resp.mBodyContent);
			} else {
				// An error reply, or a 200 body that parsed to null, falls back to a cached copy
				// under three days old.
				mData = getCachedData(key, 259200000L);
			}
		}

        if(mError != null) {
            if (mError.code == 1003) { // 说明本地时间相比服务器时间有较大误差
                boolean timeAdjusted = HttpManager.updateTimeOffset(resp);
                int times = max_retry_times;
                // Each retry passes one less, so process() allows at most three extra requests (3,
                // 2, 1, then 0 stops).
                if (timeAdjusted && times > 0) {
                    // 时间调整成功了，那么尝试重新请求
                    return process(times - 1);
                }
            }
        }

		return mData == null ? -1 : 1;
	}

	/**
	 * Reads the stored string and its write time into outDate, then parses it. It returns the bean
	 * only if parsing worked and its age is under cacheTime. For example, with one day allowed, an
	 * entry written 25 hours ago gives null.
	 */
	private T getCachedData(String key, long cacheTime) {
        T data = null;
		Date outDate = new Date();
		String cached = PreferenceHelper.getHelper(mContext)
				.readPreferenceAndDate(key, outDate);
		if (cached != null) {
            try {
                data = (T) JSONUtils.parseJSONToObject(this.getGenericClass(),
                        cached);
            } catch (Exception e) {
                Log.e(TAG, "cached data parse failed", e);
            }
		}

		// Age is measured with NTPTime rather than the raw device clock.
		if (data == null || NTPTime.currentTimeMillis() - outDate.getTime() >= cacheTime) {
			data = null;
		} else {
			Log.d(TAG, "Load from cache : " + key);
		}

        return data;
	}

	/**
	 * The cache entry's key, the URL with its parameters but no time stamp.
	 */
	protected String getCacheTimeKey() {
		return mParams.toUrlWithParam(false);
	}

    public void setCacheMode(boolean useCache, boolean skipCacheAtFirst) {
		this.mUseCache = useCache;
		this.mSkipCacheAtFirst = skipCacheAtFirst;
	}

	public void setSkipCache(boolean skipCache) {
		this.mSkipCacheAtFirst = skipCache;
	}

}
