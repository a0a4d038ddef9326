/*
 * MainActivity's three tabs; callbacks compare mode against these before updating.
 */
package cn.briletia.tickets.activity;

enum TabMode {
    MODE_NEARBY, MODE_RANK, MODE_PARK
}
