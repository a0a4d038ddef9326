// Stand-in for the AMap SDK's AMapOptions (com.amap.api.maps): options for a MapView made in code.
// No option is called, so it holds none.
package com.amap.api.maps;

public final class AMapOptions {
}
