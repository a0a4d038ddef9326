package cn.briletia.common.storage;

import android.os.Environment;

public class StorageUtils {

	/**
	 * True when the external storage (SD card) is mounted for reading and writing.
	 */
	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
