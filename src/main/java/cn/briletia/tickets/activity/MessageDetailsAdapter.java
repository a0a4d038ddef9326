/*
 * Cursor adapter for the message detail screen, with rows that cannot be clicked. Binding a row
 * also writes that message's subject, content, share URL and cached image path into fields on
 * MessageDetails, which its share button uses. When several rows are bound, whichever row was
 * bound last leaves its values there.
 */
package cn.briletia.tickets.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import cn.briletia.common.cache.ImageDiskCache;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.tickets.R;
import cn.briletia.tickets.database.MessageDao;
import cn.briletia.tickets.model.json.Message;
import cn.briletia.tickets.util.StringUtils;

import java.io.File;

class MessageDetailsAdapter extends CursorAdapter {
    final MessageDetails details;

    public MessageDetailsAdapter(MessageDetails details, Context context, Cursor cursor) {
        // The true argument asks CursorAdapter to requery when the cursor's content changes.
        super(context, cursor, true);
        this.details = details;
    }

    /**
     * Turns the cursor moved to position into a Message through MessageDao.toMessage; getItem
     * returns this instead of the raw Cursor.
     */
    public Message getMessage(int position) {
        return MessageDao.toMessage((Cursor) super.getItem(position));
    }

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Together with isEnabled returning false, this keeps rows from reacting to clicks; only
		// the detail view gets a listener.
		view.setClickable(false);
		view.setEnabled(false);

        TextView contentView = view.findViewById(R.id.content);
        TextView titleView = view.findViewById(R.id.title);
        TextView detailView = view.findViewById(R.id.detail);

        detailView.setOnClickListener(details);

        AsyncImageView imageView = view.findViewById(R.id.image);
        details.message = MessageDao.toMessage(cursor);
        // Concatenating with "" always yields a non-null String for the title and content views.
        details.shareTitle = "" + details.message.getSubject();
        details.shareText = "" + details.message.getContent();
        details.shareUrl = details.message.getShare_url();

        titleView.setText(details.shareTitle);
        contentView.setText(details.shareText);
        // The share view shows only when shareUrl is not empty.
        details.shareButton.setVisibility(StringUtils.isNotEmpty(details.shareUrl) ? View.VISIBLE : View.GONE);

        String imgUrl = details.message.getImage() != null ? details.message.getImage().getUrl() : null;
		if (imgUrl != null && imgUrl.trim().length() > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.loadImage(imgUrl, 2.0f);
            // Any exception from the cache lookup leaves shareImageUrl at its previous value.
            try {
                // Only an image that is already cached gives a path; a cache miss sets
                // shareImageUrl to null.
                File file = ImageDiskCache.getInstance().getCachedFile((imgUrl));
                details.shareImageUrl = file == null ? null : file.getAbsolutePath();
            } catch (Exception e) {}
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }
	
    @Override
    public boolean isEnabled(int position) {
        // Every position reports disabled, so the list never treats a row as selectable.
        return false;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return details.getLayoutInflater().inflate(R.layout.list_item_message, null);
    }
}
