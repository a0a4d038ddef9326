/*
 * Callback told when the splash page, and any guide shown after it, is gone.
 */
package cn.briletia.tickets.widget;

public interface SplashDismissListener {
	public void onSplashDismiss();
}
