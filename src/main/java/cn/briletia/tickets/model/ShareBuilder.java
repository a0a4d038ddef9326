package cn.briletia.tickets.model;

import android.content.Context;

import cn.briletia.common.map.MapModels;
import cn.briletia.tickets.R;
import cn.briletia.tickets.model.json.IllegalParkingAddress;
import cn.briletia.tickets.util.MapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The data of a share card: header title and icon, the table's rows and the address shown on the
 * card's map. It travels to ShareDialogActivity in the EXTRA_SHAREDIALOG_DATA extra; the map
 * overlays are not serialized and are built there by addAddressOverlay.
 */
public class ShareBuilder implements Serializable {
	private static final long serialVersionUID = 1L;

	public ShareScene detailType;
	public String title;
	/** The header icon's resource id, 0 for none. */
	public int mode;
	/** Path of a cached header image, used when there is no icon. */
	public String text;
	/** The card map's center type (BriletiaMap.CENTER_MODE_*). */
	public int limit;
	/** The card map's zoom type (BriletiaMap.ZOOM_LEVEL_*). */
	public int offset;
	public List beans = new ArrayList();
	public IllegalParkingAddress data;
	public transient List overlays;

	private ShareBuilder(ShareScene detailType) {
		this.detailType = detailType;
	}

	public static ShareBuilder create(ShareScene scene) {
		return new ShareBuilder(scene);
	}

	public ShareBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareBuilder setIcon(int iconId) {
		this.mode = iconId;
		return this;
	}

	public ShareBuilder setCenterType(int type) {
		this.limit = type;
		return this;
	}

	public ShareBuilder setZoomType(int type) {
		this.offset = type;
		return this;
	}

	public ShareBuilder setData(IllegalParkingAddress address) {
		this.data = address;
		return this;
	}

	public ShareBuilder addRow(InfoRow row) {
		beans.add(row);
		return this;
	}

	/**
	 * Builds the card map's marker for the address, with the pin of the screen it comes from.
	 */
	public void addAddressOverlay(Context context) {
		overlays = new ArrayList();
		if (data != null) {
			int pin = detailType == ShareScene.NEARBY_ILLEGAL_PARKING_DETAILS ? R.drawable.pin_noparking_red
					: R.drawable.pin_red;
			MapModels.Anchor anchor = new MapModels.Anchor(0.5f, 0.942f, 0, 0);
			overlays.add(MapUtils.createIllegalParkingMarker(data, pin, null, false, anchor, null));
		}
	}

	public void clear() {
		beans.clear();
		if (overlays != null) {
			overlays.clear();
		}
		data = null;
	}
}
