/*
 * Renders a share card from a ShareBuilder passed as the "EXTRA_SHAREDIALOG_DATA" extra. The card
 * has a header, a stamp chosen by scene, key/value rows and a map whose centre, zoom and markers
 * come from the builder through the map callbacks. Tapping a channel screenshots R.id.round_view
 * with padding, background, bottom banner and stamp type into a file. It also requests a map
 * screenshot with the same config and runs a ScreenshotWaitTask that reports to
 * ShareDialogCallback for that channel. Lifecycle calls are forwarded to the map view. Stopping
 * the activity finishes it, and finishing clears the builder.
 */
package cn.briletia.tickets.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.briletia.common.cache.ImageCacheManager;
import cn.briletia.common.codec.DateUtils;
import cn.briletia.common.codec.DisplayUtils;
import cn.briletia.common.map.AMapView;
import cn.briletia.common.map.BriletiaMap;
import cn.briletia.share.ShareChannel;
import cn.briletia.tickets.R;
import cn.briletia.tickets.model.InfoRow;
import cn.briletia.tickets.model.ShareBuilder;
import cn.briletia.tickets.model.ShareScene;
import cn.briletia.tickets.request.ScreenshotWaitTask;
import cn.briletia.tickets.util.screenshot.ScreenshotConfig;
import cn.briletia.tickets.util.screenshot.ScreenshotManager;

import java.util.List;

/**
 * Builds a share card (header, key/value table, map, stamp) from the ShareBuilder extra,
 * screenshots it and shares it to a channel.
 */
public class ShareDialogActivity extends BaseActivity implements View.OnClickListener, BriletiaMap.MapCallbacks {

	private Context context;
	private ImageView stampView;
    
	private ShareBuilder shareData;                                 //分享的所有数据。

	/**
	 * Not read anywhere here.
	 */
	private int position = -1;
	/**
	 * Placeholder until initViews reads the real screen density.
	 */
	private float density = 1.5f;
	
	ShareScene pageType; //页面类型。
	
	AMapView mapView;
	private TableLayout tableLayout;
	/**
	 * Not read anywhere here.
	 */
	private SparseArray viewCache = new SparseArray();

	/**
	 * 0 for the nearby illegal-parking stamp and 1 for the rank stamp; passed to the screenshot as
	 * its shot type.
	 */
	private int stampType;
	private boolean mapVisible = true;
	
	/**
	 * A non-zero icon resource wins over the image path. A path whose bitmap is not in
	 * ImageCacheManager leaves the layout's default image.
	 */
	private void setHeader(String titleText, int iconID, String imagePath) {
		TextView title = findViewById(R.id.title);
		title.setText(titleText + "");
		ImageView titleImage = findViewById(R.id.title_image);
		if (iconID != 0) {
			titleImage.setImageResource(iconID);
		} else if (imagePath != null) {
			Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(imagePath);
			if (bitmap != null) {
				titleImage.setImageBitmap(bitmap);
			}
		}
	}

	private void initViews() {
        mapView = findViewById(R.id.mapview);
        tableLayout = findViewById(R.id.table);
        stampView = findViewById(R.id.stamp);
        // Used without a null check on the next line, so the activity must be started with this
        // extra.
        shareData = (ShareBuilder) getIntent().getSerializableExtra("EXTRA_SHAREDIALOG_DATA");
		// Overlays are added before mapView.onActivityCreate and bindData, so onInitMarkerDatas
		// already returns them when the map asks.
		shareData.addAddressOverlay(this);
        pageType = shareData.detailType;
        density = DisplayUtils.getDensity(this);
        mapView.setCallback(this);

    }
	
	/**
	 * A null item gives a null row, which bindData skips. Min width is 100 dp scaled by density,
	 * e.g. 150 px at density 1.5.
	 */
	private TableRow createRow(InfoRow detailItem) {
		TableRow row = null;
		if (detailItem != null) {
			row = (TableRow) getLayoutInflater().inflate(R.layout.simple_kv_table_row, null);
			row.setPadding(0, DisplayUtils.dpToPx(this, 10.0F), 0, 0);
			TextView key = row.findViewById(R.id.key_text);
			key.setText(detailItem.key+"");
			key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			TextView value = row.findViewById(R.id.value_text);
			value.setVisibility(View.VISIBLE);
			value.setTextColor(detailItem.color);
			value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			value.setText(detailItem.value);
			value.setMinWidth((int) (100 * density));
		}
		return row;
	}
    
	private void bindData() {
        if(shareData != null){
            // The builder's mode field is used as the header icon resource and its text field as
            // the header image path.
            setHeader(shareData.title, shareData.mode, shareData.text);
            setStamp();
            for (InfoRow detailItem: (List<InfoRow>) shareData.beans) {
                TableRow row = createRow(detailItem);
                if(row!=null){
                    tableLayout.addView(row);
                }

            }
            // Hides the table when no row was added, for an empty list or one holding only nulls.
            if (tableLayout.getChildCount() <= 0) {
                tableLayout.setVisibility(View.GONE);
            }
            // Runs after mapView.onActivityCreate, because onCreate calls bindData only after
            // that.
            updateMap();
        }
	}
	
