package cn.briletia.tickets.activity;

class RefreshTask implements Runnable {
    final MainActivity activity;

    RefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.autoRefresher.isRunning() && !activity.autoRefresher.isRefreshing()
                && activity.isForeground && !activity.hasError) {
            activity.autoRefresher.refresh();
        }
    }
}
