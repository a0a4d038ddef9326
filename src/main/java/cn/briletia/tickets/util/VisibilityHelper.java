/*
 * Shows or hides views from boolean preferences that store the inverse of visibility, so true
 * under a key means the view is GONE.
 */
package cn.briletia.tickets.util;

import android.content.Context;
import android.view.View;

public class VisibilityHelper {

    private static VisibilityHelper instance;
    private Context context;


    public VisibilityHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static VisibilityHelper getInstance(Context context) {
        if (instance == null) instance = new VisibilityHelper(context);
        return instance;
    }


    public void applyVisibilityFromPref(View v, String visibilityKey) {
        // With true passed as the fallback, a key that was never saved hides the view, and only a
        // stored false shows it.
        boolean isVisible = !PrefsUtil.getBooleanPref(context, visibilityKey, true);
        if (v != null) {
            v.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setVisibilityAndSave(View v, String visibilityKey, boolean isVisible) {
        if (v != null) {
            v.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            // The pref is written only when v is non-null, so a null view leaves the stored state
            // unchanged.
            PrefsUtil.putBooleanPref(context, visibilityKey, !isVisible);
        }
    }

}