	private void setStamp() {
		if (pageType == ShareScene.NEARBY_ILLEGAL_PARKING_DETAILS) {
			stampView.setImageResource(R.drawable.img_stamp_ticket_nearby);
			stampType = 0;
		} else {
			stampView.setImageResource(R.drawable.img_stamp_ticket_rank);
			stampType = 1;
		}
	}
	
	/**
	 * INVISIBLE, not GONE, so the empty map keeps its space in the card layout.
	 */
	private void updateMap() {
		if (shareData.overlays != null && !shareData.overlays.isEmpty()) {
			mapVisible = true;
			mapView.refreshMapData(false);
		} else {
			mapVisible = false;
			mapView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void share(ShareChannel channel){
		// The name depends only on the formatted time, so calls whose formatted time is equal
		// reuse one file path.
		String fileName = DateUtils.formatDay(System.currentTimeMillis()) + "_share.jpg";
		String filePath = ScreenshotManager.getShotPath(fileName);
		
		// Margins scale with density: at density 2.0 this gives 60 px horizontal padding and 20 px
		// top padding.
		int screenshotMargin = (int) (30 * DisplayUtils.getDensity(context));
		int screenshotPadding = (int) (10 * DisplayUtils.getDensity(context));
		
		ScreenshotConfig config = new ScreenshotConfig(findViewById(R.id.round_view), filePath)
		.setQuality(100)
		.setTopPadding(screenshotPadding)
		.setHorizontalPadding(screenshotMargin)
		.setShotType(stampType)
		.setBackgroundResId(R.drawable.bkg_share)
		.setBottomBannerResId(R.drawable.img_share_banner_bottom);
		
		// The map screenshot is requested asynchronously with the same config the wait task
		// receives, and both are started in the same call.
		mapView.getMap().getMapScreenShot(new MapScreenShotCallback(this, config));
		ScreenshotWaitTask task = new ScreenshotWaitTask(this, config);
		task.setCallback(new ShareDialogCallback(this, channel));
		// The callback receives the channel, so sharing to it happens when the task reports back.
		task.setShowProgress(true);//显示等待
		task.execute();
	}
	
	private void releaseData(){
        shareData.clear();
	}
	
	@Override
	public int initCenterType() {
		// With no data, these fall back to the location centre, no overlays and the district zoom.
		return shareData == null ? BriletiaMap.CENTER_MODE_LOCATION : shareData.limit;
	}

	@Override
	public List onInitMarkerDatas() {
		return shareData == null ? null : shareData.overlays;
	}

	@Override
	public void onMapViewCreated() {
		mapView.setLocateIcon(R.drawable.ic_locate);
		mapView.setCalculateZoomLevelIgnoreLoc(true);  //不考虑定位图标的显示区域。
        mapView.setTrafficEnabled(false);
	}

	@Override
	public int initZoomType() {
		// The builder's offset serves as the zoom level; IllegalParkingDetails passes the street zoom.
		return shareData == null ? BriletiaMap.ZOOM_LEVEL_DISTRICT : shareData.offset;
	}

	@Override
	public boolean showLoactionIcon() {
		// The location icon is never shown on this card's map.
		return false;
	}
	
	@Override
    protected int getLayoutId() {
        return R.layout.activity_share_dialog;
    }
	
	/**
	 * Clears shareData. After this, onInitMarkerDatas and similar calls see the cleared builder.
	 */
	@Override
	public void finish() {
		releaseData();
		super.finish();
		// After super.finish, which sets its own exit animation, so this one is the one kept.
		overridePendingTransition(0, R.anim.fade_out_fast);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Any stop, including switching to another app, ends the card and clears its data.
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.weixin:
			share(ShareChannel.WEIXIN);
			break;
		case R.id.friend_circle:
			share(ShareChannel.FRIEND_CIRCLE);
			break;
		case R.id.weibo:
			share(ShareChannel.WEIBO);
			break;
		case R.id.qq:
			share(ShareChannel.QQ);	
			break;
		// Closes through finish, so the builder is cleared and the fade-out runs.
		case R.id.down_close:
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		context = this;
		// initViews must come first: it sets the map callback and overlays before
		// onActivityCreate, and bindData uses the views it finds.
		initViews();
		if (mapView != null) {
			mapView.onActivityCreate(bundle);
		}
        bindData();
	}
	
	@Override
	protected void onDestroy() {
		// The map is torn down before the activity's own destroy, and onPause likewise pauses it
		// before super.
		if (mapView != null) {
			mapView.onActivityDestroy();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		if (mapView != null) {
			mapView.onActivityPause();
		}
		super.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		if (mapView != null) {
			// Map state is added after the activity has written its own state to the bundle.
			mapView.onActivitySaveInstanceState(bundle);
		}
	}
	
}
