/*
 * Opens the current release's download URL in a browser when the dialog button is clicked; the
 * button that was clicked is ignored, and currentRelease must be set before the dialog is shown.
 */
package cn.briletia.tickets.activity;

import android.content.DialogInterface;

import cn.briletia.common.codec.BrowserUtils;

class SettingDownloadListener implements DialogInterface.OnClickListener{
	final SettingActivity activity;
	
	SettingDownloadListener(SettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BrowserUtils.openUrl(activity, activity.currentRelease.getDownload_url());
	}
}
