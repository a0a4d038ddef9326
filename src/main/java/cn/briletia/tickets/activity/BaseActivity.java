/*
 * Base activity that plays enter and exit animations around every start and finish, lets
 * subclasses redirect the back button, and reports pause and resume to Umeng analytics and to the
 * Application's ready flag. onCreate, finish, startActivity and onBackPressed ask the overridable
 * hooks each time they run, so subclasses change behaviour by overriding hooks rather than these
 * methods.
 */
package cn.briletia.tickets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.briletia.share.ShareApiManager;
import cn.briletia.tickets.Application;
import cn.briletia.tickets.R;

import com.umeng.analytics.MobclickAgent;

/**
 * Activity的基类。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	@Override
	public void finish() {
		super.finish();
		// 在finish时指定slide out动画。
		if (isAnimationEnabled()) {
			// overridePendingTransition must come right after finish; the incoming side gets 0,
			// meaning no animation, and this activity leaves with the subclass exit animation.
			overridePendingTransition(0, getExitAnimation());
		}
	}
	
	protected int getLayoutId() {
		// 0 means no layout, so initContentView sets no content view.
		return 0;
	}
	
	protected void initContentView() {
		if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		}
	}
	
	/**
	 * null keeps the platform back behaviour; returning a class makes back jump to that activity
	 * instead.
	 */
	protected Class getBackTargetClass() {
		return null;
	}
	
	/** 退出时的动画。 */
	protected int getExitAnimation() {
		return 0;
	}
	
	/** 进入时的动画。 */
	protected int getEnterAnimation() {
		return 0;
	}
	
	protected boolean isAnimationEnabled() {
		return true;
	}
	
	@Override
	public void onBackPressed() {
		if (getBackTargetClass() == null) {
			super.onBackPressed();
		} else {
			Intent intent = new Intent(this, getBackTargetClass());
			// CLEAR_TOP together with SINGLE_TOP brings back an existing instance of the target
			// and closes the activities above it, rather than stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			finish();
			startActivity(intent);
		}
	}
	
	/**
	 * Only the view with id back is handled; a subclass that overrides this should call super to
	 * keep the back button working.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareApiManager.getInstance(this).scheduleCacheClear(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// When one activity opens another, the old one pauses before the new one resumes, so the
		// ready flag goes false and then true again.
		MobclickAgent.onPause(this);
		((Application) getApplication()).setReady(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		((Application) getApplication()).setReady(true);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// A fixed entry is added before the superclass saves its state, so the saved bundle is
		// never empty.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// 在startActivity时指定slide in动画。
		if (isAnimationEnabled()) {
			overridePendingTransition(getEnterAnimation(), R.anim.fade_out);
		}
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// 在startActivityForResult时指定slide in动画。
		if (isAnimationEnabled())
			overridePendingTransition(getEnterAnimation(), R.anim.fade_out);
	}
}
