/*
 * Shows a translucent, untitled dialog with a row of image-and-text buttons built from the id,
 * icon and name arrays stored in the fragment arguments. newInstance packs those arrays and keeps
 * the listeners and the close position in fields. onAttach binds the host activity as the click
 * callback, and onCreateView inflates the layout, adds the buttons and plays the enter animation.
 * Clicks go through DialogButtonClickListener or WrappedButtonClickListener, which start the exit
 * animation; DialogExitAnimationListener dismisses the fragment when the slide-out ends. The
 * closeAtTop flag picks which close control shows and which way the containers slide.
 */
package cn.briletia.tickets.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.briletia.common.codec.DisplayUtils;
import cn.briletia.tickets.R;

public class CustomDialogFragment extends DialogFragment {
	protected LinearLayout rootLayout;
	protected LinearLayout buttonContainer;
	protected LinearLayout nextButtonContainer;
	/**
	 * Set from the host activity in onAttach; the default click handler reports ids to it.
	 */
	CustomDialogClickListener clickListener;
	/**
	 * Held only in this field, not in the arguments Bundle; null makes every button use the
	 * default handler.
	 */
	private View.OnClickListener[] buttonListeners;
	private boolean closeAtTop;
	/**
	 * Created in createView, and addButtons falls back to it, so it must exist before any button
	 * is added.
	 */
	private View.OnClickListener defaultListener;

	/**
	 * With closeAtTop the top close view shows and the blank and bottom close views are hidden;
	 * otherwise the reverse. Only the visible close view gets the default listener.
	 */
	private View createView(LayoutInflater inflater, ViewGroup container) {
		rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_custom_dialog, container, false);
		buttonContainer = (LinearLayout) rootLayout.findViewById(R.id.btn_container);
		nextButtonContainer = (LinearLayout) rootLayout.findViewById(R.id.btn_next_container);
		applyMargins(buttonContainer);
		applyMargins(nextButtonContainer);

		View blank = rootLayout.findViewById(R.id.blank);
		View upClose = rootLayout.findViewById(R.id.up_close);
		View downClose = rootLayout.findViewById(R.id.down_close);
		blank.setVisibility(closeAtTop ? View.GONE : View.VISIBLE);
		upClose.setVisibility(closeAtTop ? View.VISIBLE : View.GONE);
		downClose.setVisibility(!closeAtTop ? View.VISIBLE : View.GONE);

		defaultListener = new DialogButtonClickListener(this);
		upClose.setOnClickListener(closeAtTop ? defaultListener : null);
		downClose.setOnClickListener(!closeAtTop ? defaultListener : null);
		// Tapping the root background also runs the default handler, which reports the root
		// layout's id.
		rootLayout.setOnClickListener(defaultListener);

