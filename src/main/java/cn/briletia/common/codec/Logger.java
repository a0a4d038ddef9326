/*
 * Static logging entry points: the one-argument info and debug overloads add the tag Example,
 * debug passes null tag or message to log as the text null, and logFormat returns false.
 */
package cn.briletia.common.codec;

public class Logger {
	public static void info(String message) {
		info("Example", message);
	}
	
	public static void info(String tag, String message) {
		
	}

	public static void log(String tag, String msg, Exception exception) {

	}

    public static boolean logFormat(String tag, String format, Object arg) {
		return logFormat(tag, format, new Object[] {arg});
	}
	
	public static boolean logFormat(String tag, String format, Object[] args) {
		return false;
	}
	
	public static void debug(String message) {
		debug("Example", message);
	}
	
	public static void debug(String tag, String message) {
		log("" + tag, "" + message, null);
	}
}
