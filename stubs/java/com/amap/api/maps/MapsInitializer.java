// Stand-in for the AMap SDK's MapsInitializer (com.amap.api.maps): the stand-in needs no setup.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
	private MapsInitializer() {
	}

	public static void initialize(Context context) {
	}
}
