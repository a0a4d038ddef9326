/*
 * Two dialog helpers. One shows a message in an existing TextView with a fade-in and hides it
 * after a delay. The other opens the share chooser fragment with four fixed targets.
 */
package cn.briletia.tickets.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.briletia.tickets.R;
import cn.briletia.tickets.widget.CustomDialogFragment;

public class DialogUtils {

	public static void popupTextView(final Activity activity, final TextView tv, String content, long showTime) {
		// Nothing happens when the view or activity is missing or the activity is finishing, so a
		// late call does not touch a closing screen.
		if (tv != null && activity != null && !activity.isFinishing()) {
			final Animation animFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
			final Animation animFadeOut = AnimationUtils.loadAnimation(activity, R.anim.fade_out);

			tv.setVisibility(View.VISIBLE);
			tv.startAnimation(animFadeIn);
			tv.setText(content);
			// The hide runs on the view's own message queue after showTime ms. The view turns
			// INVISIBLE as the fade-out starts, so it keeps its layout space.
			tv.postDelayed(new Runnable() {

				@Override
				public void run() {
					tv.startAnimation(animFadeOut);
					tv.setVisibility(View.INVISIBLE);
				}
			}, showTime);
		}
	}

	public static void showShareDialog(FragmentActivity activity) {
		// The ids, icons and names arrays are parallel: index i in each describes the same target,
		// so all three must keep the same length and order.
		int[] ids = new int[] {R.id.weixin, R.id.friend_circle, R.id.weibo, R.id.qq};
		int[] icons = new int[] {R.drawable.ic_weixin, R.drawable.ic_friend_circle, R.drawable.ic_weibo, R.drawable.ic_qq};
		String[] names = new String[]{"微信好友", "微信朋友圈", "新浪微博", "QQ好友"};

		CustomDialogFragment dialogFragment = CustomDialogFragment.newInstance(false, ids, icons, names);
		dialogFragment.show(activity.getSupportFragmentManager(), "fragment_share");
	}

}
