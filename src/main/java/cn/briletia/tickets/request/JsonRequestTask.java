/*
 * Base for requests whose reply is JSON: subclasses name the bean class, and requestWithRetry
 * signs and sends the request, parses the body and keeps the bean for getResult. Status 200 bodies
 * parse into the subclass bean, others into ErrorResp. With caching on, a good body is saved under
 * getCacheKey, a copy under one day old is returned before any request unless network is forced,
 * and copies up to three days old stand in on failure or error replies. The return value is 1 when
 * a bean is held and -1 otherwise.
 */
package cn.briletia.tickets.request;

import android.content.Context;
import android.util.Log;

import cn.briletia.common.task.RequestTask;
import cn.briletia.common.exception.RequestException;
import cn.briletia.common.codec.CacheManager;
import cn.briletia.common.codec.StringUtils;
import cn.briletia.common.codec.TimeUtils;
import cn.briletia.common.json.JSONBean;
import cn.briletia.common.json.JsonParser;
import cn.briletia.common.network.HttpResult;
import cn.briletia.common.network.NetworkRequest;
import cn.briletia.tickets.model.json.ErrorResp;
import cn.briletia.tickets.network.ApiRequests;

import java.util.Date;

/**
 * 有JSON返回数据格式的请求
 */
public abstract class JsonRequestTask extends RequestTask {

    private NetworkRequest request;

    /**
     * Bean from the last run; null until a reply or cache entry parses.
     */
    private JSONBean result = null;
    private ErrorResp errorResp;
    private Context context;

    private boolean useCache = false;
    /**
     * Set through setCachePolicy; forceNetwork only matters with useCache on, where it skips the
     * fresh-cache read before requesting.
     */
    private boolean forceNetwork = false;

    /**
     * 从缓存中读数据
     */
    private JSONBean loadFromCache(String key, long expired) {
        JSONBean result = null;
        Date date = new Date();
        // load fills date with when the entry was saved, so its age can be tested below.
        String cachedData = CacheManager.getInstance(context).load(key, date);
        JSONBean cachedBean = null;
        if (cachedData != null) {
            try {
                cachedBean = JsonParser
                        .parse(getResultClass(), cachedData);
            } catch (Exception ex) {
                Log.e("AuthorizeTask", "cached data parse failed", ex);
            }
        }

        // Example: with expired 86400000 (one day), an entry saved 25 hours ago is rejected and
        // null is returned.
        if (cachedBean != null
                && TimeUtils.currentTimeMillis() - date.getTime() < expired) {
            Log.d("AuthorizeTask", "Load from cache : " + key);
            result = cachedBean;
        }
        return result;
    }

    /**
     * 取结果对应的类
     */
    protected abstract Class getResultClass();

    public JsonRequestTask(Context context, NetworkRequest request) {
        super(context);
        this.request = request;
        this.context = context.getApplicationContext();
        setShowDialog(false);
    }


    protected Object runTask(Void... params) {
        return request();
    }

    public void setCachePolicy(boolean useCache, boolean forceNetwork) {
        this.useCache = useCache;
        this.forceNetwork = forceNetwork;
    }

    public Object requestWithRetry(int maxRetry) {
        // A missing request gives -1, the same code as a failed reply.
        if (request == null)
            return -1;

        String key = getCacheKey();

        // Only a copy under one day old is accepted here; older copies are kept for the failure
        // paths.
        if (useCache && !forceNetwork) {
            result = loadFromCache(key, 86400000L);
            // 若果缓存中有数据，直接返回
            if (result != null)
                return 1;
        }


        // Caps the clock-correction reruns at three.
        maxRetry = Math.min(maxRetry, 3);
        //开始请求
        result = null;
        errorResp = null;
        HttpResult httpResult = null;
        try {
            ApiRequests.signRequest(request);//给http请求签名
            ApiRequests.setTrustStore(ApiRequests.loadTrustStore("ca.bks"));//设置服务端的ca证书
            httpResult = ApiRequests.execute(request.getParams());//执行http请求命令
        } catch (RequestException e) {
            e.printStackTrace();
        }

        // A RequestException leaves httpResult null: then cached data up to 72 hours old stands in
        // for the unreachable server, as it does for an error reply below.
        if (httpResult == null && useCache) {
            result = loadFromCache(key, 259200000L);
            return result != null ? 1 : -1;
        }
        // A status of 0 or below counts as no usable reply and ends in -1.
        if (httpResult != null && httpResult.statusCode > 0) {
            try {
                // The header is tried in both spellings; a cookie found is stored for later
                // requests.
                String setCookie = httpResult.getHeader("Set-Cookie");
                if (StringUtils.isEmpty(setCookie))
                    setCookie = httpResult.getHeader("set-cookie");
                if (!StringUtils.isEmpty(setCookie))
                    ApiRequests.setCookie(setCookie);
            } catch (Exception e) {
                Log.d("AuthorizeTask", "", e);
            }

            // A missing body gives -1 without consulting the cache.
            if (httpResult.body == null)
                return -1;

            int statusCode = httpResult.statusCode;

            /* 200则正常解析json，否则统一解析为errResp */
            if (statusCode == 200) {
                try {
                    result = JsonParser.parse(getResultClass(),
                            httpResult.body);
                } catch (Exception ex) {
                    return -1;
                }
            } else {
                try {
                    errorResp = (ErrorResp) JsonParser.parse(ErrorResp.class,
                            httpResult.body);
                } catch (Exception ex) {
                    return -1;
                }
            }

            // A parsed 200 reply refreshes the cache; otherwise a copy up to three days old is
            // loaded, so an error status can still end with 1.
            if (useCache) {
                if (result != null) {
                    CacheManager.getInstance(context).save(key,
                            httpResult.body);
                } else {
                    result = loadFromCache(key, 259200000L);
                }
            }

            // Code 1003 with a server time in the headers: the clock is corrected and the whole
            // request rerun with one fewer retry, even if a cached bean was just loaded.
            if (errorResp != null && errorResp.code == 1003) {
                if (ApiRequests.updateTimeFromHeaders(httpResult)) {//更新客户端手机时间
                    if (maxRetry > 0) {
                        return requestWithRetry(maxRetry - 1);//再次执行请求
                    }
                }
            }

            if (result != null)
                return 1;

        }

        return -1;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runTask((Void[]) params);
    }


    /**
     * The key the reply is cached under: the request's URL and parameters without the time stamp.
     */
    protected String getCacheKey() {
        return request.getParams().getKey(false);
    }

    /**
     * When the cached reply was saved, in seconds (server times are seconds); 0 when none is.
     */
    public long getLocalUpdateTime() {
        if (request == null)
            return 0;
        // Starts at 0, so with no cached entry the method returns 0.
        Date date = new Date(0);
        CacheManager.getInstance(context).load(getCacheKey(), date);
        return date.getTime() / 1000;
    }

    public JSONBean getResult() {
        return result;
    }

    public Object request() {
        // Allows up to three clock-correction reruns.
        return requestWithRetry(3);
    }
}
