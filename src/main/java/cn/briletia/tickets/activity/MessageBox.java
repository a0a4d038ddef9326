/*
 * Lists every stored message and opens the one tapped. The adapter is built over
 * messageStore.queryAll(), and the tap is handled by this activity.
 */
package cn.briletia.tickets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.briletia.tickets.R;
import cn.briletia.tickets.model.json.Message;
import cn.briletia.tickets.util.StatHelper;

public class MessageBox extends MessageBase implements AdapterView.OnItemClickListener {
    private MessageBoxAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.view_messagelist;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息盒子");
        setBackVisible(true);
        StatHelper.sendEvent(this, "PAGE_MESSAGE_BOX");
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// A null message at the position is ignored.
		Message message = adapter.getMessage(position);
		if (message != null) {
			// Marks the message read before either screen is opened.
			messageStore.setUnread(message.getId(), false);

			boolean directOpen = message.getDirect_open() == 1;
			String detailUrl = message.getDetail_url();
			// A web page opens only when direct_open is 1 and the URL has non-space text; for
			// example, direct_open 1 with a URL of "  " falls through to MessageDetails.
			if (directOpen && detailUrl != null && detailUrl.trim().length() > 0) {
				Intent intent = new Intent();
				intent.setClass(MessageBox.this, WebViewActivity.class);
				intent.putExtra(WebViewActivity.EXTRA_URL, detailUrl);
				startActivity(intent);
			} else {
				Intent messageDetail = new Intent(this, MessageDetails.class);
				messageDetail.putExtra("extra_id", message.getId());
				startActivity(messageDetail);
			}
		}
	}

	@Override
	protected void onStart() {
	    super.onStart();
	}

	@Override
	protected BaseMessageAdapter createAdapter() {
		// Keeps a reference so onItemClick can look up messages by position.
		adapter = new MessageBoxAdapter(this, this, messageStore.queryAll());
		return adapter;
	}

}
