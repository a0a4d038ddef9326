/*
 * A broadcast receiver whose onReceive returns at once, without reading or acting on the context
 * or intent it receives.
 */
package cn.briletia.tickets.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = BootReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
