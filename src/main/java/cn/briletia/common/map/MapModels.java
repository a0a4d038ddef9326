/*
 * Describes map markers. MarkerModel builds the SDK MarkerOptions up front and carries the app
 * data, click flag and info-window callback, which AMapView looks up when a marker is tapped.
 * Anchor holds icon anchor fractions handed to MarkerOptions.
 */
package cn.briletia.common.map;

import android.graphics.Bitmap;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public class MapModels {

	public static class MarkerModel {
		public MarkerOptions mOps = new MarkerOptions();

		public Object mData;
		public boolean mClickable = true;
		public boolean mDraggable = false;
		public BriletiaMap.OnInfoWinClickCallback mPopupClickCbk = null;

		public MarkerModel(double lat, double lng, int iconResId) {
			// Passes false for clickable, so markers built this way ignore taps even though the
			// field starts as true.
			this(lat, lng, iconResId, null, null, null, null, null, false, false, null);
		}

		public MarkerModel(double lat, double lng,
				int iconResId,
				Bitmap iconBmp,
				Anchor anchor,
				Object data, 
				String title, 
				String content, 
				boolean clickable, 
				boolean draggable,
				BriletiaMap.OnInfoWinClickCallback cbk) {
			mOps.position(new LatLng(lat, lng));
			// A resource id takes precedence over a bitmap. With neither, no icon is set on the
			// options.
			if(iconResId != 0){
				mOps.icon(BitmapDescriptorFactory
						.fromResource(iconResId));
			}else if(iconBmp != null){
				mOps.icon(BitmapDescriptorFactory
						.fromBitmap(iconBmp));
			}
			// Null title or content is stored as an empty string.
			mOps.title(title == null ? "" : title);
			mOps.snippet(content == null ? "" : content);
			if (anchor != null) {
				// anchorU and anchorV are fractions of the icon's width and height; 0.5/0.5
				// centers it on the point.
				mOps.anchor(anchor.anchorU, anchor.anchorV);
			}
			mOps.draggable(draggable);

			mData = data;
			mClickable = clickable;
			mDraggable = draggable;
			mPopupClickCbk = cbk;
		}
	}
	
	public static class Anchor{
		public float anchorU;
		public float anchorV;
		public float winAnchorU;
		public float winAnchorV;
		
		public Anchor(float u, float v, float winU, float winV){
			anchorU = u;
			anchorV = v;
			winAnchorU = winU;
			winAnchorV = winV;
		}
		
	}
}
