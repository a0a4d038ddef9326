/*
 * A vertical scroll view that intercepts touches only while a gesture stays mostly vertical, so
 * children can take horizontal swipes, and that raises its own click for short taps.
 * onInterceptTouchEvent compares each move's offset from the down point and gives up interception
 * for the rest of the gesture once the offset leans horizontal. onTouchEvent records the largest
 * offset from its own down point and, on release, calls the stored listener if the finger stayed
 * near that point.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 兼容垂直滚动和水平滚动的ScrollView
 * 首先判断滚动路径再确定是否拦截touch事件
 */
public class CompatScrollView extends BaseScrollView {

    private float mLastX, mLastY;
    private float mDistX, mDistY;
    private boolean mIsVericalScroll;
    private float mClickDownX, mClickDownY;
    private float mMaxDistX, mMaxDistY;
    private OnClickListener mOuterListener;

    public CompatScrollView(Context context) {
        super(context);
        init(context);
    }

    public CompatScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompatScrollView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                mDistX = mDistY = 0;
                // Reset on every down, so a gesture that ended horizontal does not block
                // interception of the next one.
                mIsVericalScroll = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                float tempDistX = Math.abs(currentX - mLastX);
                float tempDistY = Math.abs(currentY - mLastY);
                mDistX += tempDistX;
                mDistY += tempDistY;

                // mLastX and mLastY are only set on down, so this compares total offset: a move to
                // (+12, +5) from the down point gives 5 < 12 and turns interception off until the
                // next down.
                if (tempDistY < tempDistX) {
                    mIsVericalScroll = false;
                }
                break;
        }
        // With the flag false, super is never asked.
        return mIsVericalScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mClickDownX = ev.getX();
                mClickDownY = ev.getY();
                mMaxDistX = mMaxDistY = 0;
                break;
            case MotionEvent.ACTION_MOVE: {
                float currentX = ev.getX();
                float currentY = ev.getY();
                float tempDistX = Math.abs(currentX - mClickDownX);
                float tempDistY = Math.abs(currentY - mClickDownY);
                mMaxDistX = Math.max(mMaxDistX, tempDistX);
                mMaxDistY = Math.max(mMaxDistY, tempDistY);
                break;
            }
            case MotionEvent.ACTION_UP: {

                // Example: maximum offsets of 8 and 3 px count as a tap; reaching 10 px on either
                // axis cancels it.
                if (mMaxDistX < 10 && mMaxDistY < 10) {
                    onClick();
                }
                break;
            }
        }
        // Super sees every event, so scrolling works alongside tap tracking.
        return super.onTouchEvent(ev);
    }

    private void onClick() {
        if (mOuterListener != null) {
            mOuterListener.onClick(this);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Kept here instead of passed to super, so only the tap test above calls it.
        mOuterListener = l;
    }
}
