/*
 * Builds a shared frame with title, content and overlay containers, inflates the subclass layout
 * into the content container, and offers helpers for the title bar and a loading indicator.
 * onCreate runs initLayout before super.onCreate, and initContentView is left empty so that
 * BaseActivity does not replace the frame. findViewById looks in the content container first and
 * then falls back to the whole window. The title helpers and setTitle use titleContainer, so they
 * only work once onCreate has run.
 */
package cn.briletia.tickets.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.briletia.tickets.R;
import cn.briletia.tickets.widget.WavingPoints;

/**
 * 带标题的Activity。
 * 继承本类的Activity必需实现{@link #getLayoutId()}方法。
 */
public abstract class BaseFrameActivity extends BaseActivity {
	protected ViewGroup titleContainer;
	protected ViewGroup contentContainer;
	protected FrameLayout overlayContainer;
	/**
	 * Holds what inflate returned with contentContainer as root, which is that container itself,
	 * so lookups start inside the content area.
	 */
	private View layoutView;
	private WavingPoints wavingPoints;
	View progressView;
	private Animation fadeInAnimation;
	Animation fadeOutAnimation;
	private Handler handler = new Handler();
	private Runnable hideRunnable = new HideLoadingRunnable(this);
	
	private void initLayout() {
		setContentView(getLayoutInflater().inflate(getBaseLayoutId(), null));
		titleContainer = (ViewGroup) findViewById(R.id.container_title);
		contentContainer = (ViewGroup) findViewById(R.id.container_content);
		overlayContainer = (FrameLayout) findViewById(R.id.container_overlay);
		// getLayoutId must name a real layout here, because the base value 0 has no layout to
		// inflate.
		int layoutId = getLayoutId();
		layoutView = getLayoutInflater().inflate(layoutId,
				contentContainer);
		int overlayLayout = getOverlayLayoutId();
		// A failing overlay layout is only logged, so the activity still opens without the
		// overlay.
		if (overlayLayout != 0)
			try {
				getLayoutInflater().inflate(overlayLayout, overlayContainer);
			} catch (Exception e) {
				Log.e("BaseFrameActivity",
						"Inflater overlay frame failed. ", e);
			}
		// This lookup runs after layoutView is set, so the content layout is searched before the
		// rest of the frame.
		wavingPoints = (WavingPoints) findViewById(R.id.wave_loading);
	}
	
	@Override
	public View findViewById(int id) {
		View v = null;
		// Before initLayout assigns layoutView, every lookup goes straight to the window.
		if (layoutView == null)
			v = super.findViewById(id);
		else {
			v = layoutView.findViewById(id);
			if (v == null)
				v = super.findViewById(id);
		}
		return v;
	}
	
	public View findOverlayViewById(int id) {
		View v = null;
		if (overlayContainer == null)
			v = super.findViewById(id);
		else {
			v = overlayContainer.findViewById(id);
			if (v == null)
				v = super.findViewById(id); // 取其它位置的View（即使不在frame里也可以取出）
		}
		return v;
	}
	
	protected void setTitleLeftLayout(int resId) {
		RelativeLayout titleLeft = (RelativeLayout) titleContainer
				.findViewById(R.id.container_title_topleft);
		// The child is inflated even when the slot is missing, and in that case it is discarded.
		View child = View.inflate(this, resId, null);
		if (titleLeft != null && child != null) {
			titleLeft.removeAllViews();
			titleLeft.addView(child);
		}
	}
	
	/**
	 * Replaces anything already in the title's right slot, as setTitleLeftLayout does on the left.
	 */
	protected void setTitleRightLayout(int resId) {
		RelativeLayout titleRight = (RelativeLayout) titleContainer
				.findViewById(R.id.container_title_topright);
		View child = View.inflate(this, resId, null);
		if (titleRight != null && child != null) {
			titleRight.removeAllViews();
			titleRight.addView(child);
		}
	}
	
	/**
	 * 设置往回按钮的显示。
	 */
	protected void setBackVisible(boolean isVisible) {
		ImageView back = (ImageView) titleContainer
				.findViewById(R.id.back);
		if (back != null) {
			// INVISIBLE keeps the button's space, so the title does not shift sideways.
			back.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	protected void setShareVisible(boolean isVisible) {
		TextView share = (TextView) titleContainer
				.findViewById(R.id.share);
		if (share != null) {
			share.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	protected void setTitleBarVisible(boolean isVisible) {
		// GONE frees the bar's space entirely, unlike the INVISIBLE used for the title buttons.
		if (isVisible)
			titleContainer.setVisibility(View.VISIBLE);
		else
			titleContainer.setVisibility(View.GONE);
	}
	
	@Override
	protected int getExitAnimation() {
		return R.anim.slide_out_to_right;
	}
	
	@Override
	protected int getEnterAnimation() {
		return R.anim.slide_in_from_right;
	}
	
	/**
	 * 返回公共框架布局的ID。
	 */
	protected int getBaseLayoutId() {
		return R.layout.activity_base_frame;
	}
	
	/**
	 * 返回覆盖层布局的ID，0表示没有覆盖层。
	 */
	protected int getOverlayLayoutId() {
		return 0;
	}
	
	/**
	 * Left empty because initLayout has already set the frame as the content view; the inherited
	 * version would call setContentView with the subclass layout and replace it.
	 */
	@Override
	protected void initContentView() {
	}
	
	protected void showLoading() {
		// wavingPoints is null unless some view has the id wave_loading, so the layouts must
		// include one before showLoading or hideLoading is called.
		wavingPoints.setVisibility(View.VISIBLE);
		wavingPoints.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initLayout();
		super.onCreate(savedInstanceState);
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(null);
	}
	
	protected void hideLoading() {
		wavingPoints.setVisibility(View.INVISIBLE);
		wavingPoints.stop();
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// The bar is shown even when title is null, and in that case the old text stays.
		titleContainer.setVisibility(View.VISIBLE);
		TextView v = ((TextView) titleContainer.findViewById(R.id.title));
		if (v != null && title != null)
			v.setText(title);
	}
}