		return rootLayout;
	}

	/**
	 * Passes no listeners, so every button gets the default close-and-report handler.
	 */
	public static CustomDialogFragment newInstance(boolean closeAtTop,
			int[] ids, int[] resIds, String[] names) {
		return newInstance(closeAtTop, ids, resIds, names,
				null);
	}

	public static CustomDialogFragment newInstance(boolean closeAtTop,
			int[] ids, int[] resIds, String[] names,
			View.OnClickListener[] listeners) {
		CustomDialogFragment fragment = new CustomDialogFragment();
		Bundle args = new Bundle();
		// These keys must match the ones addButtonsFromArgs reads back.
		args.putIntArray("ids", ids);
		args.putIntArray("icons", resIds);
		args.putStringArray("names", names);
		fragment.setArguments(args);
		fragment.setButtonListeners(listeners);
		fragment.setCloseAtTop(closeAtTop);
		return fragment;
	}

	/**
	 * Horizontal margins are 5% of screen width and vertical margins 10% of screen height; a
	 * 1080x1920 screen gives 54 px and 192 px. Needs the fragment attached because it reads
	 * getActivity(), and the target's params must be LinearLayout params.
	 */
	private void applyMargins(LinearLayout target) {
		int dw = (int) (DisplayUtils.getScreenWidth(getActivity()) * 0.05f);
		int dh = (int) (DisplayUtils.getScreenHeight(getActivity()) * 0.1f);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) target.getLayoutParams();
		lp.setMargins(dw, dh, dw, dh);
		target.setLayoutParams(lp);
		target.requestLayout();
	}

	/**
	 * Fades in the root with its background colour and slides the first container in from the side
	 * the close control is on. The second container gets no enter animation.
	 */
	private void startEnterAnimation() {
		Animation fadein = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_in);
		rootLayout
				.setBackgroundResource(R.color.custom_dialog_background);
		rootLayout.startAnimation(fadein);
		Animation slideIn;
		if (closeAtTop) {
			slideIn = AnimationUtils.loadAnimation(getActivity(),
					R.anim.slide_in_from_top);
		} else {
			slideIn = AnimationUtils.loadAnimation(getActivity(),
					R.anim.slide_in_from_bottom);
		}
		buttonContainer.startAnimation(slideIn);
	}

	/**
	 * Fades the root and slides each visible container toward the close side. The dialog is
	 * dismissed only by the slide animation's listener when it ends, so it stays up until then.
	 */
	final void startExitAnimation() {
		Animation fadeout = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_out);
		rootLayout.startAnimation(fadeout);
		Animation slideOut;
		if (closeAtTop) {
			slideOut = AnimationUtils.loadAnimation(getActivity(),
					R.anim.slide_out_to_top);
		} else {
			slideOut = AnimationUtils.loadAnimation(getActivity(),
					R.anim.slide_out_to_bottom);
		}

		slideOut.setAnimationListener(new DialogExitAnimationListener(this));

		if (buttonContainer != null
				&& buttonContainer.getVisibility() == View.VISIBLE)
			buttonContainer.startAnimation(slideOut);
		if (nextButtonContainer != null
				&& nextButtonContainer.getVisibility() == View.VISIBLE)
			nextButtonContainer.startAnimation(slideOut);
	}

	/**
	 * Removes the dialog title bar; the theme set in onCreate covers the rest of the look.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = super.onCreateDialog(savedInstanceState);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return d;
	}

	protected void addButtons(LinearLayout container, int[] ids, int[] resIds,
			String[] names, View.OnClickListener[] listeners) {
		addButtons(container, ids, resIds, names, listeners, true);
	}

	/**
	 * Adds one ImageTextButton per id, reading resIds, names and listeners at the same index, so
	 * those arrays must be at least as long as ids. Without listeners each button uses the default
	 * close-and-report handler. With addListenerForAll each listener is wrapped so the exit
	 * animation starts first. Otherwise the listener is set as is, and the dialog does not animate
	 * out by itself.
	 */
	protected void addButtons(LinearLayout container, int[] ids, int[] resIds,
			String[] names, View.OnClickListener[] listeners,
			boolean addListenerForAll) {
		int n = ids.length;
		for (int i = 0; i < n; ++i) {
			ImageTextButton btn = new ImageTextButton(getActivity());
			btn.setId(ids[i]);
			btn.setImageResource(resIds[i]);
			btn.setText(names[i]);
			if (listeners == null)
				btn.setOnClickListener(defaultListener);
			else if (addListenerForAll)
				btn.setOnClickListener(new WrappedButtonClickListener(this,
						listeners[i]));
			else
				btn.setOnClickListener(listeners[i]);
			// An equal weight of 1 lets the buttons share the container's free space evenly.
			container.addView(btn, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setButtonListeners(
			View.OnClickListener[] buttonClickListeners) {
		buttonListeners = buttonClickListeners;
	}

	public void setCloseAtTop(boolean flag) {
		closeAtTop = flag;
	}

	/**
	 * Requires the arguments Bundle that newInstance sets.
	 */
	protected void addButtonsFromArgs() {
		Bundle args = getArguments();
		int[] ids = args.getIntArray("ids");
		int[] resIds = args.getIntArray("icons");
		String[] names = args.getStringArray("names");
		addButtons(buttonContainer, ids, resIds, names, buttonListeners);
	}

	/**
	 * Fails fast with a clearer message when the host activity does not implement the callback.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			clickListener = (CustomDialogClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement CustomDialogClickListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateDialog, so the style applies to
		// the dialog.
		setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
	}

	/**
	 * Order matters: createView sets rootLayout, the containers and defaultListener, and both
	 * later calls use them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		createView(inflater, container);
		addButtonsFromArgs();
		startEnterAnimation();
		return rootLayout;
	}
}
