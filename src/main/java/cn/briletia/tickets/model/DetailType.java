package cn.briletia.tickets.model;

/**
 * The screen a share card is made for.
 */
public enum DetailType {
    NEARBY_ILLEGAL_PARKING_DETAILS, HOT_ILLEGAL_PARKING_ADDRESS_DETAIL
}
