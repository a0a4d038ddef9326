/*
 * Shows one illegal-parking location, passed in as a serialized intent extra. The map is centred
 * on its data at street zoom and shows a single red pin for that location. The text views show the
 * address, violation type, recent count and last time. The share button packs the same details
 * into a ShareBuilder and opens ShareDialogActivity. Map lifecycle calls are forwarded to the
 * AMapView.
 */
package cn.briletia.tickets.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.briletia.common.codec.DateUtils;
import cn.briletia.common.map.AMapView;
import cn.briletia.common.map.BriletiaMap;
import cn.briletia.common.map.MapModels;
import cn.briletia.tickets.R;
import cn.briletia.tickets.model.InfoRow;
import cn.briletia.tickets.model.ShareScene;
import cn.briletia.tickets.model.ShareBuilder;
import cn.briletia.tickets.model.json.IllegalParkingAddress;
import cn.briletia.tickets.util.MapUtils;
import cn.briletia.tickets.util.StatHelper;

import java.util.ArrayList;
import java.util.List;

public class IllegalParkingDetails extends BaseFrameActivity implements BriletiaMap.MapCallbacks{

	private TextView typeView;
	private TextView addressView;
	private TextView countView;
	private TextView timeView;
	private TextView providerView;
	
	private IllegalParkingAddress address;
	
	private AMapView mapView;

	@Override
	public boolean showLoactionIcon() {
		return false;
	}

	@Override
	public int initCenterType() {
		return BriletiaMap.CENTER_MODE_DATA;
	}

	/**
	 * Returns an empty list while address is null, so the map has no pins until the extra is
	 * loaded.
	 */
	@Override
	public List onInitMarkerDatas() {
		List overlays = new ArrayList<>();
		if (address != null) {
			MapModels.Anchor anchor = new MapModels.Anchor(0.5f, 0.942f, 0, 0);
			overlays.add(MapUtils.createIllegalParkingMarker(address, R.drawable.pin_red, null, false, anchor, null));
		}
		
		return overlays;
	}

	@Override
	public void onMapViewCreated() {
		
	}
    
    private void initViews() {
		setBackVisible(true);
		setShareVisible(true);
		setTitle("贴条点详情");

		mapView = (AMapView) findViewById(R.id.mapview);
		mapView.setCallback(this);
		addressView = (TextView) findViewById(R.id.address);
		countView = (TextView) findViewById(R.id.recent_count);
		timeView = (TextView) findViewById(R.id.last_time);
		typeView = (TextView) findViewById(R.id.type);
		providerView = (TextView) findViewById(R.id.provider);
    }
    
    /**
     * Does nothing when the extra was missing, leaving the views at their layout defaults.
     */
    private void showAddressInfo() {
    	if (address != null) {
			addressView.setText(address.getAddress());
			typeView.setText(address.getViolation_type());
			countView.setText(address.getRecent_violation_count() + "人");
			// 1000l is a long literal, so the product is computed in long; for example 1600000000
			// * 1000 would overflow int arithmetic.
			timeView.setText(DateUtils.formatMinute(address.getLast_violation_time() * 1000l));
			// The provider line is fixed text, not read from address.
			providerView.setText("此信息由示例车服提供");
			// Runs after the fields are filled, so the map refresh sees the loaded address.
			mapView.refreshMapData();
    	}
    }
    
	@Override
	public int getLayoutId() {
		return R.layout.activity_illegal_parking_details;
	}

	@Override
	public int initZoomType() {
		return BriletiaMap.ZOOM_LEVEL_STREET;
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.share:
			shareDetails();
			break;

		default:
			break;
		}
	}

	private void shareDetails() {
		// With no address extra there is nothing to share.
		if (address == null) {
			return;
		}
		Resources res = getResources();
		int linkColor = res.getColor(R.color.blue);
		int textColor = res.getColor(R.color.gray_dark);

		// The builder gets the same centre mode, street zoom and details as this screen, plus
		// three rows: address in the link colour and two rows in the dark grey colour.
		ShareBuilder shareSettings = ShareBuilder.create(ShareScene.HOT_ILLEGAL_PARKING_ADDRESS_DETAIL);
		InfoRow addressRow, violationRow, timeRow;
		addressRow = new InfoRow("违章地点", address.getAddress(), linkColor);
		violationRow = new InfoRow("违章内容", address.getViolation_type(), textColor);
		timeRow = new InfoRow("最近贴条时间", DateUtils.formatMinute(address.getLast_violation_time() * 1000l), textColor);
		shareSettings.setData(address).setTitle("贴条点详情").setIcon(R.drawable.ic_rank)
				.setCenterType(BriletiaMap.CENTER_MODE_DATA).setZoomType(BriletiaMap.ZOOM_LEVEL_STREET)
				.addRow(addressRow).addRow(violationRow).addRow(timeRow);
		
		Intent intent = new Intent(this, ShareDialogActivity.class);
		intent.putExtra("EXTRA_SHAREDIALOG_DATA", shareSettings);
		// Together with CLEAR_TOP, if a ShareDialogActivity is already in the task, the activities
		// above it are cleared and that instance receives the intent instead of a new one being
		// created.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Views come first because showAddressInfo and the map calls below use mapView and the
		// text views.
		initViews();

		// Must be read before showAddressInfo, which returns early when address is null.
		address = (IllegalParkingAddress) getIntent().getSerializableExtra("extra_illegal_parking_address");
		mapView.onActivityCreate(savedInstanceState);
		showAddressInfo();
		StatHelper.sendEvent(this, "CLICK_RANK_TICKETS_POPUP");
	}

	@Override
	protected void onDestroy() {
		// The null checks cover a mapView that initViews did not find.
		if (mapView != null) {
			mapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The map is paused before the activity and resumed after it.
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}
	
}
