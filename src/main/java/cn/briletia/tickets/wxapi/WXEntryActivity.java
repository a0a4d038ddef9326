package cn.briletia.tickets.wxapi;

import cn.briletia.share.entry.WeixinEntryActivity;

/**
 * Weixin hands its results to &lt;package&gt;.wxapi.WXEntryActivity; this is WeixinEntryActivity under
 * that name.
 */
public class WXEntryActivity extends WeixinEntryActivity {
}
