/*
 * Map helpers for AMap: reading and clamping zoom levels, building marker models, restyling a
 * road's polylines, and drawing roads in the background. drawRoads interrupts any running drawer
 * through stopDrawing and stores a new RoadPolylineDrawer thread in the static drawThread. That
 * thread fills polylinesByRoad keyed by road id. setPolylineColor and setPolylineZIndex look up
 * that same map to restyle every segment drawn for one road.
 */
package cn.briletia.tickets.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import cn.briletia.common.map.BriletiaMap.OnInfoWinClickCallback;
import cn.briletia.common.map.MapModels.Anchor;
import cn.briletia.common.map.MapModels.MarkerModel;
import cn.briletia.common.widget.ToastUtils;
import cn.briletia.tickets.model.json.IllegalParkingAddress;
import cn.briletia.tickets.model.json.Road;
import cn.briletia.tickets.model.json.RoadPoint;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class MapUtils extends cn.briletia.common.map.MapUtils {
	/**
	 * Width and colour that RoadPolylineDrawer applies to each new segment. lineColor is ARGB with
	 * alpha 0x4D, about 30% opaque; secondaryColor's alpha 0xB2 is about 70%.
	 */
	static int lineWidth = 30;
	public static int lineColor = 0x4DF92C2C;
	public static int secondaryColor = 0xB20E7EF3;
	private static Thread drawThread = null;

	/**
	 * For a null map both limits read as 0, so setZoomLevel then treats any positive level as too
	 * large.
	 */
	public static float readMinZoom(AMap map) {
		return map == null ? 0f : map.getMinZoomLevel();
	}

	public static float readMaxZoom(AMap map) {
		return map == null ? 0f : map.getMaxZoomLevel();
	}

	/**
	 * Pulls the current camera zoom into the range min to max, e.g. with limits 3 and 19 a zoom of
	 * 20 gives 19, 2 gives 3, and 10 stays 10.
	 */
	public static float clampZoom(AMap map) {
		float zoomLevel = map.getCameraPosition().zoom;
		float maxZoom = readMaxZoom(map);
		float minZoom = readMinZoom(map);
		return zoomLevel > maxZoom ? maxZoom
				: (zoomLevel < minZoom ? minZoom : zoomLevel);
	}

	/**
	 * Coordinates, address and violation type all come from the address object, which is also
	 * passed to the model along with the caller's icon, padding and click callback.
	 */
	public static MarkerModel createIllegalParkingMarker(IllegalParkingAddress ipa,
			int imageResId, Bitmap icon, boolean isShowConfirmButon,
			Anchor iconRegionPadding, OnInfoWinClickCallback callback) {
		return new MarkerModel(ipa.getLatitude(), ipa.getLongitude(), imageResId,
				icon, iconRegionPadding, ipa, ipa.getAddress(),
				ipa.getViolation_type(), isShowConfirmButon, false, callback);
	}

	/**
	 * Builds the same kind of model from the POI's coordinates, with empty strings for both text
	 * fields and no click callback.
	 */
	public static MarkerModel createPoiMarker(PoiItem poiItem,int id, Bitmap icon,
			boolean isShowConfirmButon, Anchor iconRegionPadding) {
		return new MarkerModel(poiItem.getLatLonPoint().getLatitude(),
				poiItem.getLatLonPoint().getLongitude(), id,
				icon, iconRegionPadding, poiItem, "", "", isShowConfirmButon, false,
				null);
	}

	public static LatLng toLatLng(RoadPoint roadPoint) {
		return roadPoint == null ? null : new LatLng(roadPoint.getLatitude(),
				roadPoint.getLongitude());
	}

	/**
	 * Synchronized on the class, the same lock drawRoads holds while assigning drawThread. The
	 * reference is cleared only after interrupting a live thread; a finished one stays stored
	 * until drawRoads replaces it.
	 */
	public static synchronized void stopDrawing() {
		if (drawThread != null) {
			if (drawThread.isAlive()) {
				try {
					drawThread.interrupt();
				} catch (Exception e) {
				}
				drawThread = null;
			}
		}
	}

	/**
	 * Does nothing when the road id has no entry or has an empty list. Unlike setPolylineZIndex,
	 * polylinesByRoad itself must not be null here.
	 */
	public static void setPolylineColor(int roadId, int color,
			SparseArray<List<Polyline>> polylinesByRoad) {
		List<Polyline> list = polylinesByRoad.get(roadId);
		if (list == null || list.isEmpty()) {
			return;
		}
		for (Polyline poline : list) {
			poline.setColor(color);
		}
	}

	public static void setPolylineZIndex(int roadId, float zIndex,
			SparseArray<List<Polyline>> polylinesByRoad) {
		if (polylinesByRoad == null) {
			return;
		}
		List<Polyline> list = polylinesByRoad.get(roadId);
		if (list == null || list.isEmpty()) {
			return;
		}
		for (Polyline poline : list) {
			poline.setZIndex(zIndex);
		}
	}

	/**
	 * Shows a toast instead of moving the camera when the requested level is outside the map's
	 * limits; only an in-range level is animated to.
	 */
	public static void setZoomLevel(Context ctx, AMap map, float zoomLevel) {
		float maxZoom = readMaxZoom(map);
		float minZoom = readMinZoom(map);
		if (zoomLevel > maxZoom) {
			ToastUtils.makeText(ctx,
					"已放大至最大级别"
							)
					.show();
		} else if (zoomLevel < minZoom) {
			ToastUtils.makeText(ctx,
					"已缩小至最小级别"
							)
					.show();
		} else {
			map.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
		}
	}
	
	/**
	 * The drawer runs on its own thread, so the caller is not blocked by the per-segment sleeps.
	 * polylinesByRoad is cleared and refilled from that thread as each road finishes.
	 */
	public static void drawRoads(AMap map, Road[] roads,
			SparseArray<List<Polyline>> polylinesByRoad) {
		stopDrawing();
		synchronized (MapUtils.class) {
			drawThread = new Thread(new RoadPolylineDrawer(map, roads,
					polylinesByRoad));
		}
		drawThread.start();
	}
}
