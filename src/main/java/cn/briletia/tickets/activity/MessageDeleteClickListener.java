/*
 * Deletes the bound message whichever dialog button is pressed: it marks the message read, removes
 * it by id through the activity's messageStore, then refreshes the activity's list.
 */
package cn.briletia.tickets.activity;

import android.content.DialogInterface;

import cn.briletia.tickets.model.json.Message;

class MessageDeleteClickListener implements DialogInterface.OnClickListener {

	final MessageBase activity;
	final Message message;

	MessageDeleteClickListener(MessageBase activity, Message message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.messageStore.setUnread(this.message.getId(), false);
		activity.messageStore.deleteById(this.message.getId());
		activity.refreshList();
	}
}
