/*
 * Re-runs onCameraChangeFinish with the map's current camera position, but only while the activity
 * is resumed and no error shows.
 */
package cn.briletia.tickets.activity;

class RefreshTask implements Runnable {
    final MainActivity activity;

    RefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.resumed && !activity.errorShown) {
            activity.onCameraChangeFinish(activity.mapView.getMap().getCameraPosition());
        }
    }
}
