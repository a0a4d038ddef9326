/*
 * These are the error states that the request callbacks hand to MainActivity.showErrorState.
 */
package cn.briletia.tickets.activity;

enum ErrorMode {
    MODE_NO_RECORD, MODE_CITY_UNAVAILABLE, MODE_NET_ERROR, MODE_NO_PARK
}
