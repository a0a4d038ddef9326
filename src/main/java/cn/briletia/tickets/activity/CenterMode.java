/*
 * Three map-centering choices, and SwitchMaps numbers only the first two.
 */
package cn.briletia.tickets.activity;

enum CenterMode {
    CENTER_LOCATION, CENTER_MAP, CENTER_CITY
}
