package cn.briletia.tickets.model;

/**
 * The screen a share card comes from: the nearby tab's selected address, or a ranked address's
 * details.
 */
public enum ShareScene {
	NEARBY_ILLEGAL_PARKING_DETAILS,
	HOT_ILLEGAL_PARKING_ADDRESS_DETAIL
}
