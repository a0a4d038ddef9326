package cn.briletia.common.location;

/**
 * A city with its centre. Two cities are equal when their ids are.
 */
public class City implements ICity {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String secondaryName;
	private double latitude;
	private double longitude;

	public City(int id, String name, String secondaryName, double latitude, double longitude) {
		this.id = id;
		this.name = name;
		this.secondaryName = secondaryName;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public City(City city) {
		this(city.id, city.name, city.secondaryName, city.latitude, city.longitude);
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getCity() {
		return name;
	}

	/** The second name shown beside the name in the city list. */
	public String getSecondaryName() {
		return secondaryName;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ICity && ((ICity) o).getId() == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
