package cn.briletia.common.location;

import java.io.Serializable;

/**
 * A city the app knows. Serializable, as it travels in an Intent extra.
 */
public interface ICity extends Serializable {

	int getId();

	/** The name shown to the user, e.g. "北京". */
	String getName();

	/** The name the city store looks the city up by (CityHolder.getCity). */
	String getCity();
}
