/*
 * Holds the app's custom push-receive permission name as a constant.
 */
package cn.briletia.tickets;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="cn.briletia.tickets.permission.MIPUSH_RECEIVE";
    }
}
