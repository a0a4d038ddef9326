package cn.briletia.share;

/**
 * Outcomes accepted by ShareController.notifyResult, each sent to one ShareListener method.
 */
public enum ShareResult {
	SUCCESS, FAILED, CANCELED, OVERTIME;
}
