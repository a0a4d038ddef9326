// Stand-in for the AMap SDK's AMap (com.amap.api.maps): the map behind a MapView. It keeps the camera,
// the markers, the polylines and the info window, and calls the app's listeners; the MapView draws
// them (no tiles). Camera listeners hear of a move on the main thread after it is made, and not
// before the view has been laid out.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		/** true: the click is handled; false: the map shows the marker's info window. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);
	}

	public interface InfoWindowAdapter {
		/** The whole window; null falls back to getInfoContents in a plain frame. */
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private static final double EARTH_CIRCUMFERENCE = 2 * Math.PI * 6378137.0;
	private static final long DEFAULT_DURATION = 250;
	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 19f;

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
	private final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
	private volatile CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0, 0);
	private int markerCount = 0;
	private int mapType = 1;
	private boolean trafficEnabled;

	private OnCameraChangeListener cameraListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	private Marker infoWindowMarker;
	private View infoWindowView;

	/** Counts camera moves: only the latest one reports its finish. */
	private int moveSeq = 0;
	private Runnable pendingMove;

	AMap(MapView view) {
		this.view = view;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	/** Metres per screen pixel at the camera's target and zoom (256-pixel Web-Mercator tiles). */
	public float getScalePerPixel() {
		CameraPosition cam = camera;
		return (float) (EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(cam.target.latitude))
				/ worldSize(cam.zoom));
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, DEFAULT_DURATION, null);
	}

	/**
	 * Moves the camera at once (a move to where it is is no move); on the main thread the listener then hears onCameraChange and,
	 * durationMs later, onCameraChangeFinish (only for the latest move), then callback.onFinish.
	 * Before the view is laid out the report waits for the layout.
	 */
	public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
		CameraPosition cam = camera;
		LatLng target = update.target != null ? update.target : cam.target;
		float zoom = update.zoom != null ? clamp(update.zoom) : cam.zoom;
		if (target.equals(cam.target) && zoom == cam.zoom && pendingMove == null) {
			// Nothing moves, so the listener hears nothing.
			if (callback != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFinish();
					}
				});
			}
			return;
		}
		camera = new CameraPosition(target, zoom, 0, 0);
		invalidate();

		final int seq = ++moveSeq;
		final long duration = Math.max(0, durationMs);
		pendingMove = new Runnable() {
			@Override
			public void run() {
				cameraChanged();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (seq == moveSeq) {
							cameraChangeFinished();
						}
						if (callback != null) {
							callback.onFinish();
						}
					}
				}, duration);
			}
		};
		if (view.isLaidOutForMap()) {
			flushPendingMove();
		}
	}

	/** Called by the MapView once it is laid out, and after each camera move. */
	void flushPendingMove() {
		final Runnable move = pendingMove;
		pendingMove = null;
		if (move != null) {
			handler.post(move);
		}
	}

	void cameraChanged() {
		OnCameraChangeListener l = cameraListener;
		if (l != null) {
			l.onCameraChange(camera);
		}
	}

	void cameraChangeFinished() {
		OnCameraChangeListener l = cameraListener;
		if (l != null) {
			l.onCameraChangeFinish(camera);
		}
	}

	/** A drag: the camera target follows the finger by (dx, dy) screen pixels. */
	void moveBy(float dx, float dy) {
		CameraPosition cam = camera;
		double size = worldSize(cam.zoom);
		double x = worldX(cam.target.longitude, size) - dx;
		double y = worldY(cam.target.latitude, size) - dy;
		double lng = x / size * 360.0 - 180.0;
		double n = Math.PI * (1 - 2 * y / size);
		double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
		camera = new CameraPosition(new LatLng(lat, lng), cam.zoom, 0, 0);
		moveSeq++;
		invalidate();
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		infoWindowMarker = null;
		infoWindowView = null;
		invalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, "Marker" + (++markerCount), options);
		markers.add(marker);
		invalidate();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(this, options);
		polylines.add(polyline);
		invalidate();
		return polyline;
	}

	/** Hands listener a bitmap of what the view draws, on the main thread (null while unsized). */
	public void getMapScreenShot(final OnMapScreenShotListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (view.getWidth() > 0 && view.getHeight() > 0) {
					bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
					view.draw(new Canvas(bitmap));
				}
				listener.onMapScreenShot(bitmap);
			}
		});
	}

	/** The markers on the map, in the order they were added (test access). */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** Where a point is on the view (pixels from its top left), for the current camera. */
	public Point toScreenLocation(LatLng point) {
		PointF p = project(point);
		return new Point(Math.round(p.x), Math.round(p.y));
	}

	public void invalidate() {
		view.postInvalidate();
	}

	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	public void showInfoWindow(Marker marker) {
		if (!markers.contains(marker)) {
			return;
		}
		infoWindowMarker = marker;
		infoWindowView = null;
		View v = null;
		if (infoWindowAdapter != null) {
			v = infoWindowAdapter.getInfoWindow(marker);
			if (v == null) {
				v = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (v == null) {
			TextView text = new TextView(view.getContext());
			String title = marker.getTitle() == null ? "" : marker.getTitle();
			String snippet = marker.getSnippet();
			text.setText(snippet == null || snippet.length() == 0 ? title : title + "\n" + snippet);
			text.setTextColor(Color.BLACK);
			text.setBackgroundColor(Color.WHITE);
			text.setPadding(16, 8, 16, 8);
			v = text;
		}
		v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		infoWindowView = v;
		invalidate();
	}

	public void hideInfoWindow(Marker marker) {
		if (infoWindowMarker == marker) {
			infoWindowMarker = null;
			infoWindowView = null;
			invalidate();
		}
	}

	/** A tap at (x, y) on the view: the shown info window, else the topmost marker icon there. */
	void tap(float x, float y) {
		Marker shown = infoWindowMarker;
		Rect window = infoWindowBounds();
		if (window != null && window.contains((int) x, (int) y)) {
			if (infoWindowClickListener != null) {
				infoWindowClickListener.onInfoWindowClick(shown);
			}
			return;
		}
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (iconBounds(marker).contains((int) x, (int) y)) {
				boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
				if (!handled) {
					marker.showInfoWindow();
				}
				return;
			}
		}
		if (shown != null) {
			hideInfoWindow(shown);
		}
	}

	void draw(Canvas canvas) {
		Paint background = new Paint();
		background.setColor(0xFFF1EEE8);
		canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), background);
		List<Polyline> lines = new ArrayList<Polyline>(polylines);
		Collections.sort(lines, new Comparator<Polyline>() {
			@Override
			public int compare(Polyline a, Polyline b) {
				return Float.compare(a.getZIndex(), b.getZIndex());
			}
		});
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		for (Polyline line : lines) {
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			PointF last = null;
			for (LatLng point : line.getPoints()) {
				PointF p = project(point);
				if (last != null) {
					canvas.drawLine(last.x, last.y, p.x, p.y, paint);
				}
				last = p;
			}
		}
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (Marker marker : markers) {
			Rect r = iconBounds(marker);
			Bitmap icon = iconBitmap(marker);
			if (icon != null) {
				canvas.drawBitmap(icon, null, r, null);
			} else {
				fill.setColor(0xFFE53935);
				canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 2f, fill);
			}
		}
		Rect window = infoWindowBounds();
		if (window != null) {
			canvas.save();
			canvas.translate(window.left, window.top);
			infoWindowView.draw(canvas);
			canvas.restore();
		}
	}

	/** Where the shown info window is: centred above its marker's icon; null when none is shown. */
	private Rect infoWindowBounds() {
		Marker shown = infoWindowMarker;
		View window = infoWindowView;
		if (shown == null || window == null) {
			return null;
		}
		Rect icon = iconBounds(shown);
		int left = icon.centerX() - window.getWidth() / 2;
		int top = icon.top - window.getHeight();
		return new Rect(left, top, left + window.getWidth(), top + window.getHeight());
	}

	private Bitmap iconBitmap(Marker marker) {
		BitmapDescriptor icon = marker.getIcon();
		return icon == null ? null : icon.getBitmap(view.getContext());
	}

	/** The icon's rectangle on the view; with no icon, a 40-pixel square. */
	private Rect iconBounds(Marker marker) {
		Bitmap icon = iconBitmap(marker);
		int w = icon == null ? 40 : icon.getWidth();
		int h = icon == null ? 40 : icon.getHeight();
		MarkerOptions o = marker.getOptions();
		PointF p = project(marker.getPosition());
		int left = Math.round(p.x - o.getAnchorU() * w);
		int top = Math.round(p.y - o.getAnchorV() * h);
		return new Rect(left, top, left + w, top + h);
	}

	private PointF project(LatLng point) {
		CameraPosition cam = camera;
		double size = worldSize(cam.zoom);
		double x = worldX(point.longitude, size) - worldX(cam.target.longitude, size);
		double y = worldY(point.latitude, size) - worldY(cam.target.latitude, size);
		return new PointF((float) (view.getWidth() / 2.0 + x), (float) (view.getHeight() / 2.0 + y));
	}

	private static double worldSize(float zoom) {
		return 256.0 * Math.pow(2, zoom);
	}

	private static double worldX(double lng, double size) {
		return (lng + 180.0) / 360.0 * size;
	}

	private static double worldY(double lat, double size) {
		double s = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
	}

	private float clamp(float zoom) {
		return Math.min(Math.max(zoom, MIN_ZOOM), MAX_ZOOM);
	}
}
