/*
 * Handles a MessageListTask result: on success each returned message is inserted through
 * MessageDao, and when at least one arrived the settings-clicked preference is reset to false;
 * failure does nothing.
 */
package cn.briletia.tickets;

import android.content.Context;

import cn.briletia.common.task.RequestTask;
import cn.briletia.common.task.ResultCallback;
import cn.briletia.tickets.database.MessageDao;
import cn.briletia.tickets.model.json.Message;
import cn.briletia.tickets.model.json.MessageList;
import cn.briletia.tickets.request.MessageListTask;
import cn.briletia.tickets.util.PrefsUtil;

final class MessageLoadCallback implements ResultCallback {
    final MessageListTask task;
    final MessageDao repository;
    final Context context;

    MessageLoadCallback(MessageListTask task, MessageDao repository, Context context) {
        this.task = task;
        this.repository = repository;
        this.context = context;
    }

    @Override
    public void onSuccess(RequestTask result, Object data) {
        // Uses the held task's result; a null or empty list changes neither the database nor the
        // flag.
        MessageList messageList = (MessageList) task.getResult();
        if (messageList != null && messageList.size() > 0) {
            for (Message m : messageList) {
                // Inserts one message at a time, in list order.
                repository.insert(m);
            }
            PrefsUtil.putBooleanPref(context, "key_setting_clicked", false);
        }
    }

    @Override
    public void onFailure(RequestTask result, Object data) {

    }
}
