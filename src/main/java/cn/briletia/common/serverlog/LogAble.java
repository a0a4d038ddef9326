package cn.briletia.common.serverlog;

/**
 * Interface for objects that supply their own data for logging
 */
public interface LogAble {
    /**
     * @return the data to be logged for this object
     */
    Object getLogData();
}
