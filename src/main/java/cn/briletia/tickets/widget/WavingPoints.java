/*
 * Draws a row of dots that rise and fall one after another like a wave, then rest at the bottom
 * and restart. start() draws two static frames first. Each wave frame then places every dot from
 * the time since startTime and calls invalidate to keep drawing. When a pass ends, the view stops
 * animating and posts itself on the handler, so start() runs again after restartDelay; stop()
 * cancels that and draws the dots at rest.
 */
package cn.briletia.tickets.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import cn.briletia.tickets.Styleable;

public class WavingPoints extends View implements Runnable {
	private static final float PI = (float) Math.PI;

	private Handler handler;
	private float dotRadius = 30;
	private float dotSpacing = 40;
	private float waveHeight = 100;
	private int dotCount = 3;

	/**
	 * Milliseconds between the end of one pass and the next start; 0 unless set from XML.
	 */
	private int restartDelay;
	private int dotColor = Color.WHITE;

	public WavingPoints(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public WavingPoints(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public WavingPoints(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		// Bound to the creating thread's looper; it carries the restart runnable.
		handler = new Handler();
		paint = new Paint();
		paint.setAntiAlias(true);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					Styleable.WavingPoints, 0, 0);
			dotRadius = a.getDimension(Styleable.WavingPoints_point_radius, 1);
			dotCount = a.getInt(Styleable.WavingPoints_point_num, 1);
			dotSpacing = a.getDimension(Styleable.WavingPoints_point_interval_space, 0);
			phaseStep = a.getFloat(Styleable.WavingPoints_point_interval_radian_time, 0);
			dotColor = a.getColor(Styleable.WavingPoints_point_color, Color.WHITE);
			waveHeight = a.getDimension(Styleable.WavingPoints_wave_amplitude, 1);
			period = a.getInteger(Styleable.WavingPoints_wave_time, 1000);
			restartDelay = a.getInteger(Styleable.WavingPoints_wave_interval_time, 10);
			a.recycle();
		}
		paint.setColor(dotColor);
		paint.setStrokeWidth(dotRadius);
	}

	private long startTime;
	private boolean animating = false;

	/**
	 * Phase lag in radians between neighbouring dots; 0 unless set from XML, which moves all dots
	 * together.
	 */
	private float phaseStep;
	private Paint paint;
	private int period;
	/**
	 * Static frames still to draw before the wave begins; -1 until start() is first called.
	 */
	private int pendingFrames = -1;

	private void drawWave(Canvas canvas) {
		// offset by padding
		canvas.translate(getPaddingLeft(), getPaddingTop());
		float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float x = dotRadius;
		float centerY = viewHeight / 2;

		// Time for the last dot to finish: one period plus the lag of dotCount-1 steps. With
		// period 1000, 3 dots and phaseStep π/2, this is (2π + π)·1000/(2π) = 1500 ms.
		long totalTime = (long) ((2 * PI + (dotCount - 1) * phaseStep) * period / (2 * PI));
		long curTime = System.currentTimeMillis();
		// startTime is 0 at first and -1 after a pass, so the first wave frame stamps the start.
		if (startTime <= 0)
			startTime = curTime;
		// After this block animating is false, so the rest of this frame draws every dot at rest
		// and does not invalidate.
		if (animating && (curTime - startTime) > totalTime) {
			// the wave has ended; wait restartDelay milliseconds to
			// start again
			startTime = -1;
			animating = false;
			handler.removeCallbacks(this);
			handler.postDelayed(this, restartDelay);
		}
		// The tiny addend keeps the division finite when period is 0.
		float phase = (curTime - startTime) * 2 * PI / (period + 0.00005f);
		float sine;
		for (int i = 0; i < dotCount; ++i) {
			// The -π/2 shift makes each dot start at sine -1, its rest position. It rises from the
			// bottom, peaks halfway through its window and comes back down.
			sine = (float) Math.sin(phase - i * phaseStep - PI / 2);
			float startPhase = i * phaseStep;
			// A dot moves only in its own 2π window starting at i*phaseStep; with phaseStep π/2,
			// the second dot starts when the phase reaches π/2.
			if (!animating || phase < startPhase || phase > startPhase + 2 * PI)
				sine = -1;
			// A sine of -1 puts the dot waveHeight/2 below centre; +1 puts it the same distance
			// above.
			canvas.drawCircle(x, centerY - sine * waveHeight / 2, dotRadius,
					paint);
			x += 2 * dotRadius + dotSpacing;
		}
		if (animating)
			invalidate();
	}

	/**
	 * The rest centre, viewHeight - dotRadius, equals the wave's sine -1 position when the height
	 * is the measured 2*dotRadius + waveHeight, so switching modes does not make the dots jump.
	 */
	private void drawStatic(Canvas canvas) {
		// offset by padding
		canvas.translate(getPaddingLeft(), getPaddingTop());
		float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float x = dotRadius;
		// dots are at the bottom
		float centerY = viewHeight - dotRadius;
		for (int i = 0; i < dotCount; ++i) {
			canvas.drawCircle(x, centerY, dotRadius, paint);
			x += 2 * dotRadius + dotSpacing;
		}
	}

	/**
	 * Ignored while already animating.
	 */
	public void start() {
		if (!animating) {
			animating = true;
			pendingFrames = 2;
			invalidate();
		}
	}

	/**
	 * Also removes any queued restart, so the dots stay at rest.
	 */
	public void stop() {
		animating = false;
		handler.removeCallbacks(this);
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		// draw static frames first while frames are pending
		if (pendingFrames > 0) {
			--pendingFrames;
			drawStatic(canvas);
			invalidate();
		} else {
			if (!animating)
				drawStatic(canvas);
			else
				drawWave(canvas);
		}
	}

	/**
	 * Ignores the parent's measure specs. With the code defaults (radius 30, 3 dots, spacing 40),
	 * this gives 2*3*30 + 2*40 = 260 px wide and 60 + 100 = 160 px high.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (2 * dotCount * dotRadius + (dotCount - 1)
				* dotSpacing + 0.5f);
		int height = (int) (2 * dotRadius + waveHeight);
		setMeasuredDimension(width, height);
	}

	/**
	 * Posted by drawWave after restartDelay to begin the next pass.
	 */
	@Override
	public void run() {
		start();
	}
}
