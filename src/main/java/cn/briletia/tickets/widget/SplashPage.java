/*
 * Shows a splash view over an optional first-run guide page, then fades out. The guide is built
 * only when GlobalConfigs reports a new version, and it may include a recommended-app box driven
 * by string and boolean resources. scheduleDismiss starts the fade after 2.5 seconds on the main
 * handler. SplashAnimationListener then either hands dismissal to a touch on the guide or notifies
 * the dismiss listener.
 */
package cn.briletia.tickets.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.briletia.tickets.Application;
import cn.briletia.tickets.R;
import cn.briletia.tickets.global.GlobalConfigs;

public class SplashPage extends FrameLayout implements Runnable {
	Context context;
	Animation fadeOutAnimation;
	View guideView;
	CheckBox installCheckBox;
	private String recommendDescription;
	String recommendUrl;
	private boolean showGuide = false, showRecommend;
	SplashDismissListener dismissListener;

	private View splashView;

	public SplashPage(Context context) {
		super(context);
		init(context);
	}

	public SplashPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SplashPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * readRecommendConfig must run first because showRecommend decides whether the guide's
	 * recommendation box is filled. The guide is added before the splash, so the splash, as the
	 * later FrameLayout child, draws on top.
	 */
	private void init(Context context) {
		this.context = context;
		readRecommendConfig();
		showGuide = GlobalConfigs.getIns(getContext()).isNewVersion();

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		fadeOutAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.fade_out);

		if (showGuide) {
			guideView = inflate.inflate(R.layout.view_guidepage, null);
			View localRecommend = guideView
					.findViewById(R.id.local_recommend_container);
			// installCheckBox stays null when no recommendation shows, and the touch listener
			// checks for that.
			if (showRecommend) {
				localRecommend.setVisibility(View.VISIBLE);
				installCheckBox = (CheckBox) guideView
						.findViewById(R.id.install);
				TextView description = (TextView) guideView
						.findViewById(R.id.description);

				description.setText(recommendDescription);
			}
			addView(guideView);
		}

		splashView = inflate.inflate(R.layout.view_splashpage, null);
		addView(splashView);
	}

	/**
	 * The recommendation shows only when both the description and the URL are non-empty and the
	 * boolean resource is true.
	 */
	private void readRecommendConfig() {
		recommendDescription = getResources().getString(
				R.string.local_recommend_app_description);
		recommendUrl = getResources().getString(R.string.local_recommend_app_url);
		if (TextUtils.isEmpty(recommendDescription)
				|| TextUtils.isEmpty(recommendUrl))
			showRecommend = false;
		else
			showRecommend = getResources().getBoolean(R.bool.local_recommend);
	}

	/**
	 * Without a guide the whole page fades; with one, only the splash view fades, uncovering the
	 * guide beneath it.
	 */
	private void startFadeOut() {
		fadeOutAnimation.setAnimationListener(new SplashAnimationListener(this));
		View show;
		if (guideView == null) {
			show = this;
		} else {
			show = splashView;
		}
		show.setVisibility(GONE);

		show.startAnimation(fadeOutAnimation);
	}

	/**
	 * removeCallbacks keeps repeated calls from queuing more than one fade; with no main handler
	 * the fade starts at once.
	 */
	public void scheduleDismiss() {
		Handler handler = Application.getMainHandler();
		if (handler != null) {
			handler.removeCallbacks(this);
			handler.postDelayed(this, 2500);
		} else
			startFadeOut();
	}

	@Override
	public void run() {
		startFadeOut();
	}

	public void setOnSplashDismissListener(SplashDismissListener listener) {
		dismissListener = listener;
	}
}
