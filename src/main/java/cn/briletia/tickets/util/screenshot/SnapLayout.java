/*
 * A FrameLayout that, when drawn off the main thread or onto the canvas registered with
 * setSnapCanvas, draws only a background and a centered placeholder drawable instead of its
 * children. On the main thread with any other canvas, the children draw normally. The registered
 * canvas is static and guarded by the class lock, so all instances share one capture canvas. The
 * placeholder is looked up by resource id on each such draw and falls back to the drawable read
 * from XML attributes.
 */
package cn.briletia.tickets.util.screenshot;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.briletia.tickets.Styleable;

public class SnapLayout extends FrameLayout {
    private Drawable infillDrawable;
    private Drawable backgroundDrawable;
    private int infillResId; // resolved on every snapshot draw and replaces infillDrawable when found
    private Context ctx;
    private static Canvas snapCanvas;

    public void setInfillDrawableResId(int infillResId) {
        this.infillResId = infillResId;
    }

    public SnapLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public SnapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SnapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Keeps the intrinsic size when it fits both ways; otherwise scales by the larger overflow
     * ratio times 1.1. Example: intrinsic 200x100 in a 100x100 view gives r = 2, scale = 2.2 and
     * bounds 90x45.
     */
    private void updateInfillBounds() {
        if (infillDrawable != null) {
            int width = getWidth();
            int height = getHeight();
            int infillWidth = infillDrawable.getIntrinsicWidth();
            int infillHeight = infillDrawable.getIntrinsicHeight();
            // Adding 0.0005 keeps the ratio finite for a zero-sized view. The ratio then becomes
            // huge, so the scaled branch runs and gives bounds of about zero.
            float widthRatio = infillWidth / (width + 0.0005f);
            float heightRatio = infillHeight / (height + 0.0005f);
            if (widthRatio < 1 && heightRatio < 1) {
                infillDrawable.setBounds(0, 0, infillWidth, infillHeight);
            } else {
                float r = Math.max(widthRatio, heightRatio);
                float scale = r * 1.1f;
                int rwidth = (int) (infillWidth / scale);
                int rheight = (int) (infillHeight / scale);
                infillDrawable.setBounds(0, 0, rwidth, rheight);
            }
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        ctx = context;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    Styleable.SnapLayout, 0, 0);
            backgroundDrawable = a.getDrawable(Styleable.SnapLayout_background);
            infillResId = 1;
            infillDrawable = a.getDrawable(Styleable.SnapLayout_infillDrawable);
            a.recycle();
        }
    }

    private void drawInfill(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(0, 0, width, height);
            backgroundDrawable.draw(canvas);
        }
        try {
            // A failed lookup keeps the previous drawable, so the one from XML stays in use; a
            // successful lookup replaces it for later draws as well.
            infillDrawable = (ctx.getResources().getDrawable(infillResId));
        } catch (Exception e) {

        }
        // always set bounds when drawing
        if (infillDrawable != null) {
            updateInfillBounds();
            int ih = infillDrawable.getBounds().height();
            int iw = infillDrawable.getBounds().width();
            canvas.save();
            // Integer division centers the drawable; a 100x100 view with 90x45 bounds is
            // translated by (5, 27).
            canvas.translate((width - iw) / 2, (height - ih) / 2);
            infillDrawable.draw(canvas);
            canvas.restore();
        }
    }

    private boolean isOnMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private boolean isSnapCanvas(Canvas canvas) {
        // static synchronized methods lock SnapLayout.class, so this read takes the same lock as
        // setSnapCanvas.
        synchronized (SnapLayout.class) {
            return canvas == snapCanvas;
        }
    }

    /**
     * The registered canvas applies to every SnapLayout; passing null restores normal drawing,
     * except for drawing off the main thread.
     */
    public static synchronized void setSnapCanvas(Canvas canvas) {
        snapCanvas = canvas;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Returning before super.dispatchDraw keeps the child views out of such drawings.
        if (!isOnMainThread() || isSnapCanvas(canvas)) {
            drawInfill(canvas);
            return;
        }
        super.dispatchDraw(canvas);
    }
}
