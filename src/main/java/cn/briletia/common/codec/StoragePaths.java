/*
 * Builds storage paths under a base made of a dot and the package name, unless basePath is set;
 * getPath joins the base and path with a slash.
 */
package cn.briletia.common.codec;

import android.content.Context;

public class StoragePaths {
	private static String basePath = null;
	
	public static String getBasePath(Context context) {
		if (basePath != null) {
			return basePath;
		}
		
		return "." + context.getPackageName();
	}
	
	public static String getPath(Context context, String path) {
		return getBasePath(context) + "/" + path;
	}
}
