package cn.briletia.tickets;

import android.content.res.Resources;

/**
 * The app as the tests start it (robolectric.properties): the manifest's Application, with its
 * server address, the string api_base_url, pointed at the tests' own API stand-in (StandIn) instead
 * of port 8765, where another program on this machine may answer.
 */
public class TestApplication extends Application {
	/** The stand-in's address; until one runs, an address with no host, which no server answers. */
	static String baseUrl = "http:///";

	private Resources resources;

	@Override
	public Resources getResources() {
		if (resources == null) {
			Resources real = super.getResources();
			resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
				@Override
				public String getString(int id) {
					return id == R.string.api_base_url ? baseUrl : super.getString(id);
				}
			};
		}
		return resources;
	}
}
