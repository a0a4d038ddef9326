package cn.briletia.common.location;

/**
 * A location fix as the app keeps it.
 */
public class Location {
	private final double latitude;
	private final double longitude;
	private final float accuracy;
	private final float speed;

	public Location(android.location.Location fix) {
		this.latitude = fix.getLatitude();
		this.longitude = fix.getLongitude();
		this.accuracy = fix.getAccuracy();
		this.speed = fix.getSpeed();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** In metres. */
	public float getAccuracy() {
		return accuracy;
	}

	/** In metres per second. */
	public float getSpeed() {
		return speed;
	}
}
