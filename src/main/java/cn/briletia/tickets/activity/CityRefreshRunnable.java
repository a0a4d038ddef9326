/*
 * Rebuilds the city screen's layout when posted after a location update.
 */
package cn.briletia.tickets.activity;

class CityRefreshRunnable implements Runnable{
	final CityLocationCallback listener;
	
	CityRefreshRunnable(CityLocationCallback listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.initLayout();
	}
}
