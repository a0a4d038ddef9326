/*
 * Draws each road as a chain of two-point polylines on the map, on the thread started by
 * MapUtils.drawRoads. It first clears polylinesByRoad. For every road with points, it adds one
 * segment per step between non-null points, sleeps after each segment, and stores the road's
 * segments under its id. An interrupt, seen by the check before each road or by a sleep, stops
 * drawing; roads finished earlier stay recorded.
 */
package cn.briletia.tickets.util;

import android.util.Log;
import android.util.SparseArray;

import cn.briletia.common.codec.Logger;
import cn.briletia.tickets.model.json.Road;
import cn.briletia.tickets.model.json.RoadPoint;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

class RoadPolylineDrawer implements Runnable {
	private AMap map;
	private Road[] roads;
	private SparseArray<List<Polyline>> polylinesByRoad;

	public RoadPolylineDrawer(AMap map, Road[] roads,
			SparseArray<List<Polyline>> polylinesByRoad) {
		super();
		this.map = map;
		this.roads = roads;
		this.polylinesByRoad = polylinesByRoad;
	}

	@Override
	public void run() {
		if (map == null || roads == null) {
			return;
		}
		Logger.info("draw roads size = " + roads.length);
		if (polylinesByRoad != null) {
			polylinesByRoad.clear();
		}
		for (int i = 0; i < roads.length; i++) {
			if (Thread.interrupted()) {
				return ;
			}
			Road road = roads[i];
			RoadPoint[] roadPoints = road.getRoad_points();
			if (roadPoints == null || roadPoints.length == 0) {
				continue;
			}
			// A null start point is replaced by the next point. A null current point keeps the
			// last valid start, so points A, null, B yield a segment from A to B.
			LatLng lastLatLng = MapUtils.toLatLng(roadPoints[0]);

			List<Polyline> polylineList = new ArrayList<Polyline>();
			for (int j = 0; j < roadPoints.length; j++) {
				LatLng latLng = MapUtils.toLatLng(roadPoints[j]);
				if (lastLatLng == null || latLng == null) {
					if (lastLatLng == null)
						lastLatLng = latLng;
					continue;
				}
				// Each segment is added from this background thread, and the sleeps after it are
				// where an interrupt is noticed partway through a road.
				try {
					Polyline polyline = map.addPolyline(new PolylineOptions()
							.add(lastLatLng, latLng)
							.color(MapUtils.lineColor)
							.width(MapUtils.lineWidth));
					polylineList.add(polyline);

					if (j % 10 == 9) { // longer pause after every 10 segments
						Thread.sleep(50);
					} else {
						Thread.sleep(10);
					}
				} catch(InterruptedException e) {
					return ;
				} catch (Exception e) {
					Log.v("MapUtils", "", e);
					break;
				}
				lastLatLng = latLng;
			}
			if (polylinesByRoad != null) {
				polylinesByRoad.put(road.getId(), polylineList);
			}
		}
	}
}
