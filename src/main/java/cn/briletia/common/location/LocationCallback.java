package cn.briletia.common.location;

/**
 * Told by LocationManager after each locating attempt. On success the new fix is in
 * LocationHolder.
 */
public interface LocationCallback {
	void onLocationUpdated(boolean success, boolean gpsEnabled);
}
