/*
 * Handles the system download-complete broadcast for ApkDownloader. It looks up the finished
 * download by id in the owner's DownloadManager. When the status is successful and the owner has a
 * non-empty target path, it passes that path to AppInstaller.installApk. Whatever the status, it
 * closes the cursor and unregisters the owner's receiver, so the next download call registers it
 * again.
 */
package cn.briletia.tickets.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

class DownloadCompleteReceiver extends BroadcastReceiver {
    final ApkDownloader owner;

    DownloadCompleteReceiver(ApkDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // Defaults to -1 when the broadcast carries no download id.
            long downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor c = owner.downloadManager.query(query);
            if (c.moveToFirst()) {
                int status = c.getInt(c
                        .getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Only STATUS_SUCCESSFUL leads to an install; every other status goes straight on
                // to the cleanup below.
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        if (!TextUtils.isEmpty(owner.targetPath)) {
                            AppInstaller.getInstance(owner.appContext).installApk(
                                    owner.targetPath);
                        }
                        break;
                }
            }
            c.close();
            owner.appContext.unregisterReceiver(owner.completeReceiver);
        }
    }
}
