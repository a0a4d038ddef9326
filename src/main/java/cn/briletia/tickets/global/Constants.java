/*
 * Holds DEFAULT_APP_URL, the app web address returned by GlobalConfigs' share config.
 */
package cn.briletia.tickets.global;

public class Constants {
    public static final String DEFAULT_APP_URL = "";
}
