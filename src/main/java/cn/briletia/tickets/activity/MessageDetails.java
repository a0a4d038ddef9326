/*
 * Shows one stored message and lets it be shared or opened in a web view. onCreate reads the id
 * from the "extra_id" extra (default -1), queries MessageDao for a cursor that backs the list, and
 * marks the message read. The share button opens the dialog from DialogUtils, and the dialog's
 * button id comes back through onButtonClick. That handler maps the id to a ShareChannel, and
 * share builds the request from the share fields. The cursor opened in onCreate is closed in
 * onDestroy.
 */
package cn.briletia.tickets.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.share.ShareApi;
import cn.briletia.share.ShareApiManager;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareRequest;
import cn.briletia.share.ShareType;
import cn.briletia.tickets.R;
import cn.briletia.tickets.database.MessageDao;
import cn.briletia.tickets.model.json.Message;
import cn.briletia.tickets.util.DialogUtils;
import cn.briletia.tickets.widget.CustomDialogClickListener;

public class MessageDetails extends BaseFrameActivity  implements CustomDialogClickListener {

	private MessageDetailsAdapter cursorAdapter;
	private ListView listView;
	private MessageDao messageStore;
	private int messageId;
	/**
	 * Read by openDetailUrl, so it must be assigned before the R.id.detail view is clicked.
	 */
	Message message;
	TextView shareButton;

	String shareUrl;
	String shareTitle;
	String shareText;
	/**
	 * Stays null unless assigned; share only attaches an image path when this holds non-blank
	 * text.
	 */
	String shareImageUrl = null;
	
	private void share(ShareChannel channel){
		ShareApi api = ShareApiManager.getInstance(this).getApi(this, channel);
		ShareRequest request;
		
		// Weibo is sent as an image share and every other channel as a web page share, all with
		// the same title, text and URL.
		if (channel == ShareChannel.WEIBO){
			request = new ShareRequest(ShareType.IMAGE);
		}else{
			request = new ShareRequest(ShareType.WEBVIEW);
		}
		request.setTitle(shareTitle).setText(shareText).setUrl(shareUrl);

		// The image (the cached file of the message's image) is set only when it is non-blank.
		if (shareImageUrl != null && shareImageUrl.trim().length() > 0) {
			request.setImagePath(shareImageUrl);
		}
		
		api.share(request);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.simple_list;
	}

	/**
	 * Requires listView to be set, so onCreate runs initLayout first.
	 */
	private void initAdapter() {
		messageStore = new MessageDao(this);
		Cursor cursor = messageStore.queryById(messageId);
		cursorAdapter = new MessageDetailsAdapter(this, this, cursor);
		listView.setAdapter(cursorAdapter);
		// Marks the message read as soon as its details are opened.
		messageStore.setUnread(messageId, false);
	}

	private void openDetailUrl() {
		String url = message.getDetail_url();
		if (url != null && url.trim().length() > 0) {
			Intent intent = new Intent();
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("EXTRA_URL", url);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without the extra the id is -1, and that value goes to queryById unchanged.
		messageId = this.getIntent().getIntExtra("extra_id", -1);
	    setTitle("消息详情");
	    setBackVisible(true);
	    setShareVisible(true);
	    initLayout();
	    initAdapter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter owns the cursor from queryById; initAdapter always runs in onCreate, so it
		// is set here.
		cursorAdapter.getCursor().close();
	}
	
    @Override
    public void onButtonClick(int which) {
    	// Ids other than the four share buttons are ignored.
    	switch(which) {
    	case R.id.weixin:
    			share(ShareChannel.WEIXIN);
    			break;
    	case R.id.friend_circle:
        		share(ShareChannel.FRIEND_CIRCLE);
        		break;
    	case R.id.weibo:
	    		share(ShareChannel.WEIBO);
	    		break;
    	case R.id.qq:
    			share(ShareChannel.QQ);	
    		   break;
    			
    	}
    }
	
	protected void initLayout() {
        listView = (ListView) this.findViewById(android.R.id.list);
        shareButton = (TextView) this.findViewById(R.id.share);
        shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base frame handles its own views first; this switch then handles only the share and
		// detail ids.
		super.onClick(v);
		switch(v.getId()) {
		case R.id.share:
            DialogUtils.showShareDialog(this);
			break;
		case R.id.detail:
			openDetailUrl();
		}
	}

}
