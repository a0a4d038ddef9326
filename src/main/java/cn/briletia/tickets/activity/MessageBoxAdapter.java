/*
 * Binds message rows from a database cursor: each row is turned into a Message by MessageDao, with
 * an unread marker, title, content, day and either an image or a placeholder. getItem returns that
 * Message in place of the raw cursor.
 */
package cn.briletia.tickets.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briletia.common.codec.DateUtils;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.tickets.R;
import cn.briletia.tickets.database.MessageDao;
import cn.briletia.tickets.model.json.Message;

class MessageBoxAdapter extends BaseMessageAdapter {
	final MessageBox box;
	/**
	 * This is the cursor given to the constructor; isEmpty checks only this one, even if the
	 * adapter later gets another cursor.
	 */
	private Cursor cursor;
	
	public MessageBoxAdapter(MessageBox messagebox, Context context, Cursor cursor) {
		super(messagebox, context, cursor);
		this.box = messagebox;
		this.cursor = cursor;
	}
	
	public Message getMessage(int position) {
		// super.getItem moves the adapter's cursor to the position, and toMessage then reads that
		// row.
		return MessageDao.toMessage((Cursor) super.getItem(position));
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		View vUnread = view.findViewById(R.id.unread);
		AsyncImageView ivImage = view.findViewById(R.id.image);
		View vImageEmpty = view.findViewById(R.id.image_empty);
		TextView tvTitle = view.findViewById(R.id.title);
		TextView tvContent = view.findViewById(R.id.content);
		TextView tvTime = view.findViewById(R.id.time);
		Message message = MessageDao.toMessage(cursor);
		// INVISIBLE keeps the marker's space, so rows line up whether they are read or unread.
		if (MessageDao.getUnread(cursor) > 0)
			vUnread.setVisibility(View.VISIBLE);
		else
			vUnread.setVisibility(View.INVISIBLE);
		tvTitle.setText(message.getSubject());
		tvContent.setText(message.getContent());
		// The stored time is in seconds; multiplying by 1000L makes it milliseconds in long
		// arithmetic, because 1,500,000,000 × 1000 is too large for an int.
		tvTime.setText(DateUtils.formatDay(message.getCreate_time() * 1000L));
		
		// A null image, a null URL or a blank URL such as " " all count as having no image.
		if (message.getImage() == null || message.getImage().getUrl() == null
				|| message.getImage().getUrl().trim().length() <= 0) {
			// GONE frees the image's space for the placeholder.
			ivImage.setVisibility(View.GONE);
			vImageEmpty.setVisibility(View.VISIBLE);
		} else {
			ivImage.setVisibility(View.VISIBLE);
			ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ivImage.loadImage(message.getImage().getUrl(), 3.0F);
			vImageEmpty.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}
	
	@Override
	public boolean isEmpty() {
		return cursor == null || cursor.getCount() == 0;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return box.getLayoutInflater().inflate(R.layout.list_item_message_subject, null);
	}
	
}
