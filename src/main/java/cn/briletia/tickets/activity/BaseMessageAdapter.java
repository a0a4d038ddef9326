/*
 * A CursorAdapter that requeries its cursor automatically and keeps the owning MessageBase for
 * subclasses to use.
 */
package cn.briletia.tickets.activity;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

abstract class BaseMessageAdapter extends CursorAdapter {
	final MessageBase messageBase;
	
	public BaseMessageAdapter(MessageBase messageBase, Context context, Cursor c) {
		super(context, c, true);
		this.messageBase = messageBase;
	}
}
