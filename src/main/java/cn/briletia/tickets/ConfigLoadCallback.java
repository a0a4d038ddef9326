/*
 * Handles an InitializationTask result: on success it stores the Initialization in GlobalConfigs
 * and resets the rank-clicked flag when the rank list changed since the local copy; failure does
 * nothing.
 */
package cn.briletia.tickets;

import android.content.Context;

import cn.briletia.common.task.RequestTask;
import cn.briletia.common.task.ResultCallback;
import cn.briletia.tickets.global.GlobalConfigs;
import cn.briletia.tickets.model.json.Initialization;
import cn.briletia.tickets.network.ApiRequests;
import cn.briletia.tickets.request.IllegalParkingRankListTask;
import cn.briletia.tickets.request.InitializationTask;
import cn.briletia.tickets.util.PrefsUtil;

final class ConfigLoadCallback implements ResultCallback {
    final InitializationTask task;
    final Context context;

    ConfigLoadCallback(InitializationTask task, Context context) {
        this.task = task;
        this.context = context;
    }

    @Override
    public void onSuccess(RequestTask result, Object data) {
        // Reads the held task's result rather than the callback arguments; a null result skips
        // every update.
        Initialization init = (Initialization) task.getResult();
        if (init != null) {
            GlobalConfigs.getIns(context).updateInitialization(init);
            IllegalParkingRankListTask rankListTask = new IllegalParkingRankListTask(context, ApiRequests.illegalParkingRankRequest());
            // Example: a remote time of 200 over a local 150 sets the flag to false; equal times
            // leave it untouched.
            boolean isRankUnRead = init.getRank_list_update_time() > rankListTask.getLocalUpdateTime();
            if (isRankUnRead) {
                PrefsUtil.putBooleanPref(context, "key_rank_clicked", false);
            }
        }
    }

    @Override
    public void onFailure(RequestTask result, Object data) {

    }
}
