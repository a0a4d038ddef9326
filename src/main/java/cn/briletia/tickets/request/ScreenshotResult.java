/*
 * Outcomes reported to ScreenshotResultListener.onResult after a screenshot run.
 */
package cn.briletia.tickets.request;

public enum ScreenshotResult {
    FAILED,
    SUCCESS,
    NONE_SD,
    NONE_VIEW
}
