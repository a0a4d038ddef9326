package cn.briletia.tickets;

import android.content.res.Resources;

/**
 * The app as the tests start it (robolectric.properties): the manifest's Application, with its
 * server address, the string api_base_url, pointed at the tests' own API stand-in (StandIn) instead
 * of port 8765, where another program on this machine may answer.
 */
public class TestApplication extends Application {
	/** An address with no host, which no server answers. */
	static final String NO_SERVER = "http:///";

	/** The stand-in's address; NO_SERVER while none runs. */
	static String baseUrl = NO_SERVER;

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
