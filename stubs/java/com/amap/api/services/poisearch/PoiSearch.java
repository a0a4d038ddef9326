// Stand-in for the AMap search SDK's PoiSearch (com.amap.api.services.poisearch): searches the places
// in the data file it ships (pois.json beside this class) for the query's keyword (in a place's
// title or type) within the bound's radius, nearest first, one page of the asked size (pages count
// from 0), and hands the result to the listener on the main thread with code 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	public interface OnPoiSearchListener {
		/** code 0: success. */
		void onPoiSearched(PoiResult result, int code);

		void onPoiItemDetailSearched(PoiItemDetail detail, int code);
	}

	public static class Query {
		private final String keyword;
		private final String type;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;

		/** type and city are kept; the search narrows by keyword and bound only. */
		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
			this.type = type;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radiusInMeters;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
			this.radiusInMeters = radiusInMeters;
		}
	}

	private static final String DATA_FILE = "pois.json";

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final OnPoiSearchListener l = listener;
		final PoiResult result = new PoiResult(query, search());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onPoiSearched(result, 0);
				}
			}
		});
	}

	private ArrayList<PoiItem> search() {
		List<PoiItem> found = new ArrayList<PoiItem>();
		final List<Double> distances = new ArrayList<Double>();
		String keyword = query.keyword == null ? "" : query.keyword;
		JSONArray all = loadPois();
		for (int i = 0; i < all.length(); i++) {
			JSONObject o = all.optJSONObject(i);
			if (!o.optString("title").contains(keyword) && !o.optString("type").contains(keyword)) {
				continue;
			}
			LatLonPoint point = new LatLonPoint(o.optDouble("latitude"), o.optDouble("longitude"));
			double distance = bound == null ? 0 : distanceMeters(bound.center, point);
			if (bound != null && distance > bound.radiusInMeters) {
				continue;
			}
			found.add(new PoiItem(o.optString("id"), point, o.optString("title"),
					o.optString("snippet"), o.optString("tel")));
			distances.add(distance);
		}
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < found.size(); i++) {
			order.add(i);
		}
		Collections.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Double.compare(distances.get(a), distances.get(b));
			}
		});
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		int from = Math.max(0, query.pageNum) * query.pageSize;
		for (int i = from; i < order.size() && i < from + query.pageSize; i++) {
			page.add(found.get(order.get(i)));
		}
		return page;
	}

	private static JSONArray loadPois() {
		try {
			InputStream in = PoiSearch.class.getResourceAsStream(DATA_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8")).getJSONArray("pois");
		} catch (Exception e) {
			// A missing or unreadable data file throws here rather than reaching the listener as
			// an error code.
			throw new IllegalStateException("cannot read " + DATA_FILE, e);
		}
	}

	private static double distanceMeters(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
	}
}
