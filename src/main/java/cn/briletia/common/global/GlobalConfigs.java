package cn.briletia.common.global;

import android.os.Build;
import android.os.Environment;

/**
 * 这个类存放系统中各种全局常量
 *
 */
public class GlobalConfigs {
    /** 系统SD卡路径 */
    public static final String PATH_SD = Environment.getExternalStorageDirectory().getAbsolutePath();
    
    /** SDK版本 */
    public static final int SDK_INT = Build.VERSION.SDK_INT;
}
