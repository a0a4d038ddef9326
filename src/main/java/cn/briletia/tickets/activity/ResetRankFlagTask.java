/*
 * Clears MainActivity's needsReload only on the rank tab; on other tabs the flag stays set.
 */
package cn.briletia.tickets.activity;

class ResetRankFlagTask implements Runnable {
    final MainActivity activity;

    ResetRankFlagTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mode == TabMode.MODE_RANK && activity.needsReload) {
            activity.needsReload = false;
        }
    }
}
