/*
 * Callback a host activity implements to learn, by view id, which dialog control was clicked.
 */
package cn.briletia.tickets.widget;

public interface CustomDialogClickListener {
	public void onButtonClick(int id);
}
