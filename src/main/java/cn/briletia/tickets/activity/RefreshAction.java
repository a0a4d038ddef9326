/*
 * Once the splash is dismissed, loads MainActivity's ad banner, then shows its new-count hint.
 */
package cn.briletia.tickets.activity;

import cn.briletia.tickets.widget.SplashDismissListener;

class RefreshAction implements SplashDismissListener {
    final MainActivity activity;

    RefreshAction(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSplashDismiss() {
        activity.loadAdBanner();
        activity.showNewCountHint();
    }
}
