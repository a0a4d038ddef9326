/*
 * Shows the splash layout for 2.5 seconds. It then opens the main page when a current city is
 * stored. Otherwise it first opens city selection and goes to the main page once that returns. The
 * delayed run is cancelled in onDestroy.
 */
package cn.briletia.tickets.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.briletia.common.location.ICity;
import cn.briletia.tickets.R;
import cn.briletia.tickets.global.CityHolder;

public class SplashActivity extends BaseActivity
		implements Runnable {
	private View mAdvertView;

	public static final String KEY_BEEN_USED = "been_used";

	private Handler mHandler = new Handler();
	private Context mContext;

	private static final int REQUEST_CODE_SWITCHCITY = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The activity itself is the delayed Runnable, so run fires after 2500 ms.
		mHandler.postDelayed(this, 2500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending run stops navigation from firing after the splash is destroyed.
		mHandler.removeCallbacks(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	public void run() {
		ICity currentCity = CityHolder.getIns(mContext).getCurrentCity();
		if (currentCity == null) {
			toChooseCity();
		} else {
			toMainPage();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from city selection, including a cancel, leads to the main page, since
		// resultCode is not checked.
		if (requestCode == REQUEST_CODE_SWITCHCITY) {
			toMainPage();
		}
	}

	private void toChooseCity() {
		Intent intent = new Intent(this, ChooseSelectedCity.class);
		intent.putExtra("extra_title", "初次使用，请选择城市");
		startActivityForResult(intent, REQUEST_CODE_SWITCHCITY);
	}

	private void toMainPage() {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing keeps the splash out of the back stack.
		finish();
	}

}
