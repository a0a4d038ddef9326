/*
 * Drives the app's main map screen, which has three tabs: nearby ticketed parking spots, citywide
 * top spots, and nearby car parks found by an AMap POI search. Camera moves, the locate button and
 * city changes all funnel into reloadData. reloadData centres the map through moveMapToTarget,
 * checks whether the selected city is enabled, and starts the query for the current mode. Each
 * query's callback fills parkingInfo, rankAddresses or parkPois. onInitMarkerDatas then turns
 * those lists into markers. Marker clicks fill the sliding drawer and recolour pins and road
 * polylines; the same drawer shows the error page when there is no data or no coverage.
 */
package cn.briletia.tickets.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briletia.common.cache.ImageCache;
import cn.briletia.common.codec.DateUtils;
import cn.briletia.common.codec.DisplayUtils;
import cn.briletia.common.codec.Logger;
import cn.briletia.common.location.ICity;
import cn.briletia.common.location.Location;
import cn.briletia.common.location.LocationManager;
import cn.briletia.common.map.AMapView;
import cn.briletia.common.map.BriletiaMap;
import cn.briletia.common.map.MapModels.Anchor;
import cn.briletia.common.map.MapModels.MarkerModel;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.common.widget.OnDrawerCloseListener;
import cn.briletia.common.widget.OnDrawerOpenListener;
import cn.briletia.common.widget.SlidingDrawer;
import cn.briletia.common.widget.ToastUtils;
import cn.briletia.share.ShareChannel;
import cn.briletia.tickets.R;
import cn.briletia.tickets.adapter.AMapInfoWindowAdapter;
import cn.briletia.tickets.global.CityHolder;
import cn.briletia.tickets.global.GlobalConfigs;
import cn.briletia.tickets.model.InfoRow;
import cn.briletia.tickets.model.ShareBuilder;
import cn.briletia.tickets.model.ShareScene;
import cn.briletia.tickets.model.json.City;
import cn.briletia.tickets.model.json.IllegalParkingAddress;
import cn.briletia.tickets.model.json.IllegalParkingInfo;
import cn.briletia.tickets.model.json.Initialization;
import cn.briletia.tickets.network.ApiRequests;
import cn.briletia.tickets.request.CityListTask;
import cn.briletia.tickets.request.IllegalParkingInfoTask;
import cn.briletia.tickets.request.IllegalParkingRankListTask;
import cn.briletia.tickets.request.ScreenshotTask;
import cn.briletia.tickets.request.ScreenshotWaitTask;
import cn.briletia.tickets.service.LocationCollector;
import cn.briletia.tickets.util.DialogUtils;
import cn.briletia.tickets.util.MapUtils;
import cn.briletia.tickets.util.MarkerBitmaps;
import cn.briletia.tickets.util.PrefsUtil;
import cn.briletia.tickets.util.StatHelper;
import cn.briletia.tickets.util.VisibilityHelper;
import cn.briletia.tickets.util.screenshot.ScreenshotConfig;
import cn.briletia.tickets.util.screenshot.ScreenshotManager;
import cn.briletia.tickets.widget.CustomDialogClickListener;
import cn.briletia.tickets.widget.FontTextView;
import cn.briletia.tickets.widget.SplashPage;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own map, camera, marker, drawer and share-dialog listener, so every user or map
 * event comes back into the shared fields below.
 */
public class MainActivity extends BaseFrameActivity implements View.OnClickListener,
        OnDrawerOpenListener, OnDrawerCloseListener, BriletiaMap.MapCallbacks, BriletiaMap.OnInfoWinClickCallback, CustomDialogClickListener,
        AMap.OnCameraChangeListener, AMap.OnMarkerClickListener {

    /**
     * Set to this in onCreate. It is the Context handed to every helper singleton and task, so it
     * is null before onCreate runs.
     */
    Context context;
    /**
     * Main-looper handler for the delayed refresh after camera moves. onCameraChange clears every
     * pending message on it, so any task posted here is dropped if the camera moves again before
     * it runs.
     */
    private Handler handler;

    // 数据
    ICity currentCity;
    /**
     * Nearby result read by onInitMarkerDatas in nearby mode. It is set to null when the city is
     * unavailable and in clearSelection, which leaves the nearby map without pins.
     */
    IllegalParkingInfo parkingInfo;
    /**
     * Top-spot list for rank mode; a spot's position in this list gives the number drawn on its
     * pin.
     */
    List<IllegalParkingAddress> rankAddresses;
    /**
     * Car park POIs shown in park mode and turned into green pins by onInitMarkerDatas.
     */
    List<PoiItem> parkPois;
    /**
     * Kept so onCameraChange can cancel a nearby query that has not finished yet when the user
     * pans the map.
     */
    IllegalParkingInfoTask nearbyQueryTask;

    /**
     * Query for the most recent car park search; loadParkingAt replaces it on every call.
     */
    PoiSearch.Query poiQuery;

    /**
     * Refreshed by checkCityUnavailable from the city's flag. While false, updateCursor hides the
     * centre cursor and showNewCountHint stays silent.
     */
    boolean cityAvailable = true;
    /**
     * Set by showErrorState and not reset anywhere in this class.
     */
    boolean errorShown = false;

    // 地图上最原来的zoom level
    float zoomLevel = 0f;

    // 是否mainactivity重新触发过reloadData. 如果重新加载了数据，那么:
    // “不保留用户手动行为”, 即，
    // 不保存mapview的center(基于地图视野重新查询数据)
    boolean needsReload = true;

    /**
     * True only between onResume and onPause; openSettings also clears it before it starts the
     * settings screen.
     */
    boolean resumed = false;

    // 当前模式
    TabMode mode = TabMode.MODE_NEARBY;
    /**
     * Chooses where resolveCenter puts the query point: the device location, the current map
     * centre, or the selected city's centre.
     */
    CenterMode centerMode = CenterMode.CENTER_LOCATION;
    /**
     * Point of the last query. It also serves as the reference for isFarFromTarget, so changing it
     * changes when a pan triggers a new query.
     */
    LatLng targetLatLng;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives city-change broadcasts
     * for the whole life of the activity.
     */
    private BroadcastReceiver cityChangeReceiver = new CityChangeReceiver(this);

    // 地图视图
    AMapView mapView;

    // 标签
    private FontTextView nearbyTab, rankTab, parkTab, settingTab;

    // 推荐语
    private TextView recommendText;

    // 推荐图片
    private AsyncImageView recommendImage;

    // 视野中心图标
    private ImageView cursorImage;

    // 地图视野平移中 ...
    private boolean cameraMoving = false;

    // drawer
    SlidingDrawer slidingDrawer;
    /**
     * Drawer handle whose background is switched between up and down arrows by the open and close
     * callbacks.
     */
    private View slideHandle;

    // 状态提示
    private TextView statusText;

    // 选中的标记
    private Marker selectedMarker = null;
    /**
     * Nearby address chosen by a marker click. onShareClick needs it to be non-null before it
     * opens the address share dialog.
     */
    private IllegalParkingAddress selectedAddress = null;

    // 上次点中的标记关联的道路ID
    private int lastRoadId = 0;

    /**
     * Polyline styles keyed by road id, passed to MapUtils to highlight or reset a road;
     * clearSelection empties it.
     */
    SparseArray roadStyles = new SparseArray<>();

    // 菜单上未点击过的提示
    private View rankButton;
    private View settingButton;

    //地址名称
    private TextView addressName;

    //地址段落描述
    private TextView addressDescription;

    //地址详细信息表格
    private LinearLayout addressTable;

    /**
     * Bottom drawer content; it is shown for both marker details and the error page.
     */
    View nearbyContainer;

    //错误页面
    View errorLayout;

    /**
     * Normal detail layout. showErrorState and showMarkerInfo swap it with errorLayout so that
     * only one of the two is visible.
     */
    private View normalLayout;

    private ImageView errorImage;
    private TextView errorTitle;
    private TextView errorContent;

    /**
     * Package-level entry so code in this package that holds the activity can reach the private
     * showErrorState.
     */
    static void showErrorState(MainActivity activity, ErrorMode state) {
        activity.showErrorState(state);
    }

    /**
     * Returns 0 when there is no rank list; otherwise it returns List.indexOf. indexOf gives -1
     * for an address that is not in the list, so the caller's +1 numbering draws pin 0.
     */
    private int indexOfAddress(IllegalParkingAddress address) {
        if(rankAddresses == null || rankAddresses.isEmpty())
            return 0;
        return rankAddresses.indexOf(address);
    }

    /**
     * Opens the drawer for a nearby marker and highlights its road. A road id of 0 or less skips
     * the highlight and also leaves lastRoadId unchanged.
     */
    private void onAddressSelected(MarkerModel annotation) {
        if (annotation == null)
            return;
        selectedAddress = (IllegalParkingAddress)annotation.mData;
        nearbyContainer.setVisibility(View.VISIBLE);
        showMarkerInfo(annotation);

        int roadId = selectedAddress.getRoad_id();
        if (roadId > 0) {
            MapUtils.setPolylineColor(roadId, MapUtils.secondaryColor, roadStyles);
            MapUtils.setPolylineZIndex(roadId, Float.MAX_VALUE, roadStyles);

            // 重置以前的路径
            if (lastRoadId != 0 && lastRoadId != roadId) {
                MapUtils.setPolylineColor(lastRoadId, MapUtils.lineColor, roadStyles);
                MapUtils.setPolylineZIndex(lastRoadId, 0f, roadStyles);
            }

            // Remembered so that the next selection of a different road can undo this highlight.
            lastRoadId = roadId;
        }
    }

    /**
     * Builds one key/value row for the address table; a null row gives null, which showMarkerInfo
     * skips.
     */
    private View createInfoRow(InfoRow row) {
        if (row == null) {
            return null;
        }

        View layout = getLayoutInflater().inflate(R.layout.view_row_keyvalue,
                null);

        // Adds 10 dp of top padding, converted to pixels for this screen, so that stacked rows do
        // not touch.
        layout.setPadding(0, DisplayUtils.dpToPx(this, 10.0F), 0, 0);

        TextView keyView = (TextView) layout.findViewById(R.id.key_text);
        // The string concatenation shows a null key as the text "null" instead of throwing.
        keyView.setText(row.key + "");
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        TextView valView = (TextView) layout.findViewById(R.id.value_text);
        valView.setVisibility(View.VISIBLE);
        valView.setTextColor(row.color);
        valView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        valView.setText(row.value);
        return layout;
    }

    /**
     * Listens for the selected-city-changed action broadcast elsewhere in the app; it must be
     * paired with unregisterCityReceiver.
     */
    private void registerCityReceiver() {
        IntentFilter filter = new IntentFilter(
                "action.briletia.selected_city_changed");
        registerReceiver(cityChangeReceiver, filter);
    }

    private void unregisterCityReceiver() {
        unregisterReceiver(cityChangeReceiver);

    }

    /**
     * Looks up every view and wires click and drawer listeners. onCreate calls this before
     * updateTabs and the map setup, because those use the fields assigned here.
     */
    private void bindViews() {
        mapView = (AMapView) findViewById(R.id.mapview);
        mapView.setCallback(this);

        slidingDrawer = (SlidingDrawer) findViewById(R.id.sliding_drawer);
        slidingDrawer.setOnDrawerOpenListener(this);
        slidingDrawer.setOnDrawerCloseListener(this);
        slideHandle = findViewById(R.id.slide_handle);

        nearbyContainer = findViewById(R.id.container_nearby);

        addressTable = (LinearLayout) findViewById(R.id.table);

        errorLayout = findViewById(R.id.ll_error);
        errorImage = (ImageView) findViewById(R.id.error_img);
        errorTitle = (TextView) findViewById(R.id.error_title);
        errorContent = (TextView) findViewById(R.id.error_content);

        nearbyTab = (FontTextView) findViewById(R.id.nearby);
        nearbyTab.setOnClickListener(this);
        nearbyTab.setTextWithLimit("附近");

        rankTab = (FontTextView) findViewById(R.id.rank);
        rankTab.setOnClickListener(this);
        rankTab.setTextWithLimit("高发");

        parkTab = (FontTextView) findViewById(R.id.park);
        parkTab.setOnClickListener(this);
        parkTab.setTextWithLimit("停车场");

        settingTab = (FontTextView) findViewById(R.id.setting);
        settingTab.setOnClickListener(this);
        settingTab.setTextWithLimit("设置");

        addressDescription = (TextView) findViewById(R.id.address_description);
        addressName = (TextView) findViewById(R.id.address_name);

        recommendText = (TextView) findViewById(R.id.text_recommand);
        recommendImage = (AsyncImageView) findViewById(R.id.image_recommand);
        statusText = (TextView) findViewById(R.id.tv_status);
        cursorImage = (ImageView) findViewById(R.id.cursor);

        normalLayout = findViewById(R.id.ll_normal);
    }

    /**
     * 显示广告
     */
    final void loadAdBanner() {
        // Returns without doing anything when there is no initialization data or ads are off. With
        // ads on but no ad object, it shows the built-in logo and the default tip.
        Initialization init = GlobalConfigs.getIns(context)
                .getInitialization();
        if (init == null || !init.isAd_on())
            return;

        // 如果返回的ad为null，显示Martin
        if (init.getAd() == null) {
            recommendImage.setImageResource(R.drawable.ic_logo_martin);
            showRecommend();
            return;
        }

        String url = init.getAd().getImage();
        recommendImage.setImageUrlAndLoad(url);

        // The banner is marked shown at once only when the image is already in ImageCache. An
        // uncached image is still started loading above, but showRecommend is not called here.
        if (ImageCache.getInstance().get(url) != null) {
            // 已缓存
            showRecommend();
        }
    }


    /**
     * Records which recommendation was last shown. It uses "martin" as the key when there is no
     * ad, so switching between an ad and the logo also counts as a change.
     */
    private void showRecommend() {
        Initialization init = GlobalConfigs.getIns(context)
                .getInitialization();
        if (init == null)
            return;

        // 上次推荐的Url
        String lastUrl = PrefsUtil.getStringPref(context,
                "key_url_recommand");
        String urlRecommand = "";
        if (init.getAd() == null) {
            urlRecommand = "martin";
        } else {
            urlRecommand = init.getAd().getUrl();
        }
        // A new URL clears the shown flag, so showRecommendTip pops the tip again once for each
        // distinct URL.
        if (urlRecommand != null && !urlRecommand.equals(lastUrl)) {
            // 如果url变了，设置弹框可以显示一次
            PrefsUtil.putBooleanPref(context,
                    "key_recommand_has_showd",
                    false);
        }
        PrefsUtil.putStringPref(context, "key_url_recommand",
                urlRecommand);

        if (init.getAd() != null) {
            Initialization.Ad ad = init.getAd();
            // The ad times are in seconds and are turned into milliseconds; for example, 3600
            // becomes 3,600,000. The image and tip appear only while now is inside the closed
            // range [start, end].
            long start = ad.getStart_time() * 1000L;
            long end = ad.getEnd_time() * 1000L;
            long now = System.currentTimeMillis();
            if (now >= start && now <= end) {
                recommendImage.setVisibility(View.VISIBLE);
                showRecommendTip(ad.getContent());
            }
        } else {
            recommendImage.setVisibility(View.VISIBLE);
            showRecommendTip("免费查违章");
        }
    }

    /**
     * 加载城市列表
     */
    private void loadCities() {
        // Fetches the city list when none is cached; RoadsLoadCallback receives the result
        // together with the task.
        CityListTask cityListTask = new CityListTask(context,
                ApiRequests.citiesRequest());
        cityListTask.setCallback(new RoadsLoadCallback(this, cityListTask));
        showLoading();

        cityListTask.execute();
    }

    /**
     * Runs the next step only once cities exist. With an empty cache it loads them first;
     * otherwise it refreshes straight away.
     */
    final void ensureCityData() {
        if(CityHolder.getIns(context).getCities().isEmpty()) {
            loadCities();
        } else {
            refreshCity();
        }
    }

    /**
     * Shows the count of new ticketed spots at most once per calendar day, as judged by
     * DateUtils.isSameDay on the stored time.
     */
    final void showNewCountHint() {
        long lastTime = PrefsUtil.getLongPref(context,
                "key_last_show_time");
        long currentTime = System.currentTimeMillis();
        // 同一天内不重复提示
        if (DateUtils.isSameDay(lastTime, currentTime)) {
            return;
        }
        Initialization init = GlobalConfigs.getIns(context)
                .getInitialization();
        if (init == null) {
            return;
        }
        int newIpaCount = init.getNew_ipa_count();

        // An unavailable city suppresses the hint but leaves the stored time alone, so the hint
        // can still appear later that day once the city becomes available.
        if(!cityAvailable)
            return;

        if (newIpaCount > 0) {
            DialogUtils.popupTextView(
                    this,
                    statusText,
                    "全城新增停车违章贴条点"
                            + newIpaCount + "个", 3000L);
            // The time is saved only after a hint is actually shown; a count of 0 keeps today
            // eligible.
            PrefsUtil.putLongPref(context,
                    "key_last_show_time",
                    currentTime);
        }
    }

    /**
     * Pops the tip once and then sets the flag. showRecommend clears that flag again when the
     * recommendation URL changes.
     */
    private void showRecommendTip(String text) {
        if (text == null) {
            return;
        }
        if (!PrefsUtil.getBooleanPref(context,
                "key_recommand_has_showd", false)) {
            DialogUtils.popupTextView(this, recommendText, text,
                    3000L);
            PrefsUtil.putBooleanPref(context,
                    "key_recommand_has_showd", true);
        }
    }

    /**
     * Matches targetLatLng to a city. If no target is set, no city matches, or no city is
     * selected, it returns without reloading.
     */
    final void refreshCity() {
        initMenuButtons();
        ICity city = null;
        if (targetLatLng != null) {
            city = CityHolder.getIns(context)
                    .findCity(targetLatLng.latitude, targetLatLng.longitude);
        }

        currentCity = CityHolder.getIns(context).getMSelectedCity();
        if(city == null || currentCity == null)
            return;

        // When the target lies in a different city from the selected one, that city becomes the
        // selected city first, so the availability check and queries use it.
        if (city.getId() == currentCity.getId()) {
            reloadData();
        } else {
            // 城市改变，切换当前城市
            currentCity = city;
            CityHolder.getIns(context).setMSelectedCity(currentCity);
            reloadData();
        }
    }

    /**
     * Centres the map and then, unless the city is unavailable, starts the query for the current
     * mode. Nearby and park clear needsReload; rank leaves it as it is.
     */
    private void reloadData() {
        LatLng target = moveMapToTarget();
        if (!checkCityUnavailable()) {
            if (mode == TabMode.MODE_NEARBY) {
                needsReload = false;
                loadNearbyAt(target.latitude, target.longitude);
            } else if (mode == TabMode.MODE_PARK) {
                needsReload = false;
                loadParkingAt(target.latitude, target.longitude);
            } else {
                loadRank();
            }
        }
    }

    /**
     * 当前城市未开通贴条点功能时显示错误页面
     *
     * @return 显示了错误页面时返回true
     */
    private boolean checkCityUnavailable() {
        // Park mode never counts as unavailable, because car park search does not rely on the
        // city's flag. If the selected city or its City record is missing, this also returns
        // false.
        boolean unavailable = false;
        if (mode != TabMode.MODE_PARK) {
            currentCity = CityHolder.getIns(context).getMSelectedCity();
            if (currentCity != null) {
                City city = CityHolder.getIns(context).getCity(currentCity.getId());
                if (city != null) {
                    // Only the value 1 counts as enabled; any other value shows the coming-soon
                    // page and drops the cached nearby and rank data.
                    cityAvailable = city.getParking_violation_address_avaliable() == 1;
                    if (!cityAvailable) {
                        parkingInfo = null;
                        rankAddresses = null;
                        showErrorState(ErrorMode.MODE_CITY_UNAVAILABLE);
                        unavailable = true;
                    } else {
                        // For an enabled city, the drawer is hidden until a marker is chosen.
                        nearbyContainer.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        return unavailable;
    }

    /**
     * Loads the citywide rank list with the task's own progress UI turned off, since showLoading
     * covers that.
     */
    private void loadRank() {
        IllegalParkingRankListTask task = new IllegalParkingRankListTask(context,
                ApiRequests.illegalParkingRankRequest());
        task.setShowProgress(false);
        task.setCallback(new RankCallback(this, task));
        task.execute();

       showLoading();
    }

    /**
     * Looks up the "new" badges again and applies the visibility saved for each one in
     * preferences. refreshCity calls this too, so the badges stay in step after the screen has
     * been away.
     */
    private void initMenuButtons() {
        rankButton = findViewById(R.id.new_rank);
        settingButton = findViewById(R.id.new_setting);
        VisibilityHelper.getInstance(context).applyVisibilityFromPref(
                rankButton, "key_rank_clicked");
        VisibilityHelper.getInstance(context).applyVisibilityFromPref(
                settingButton, "key_setting_clicked");
    }

    /**
     * Sets the title bar text for the current tab; it covers each of the three TabMode values.
     */
    private void updateTitle() {
        switch (mode) {
        case MODE_NEARBY:
            setTitle("附近贴条点");
            break;
        case MODE_RANK:
            setTitle("高发贴条点");
            break;
        case MODE_PARK:
            setTitle("附近停车场");
            break;
        }
    }

    private void updateTabs() {
        updateTitle();
        nearbyTab.setSelected(mode == TabMode.MODE_NEARBY);
        rankTab.setSelected(mode == TabMode.MODE_RANK);
        parkTab.setSelected(mode == TabMode.MODE_PARK);
    }

    /**
     * Clears resumed, opens settings and permanently hides the settings badge by saving the
     * clicked state.
     */
    private void openSettings() {
        resumed = false;
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        VisibilityHelper.getInstance(context).setVisibilityAndSave(
                settingButton, "key_setting_clicked", false);
    }

    /**
     * Does nothing except toast and re-request a fix if there is no location. In rank mode with
     * the located city already selected, it only moves the map to the user and does not start a
     * query.
     */
    private void locateMe() {
        LatLng location = currentLocation();
        if(location == null)
            return;

        if (mode == TabMode.MODE_RANK && CityHolder.getIns(context)
                .isLocatedCitySelected()) {
            mapView.locate();
        } else {
            // Other cases switch the selection back to the located city and centre the next query
            // on the device location.
            ICity city = CityHolder.getIns(context).getMLocatedCity();
            CityHolder.getIns(context).setMSelectedCity(city);

            centerMode = CenterMode.CENTER_LOCATION;

            // 如果两次定位/地图点击的距离小于10m, 那么直接返回
            LatLng mapCenter = mapView.getCurrentMapCenterPoint();
            if (location != null && mapCenter != null) {
                // calcDistance is scaled by 1000 and compared against 10; the code comment reads
                // this as metres. For example, 0.008 becomes 8, which is below 10, so the reload
                // is skipped.
                if(MapUtils
                        .calcDistance(location.latitude, location.longitude, mapCenter.latitude,
                                mapCenter.longitude) * 1000
                        < 10) {
                    return;
                }
            }
            targetLatLng = new LatLng(location.latitude,
                    location.longitude);

            // 重新发出请求
            reloadData();
        }
    }

    /**
     * Centres on the device location only when the located city is the selected one; otherwise it
     * uses the city centre. Nothing happens if nearby is already active.
     */
    private void switchToNearby() {
        if (mode != TabMode.MODE_NEARBY) {
            mode = TabMode.MODE_NEARBY;

            if(CityHolder.getIns(context).isLocatedCitySelected()) {
                centerMode = CenterMode.CENTER_LOCATION;
            } else {
                centerMode = CenterMode.CENTER_CITY;
            }

            updateTabs();
            reloadData();
        }
    }

    /**
     * Marks the rank badge as seen, centres on the city, stops polyline drawing and clears the
     * selection. It then sets needsReload, so the camera move caused by fitting the pins is not
     * treated as a user pan.
     */
    private void switchToRank() {
        if (mode != TabMode.MODE_RANK) {
            VisibilityHelper.getInstance(context).setVisibilityAndSave(
                    rankButton, "key_rank_clicked", false);

            mode = TabMode.MODE_RANK;
            centerMode = CenterMode.CENTER_CITY;

            MapUtils.stopDrawing();
            // 清空选择状态
            clearSelection();
            updateTabs();

            needsReload = true;
            reloadData();
        }
    }

    /**
     * Works like switchToNearby, but also stops road drawing and clears the selection, because
     * road highlights only belong to the ticket modes.
     */
    private void switchToPark() {
        if (mode != TabMode.MODE_PARK) {
            mode = TabMode.MODE_PARK;
            if(CityHolder.getIns(context).isLocatedCitySelected()) {
                centerMode = CenterMode.CENTER_LOCATION;
            } else {
                centerMode = CenterMode.CENTER_CITY;
            }

            MapUtils.stopDrawing();
            clearSelection();
            updateTabs();
            reloadData();
        }
    }

    /**
     * Logs the click, then opens the ad URL if it is non-empty. Without an ad object it opens the
     * fixed homepage through the context with FLAG_ACTIVITY_NEW_TASK.
     */
    private void openAdLink() {
        Initialization init = GlobalConfigs.getIns(context)
                .getInitialization();
        if (init == null) {
            return;
        }

        StatHelper.sendEvent(this, "CLICK_MAIN_AD");

        //设置默认值
        if (init.getAd() != null) {
            Initialization.Ad ad = init.getAd();
            String url = ad.getUrl();
            if(!TextUtils.isEmpty(url)) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)));
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.app-home.example"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean showLoactionIcon() {
        return true;
    }

    /**
     * Hides the centre cursor when the map is within 7 of the device location, so it does not sit
     * on top of the location icon. It is always shown when there is no location or the located
     * city is not selected.
     */
    private void updateCursor() {
        if(!cityAvailable) {
            cursorImage.setVisibility(View.INVISIBLE);
            return;
        }

        Location location = LocationManager
                .getInstance(context).getLocation();
        LatLng mapCenter = mapView.getCurrentMapCenterPoint();
        if (location != null && CityHolder.getIns(context).isLocatedCitySelected()) {
            if (CityHolder.getIns(context).isLocatedCitySelected()) {
                double distance = MapUtils.calcDistance(location.getLatitude(),
                        location.getLongitude(), mapCenter.latitude, mapCenter.longitude) * 1000;
                // Same kilometre-to-unit scaling as locateMe. For example, calcDistance 0.005
                // becomes 5, which is below 7, so the cursor is hidden.
                if(distance < 7) {
                    cursorImage.setVisibility(View.INVISIBLE);
                } else {
                    cursorImage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            cursorImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears overlays and centres the map on targetLatLng, or on resolveCenter when no target is
     * set, and returns that point for the query. Rank mode leaves the camera alone.
     */
    final LatLng moveMapToTarget() {
        mapView.clearOverlays();
        float level = zoomLevel;

        LatLng target = targetLatLng;
        if(target == null)
            target = resolveCenter();

        if (mode != TabMode.MODE_RANK) {
            // A zoomLevel of 0 means no zoom has been recorded from a user move yet, so the mode's
            // default zoom type is used.
            if (level == 0) {
                mapView.setMapCenter(target, initZoomType());
            } else {
                mapView.setMapCenter(target, level);
            }
        }
        return target;
    }

    @Override
    public void onDrawerOpened() {
        slideHandle.setBackgroundResource(R.drawable.btn_pullbar_down);
    }

    @Override
    public void onDrawerClosed() {
        slideHandle.setBackgroundResource(R.drawable.btn_pullbar_up);
    }

    @Override
    public int initCenterType() {
        // Nearby and park modes center on the location; rank mode centers on its pins.
        return mode == TabMode.MODE_NEARBY || mode == TabMode.MODE_PARK ? BriletiaMap.CENTER_MODE_LOCATION
                : BriletiaMap.CENTER_MODE_DATA;
    }

    /**
     * Metres per pixel at the current zoom, or 0 before the map exists. A 0 makes isFarFromTarget
     * fall back to its 200 floor.
     */
    private float currentScale() {
        return mapView == null || mapView.getMap() == null ? 0 : mapView
                .getMap().getScalePerPixel();
    }

    /**
     * A new query needs the camera to have stopped and the centre to be far from the last query
     * point. In rank mode it also needs needsReload to be false, so the automatic fit-to-pins move
     * is ignored.
     */
    private boolean shouldQueryNearby() {
        return (isFarFromTarget(mapView.getCurrentMapCenterPoint())
                && !cameraMoving) && (mode == TabMode.MODE_RANK ? (!needsReload) : true);
    }

    /**
     * With no map centre or no target, this reports far, so the first finished move always
     * qualifies.
     */
    private boolean isFarFromTarget(LatLng mapCenter) {
        LatLng target = targetLatLng;

        if(mapCenter == null || target == null)
            return true;

        double distance = MapUtils.calcDistance(mapCenter.latitude,
                mapCenter.longitude, target.latitude, target.longitude) * 1000;
        // The threshold is the larger of 200 and about 80 density-pixels of map. For example,
        // density 2.0 × 80 × 1.5 m/px gives 240, so a move of 230 does not trigger a query but a
        // move of 250 does.
        double distanceThresold = Math.max(200.0, DisplayUtils.getDensity(context) * 80.0 * currentScale());

        return distance > distanceThresold;
    }

    /**
     * Returns null when there is no fix. In that case it toasts and asks LocationManager for a new
     * location, so callers must handle null.
     */
    private LatLng currentLocation() {
        LatLng latLng = null;
        Location location = LocationManager.getInstance(context).getLocation();
        if (location != null) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            ToastUtils.makeText(context,"暂时无法获取您的位置，请稍后再试").show();
            LocationManager.getInstance(context).requestLocation(true, true);
        }

        return latLng;
    }

    /**
     * Starts location and collection, binds the views and wires the map. The first data load is
     * not started here; it runs from the splash dismiss action.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        LocationManager.getInstance(context).startLocating();

        handler = new Handler(context.getMainLooper());

        setTitleBarVisible(true);

        setTitleRightLayout(R.layout.simple_imageview);
        bindViews();
        initMenuButtons();
        updateTabs();

        // The map view must be created before getMap is used for the marker and camera listeners.
        mapView.onActivityCreate(savedInstanceState);
        mapView.getMap().setOnMarkerClickListener(this);
        mapView.getMap().setOnCameraChangeListener(this);
        registerCityReceiver();

        // The splash overlay may be missing from the layout, in which case the dismiss action is
        // never attached.
        showSplash();
        LocationCollector.getInstance(context).start();
    }

    private void showSplash() {
        SplashPage splash = (SplashPage) findOverlayViewById(R.id.splash_page);
        if(splash != null) {
            splash.setOnSplashDismissListener(new RefreshAction(this));
            splash.scheduleDismiss();
        }
    }

    @Override
    protected int getOverlayLayoutId() {
        return R.layout.view_splash_overlay;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getExitAnimation() {
        return R.anim.fade_out_fast;
    }

    /**
     * The map is destroyed before the receiver registered in onCreate is unregistered.
     */
    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onActivityDestroy();
        }
        unregisterCityReceiver();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onActivityPause();
        }

        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (mapView != null) {
            mapView.onActivityResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onActivitySaveInstanceState(outState);
        }
    }

    /**
     * Time of the last back press that did not exit; 0 means none yet.
     */
    private long lastBackPressTime = 0;

    /**
     * Exits only on a second press within 2000 ms; otherwise it records the time and toasts. For
     * example, presses at 1000 and 2500 exit, because 1500 is less than 2000.
     */
    @Override
    public void onBackPressed() {
        long thisTime = System.currentTimeMillis();
        if (thisTime - lastBackPressTime < 2000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = thisTime;
            ToastUtils.makeText(this, "再按一次退出贴条地图", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sets up the map once the view is ready: the info window adapter, the locate icon, zoom
     * calculation that ignores the location, and traffic turned off.
     */
    @Override
    public void onMapViewCreated() {
        if (mapView != null) {
            mapView.setInfoWindowAdapter(new AMapInfoWindowAdapter(this, mapView));
            mapView.setLocateIcon(R.drawable.ic_locate);
            mapView.setCalculateZoomLevelIgnoreLoc(true);
            mapView.setTrafficEnabled(false);
        }
    }

    /**
     * 显示错误状况
     *
     * @param type
     *            错误类型
     */
    private void showErrorState(ErrorMode type) {
        switch (type) {
        case MODE_NO_RECORD:
            errorImage.setImageResource(R.drawable.img_norecord);
            errorTitle.setText("附近暂无贴条记录，但是建议您将车停放到正规停车场，避免被贴条");
            errorContent.setVisibility(View.GONE);
            break;
        case MODE_NO_PARK:
            errorImage.setImageResource(R.drawable.img_norecord);
            errorTitle.setText("附近无停车场，建议您按照道路交通安全法规定内容停放，避免违章");
            errorContent.setVisibility(View.GONE);
            break;
        case MODE_CITY_UNAVAILABLE:
            errorImage.setImageResource(R.drawable.img_cooming_soon);
            errorTitle.setText("您的城市即将开通此功能，敬请期待");
            if (mode == TabMode.MODE_NEARBY) {
                errorContent.setText("随时查看附近违章贴条点，不再为被贴条而苦恼");
            } else {
                errorContent.setText("随时查看全城高发违章贴条点，不再为被贴条而苦恼");
            }
            errorContent.setVisibility(View.VISIBLE);
            break;
        case MODE_NET_ERROR:
            errorImage.setImageResource(R.drawable.img_sorry);
            errorTitle.setText("抱歉，获取数据失败");
            errorContent.setText("请确保您的网络畅通并重新加载页面");
            errorContent.setVisibility(View.VISIBLE);
            break;
        }
        // Every error type ends in the same layout change: the drawer is shown open with the error
        // page and the address block hidden.
        errorShown = true;

        nearbyContainer.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        normalLayout.setVisibility(View.GONE);

        slidingDrawer.setVisibility(View.VISIBLE);

        findViewById(R.id.ll_address).setVisibility(View.GONE);

        // The title bar is hidden while the error page is shown; showMarkerInfo does not turn it
        // back on.
        setTitleBarVisible(false);

        if (!slidingDrawer.isOpened()) {
            slidingDrawer.open();
        }
        // Overlays are cleared so that no stale pins remain under the error page.
        mapView.clearOverlays();
    }

    /**
     * 被选中的Marker预处理
     *
     * @param marker 被选中的Marker
     */
    private void selectMarker(Marker marker) {
        // Position equality, not object identity, decides whether the tapped marker is new.
        // Tapping a marker at the same spot keeps its icon as it is.
        if (selectedMarker == null
                || !selectedMarker.getPosition().equals(marker.getPosition())) {
            if (selectedMarker != null) {
                setMarkerIcon(selectedMarker, false);
            }
            selectedMarker = marker;
            setMarkerIcon(selectedMarker, true);
        }
    }

    /**
     * 根据地图mode设置当前选中Marker的显示图标
     *
     * @param marker
     *            Marker对象
     * @param selected
     *            选中状态
     */
    private void setMarkerIcon(Marker marker, boolean selected) {
        if (mode == TabMode.MODE_NEARBY) {
            if (selected) {// 选中 蓝色
                marker.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.pin_noparking_blue));
            } else {
                marker.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.pin_noparking_red));
            }
        } else if (mode == TabMode.MODE_RANK) {
            MarkerModel anno = mapView.getMarkerModel(marker.getId());
            // The rank icon is rebuilt with the marker's 1-based list position, so the number
            // stays the same when it is highlighted or reset.
            int index = indexOfAddress((IllegalParkingAddress) anno.mData) + 1;
            if (selected) {// 选中 蓝色
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(MarkerBitmaps
                        .createBluePin(context, index)));
            } else {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(MarkerBitmaps
                        .createRedPin(context, index)));
            }
        } else {
            if (selected) {// 选中
                marker.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.pin_park_blue));
            } else {
                marker.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.pin_park_green));
            }
        }
    }

    /**
     * Fills the drawer for a nearby address or a car park POI. If the data type does not match the
     * mode, it returns after the layout has already been made visible but before the table is
     * rebuilt.
     */
    private void showMarkerInfo(MarkerModel annotation) {
        if (annotation == null)
            return;

        nearbyContainer.setVisibility(View.VISIBLE);
        normalLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
        List<InfoRow> infoRows = new ArrayList<InfoRow>();
        infoRows.clear();

        Object annoObj = annotation.mData;
        // Every row uses the dark gray from resources.
        int grayColor = getResources().getColor(R.color.gray_dark);
        if (mode == TabMode.MODE_NEARBY) {
            if (!(annoObj instanceof IllegalParkingAddress))
                return;
            IllegalParkingAddress address = (IllegalParkingAddress) annoObj;
            addressName.setText("违章地点");
            addressDescription.setText(address.getAddress());

            infoRows.add(new InfoRow("违章内容", address.getViolation_type(), grayColor));
            infoRows.add(new InfoRow("最近被贴人数", address.getRecent_violation_count() + "人", grayColor));
            // The violation time is in seconds and is multiplied by 1000 to give milliseconds for
            // formatting.
            infoRows.add(new InfoRow("最近贴条时间", DateUtils.formatMinute(address
                    .getLast_violation_time() * 1000L), grayColor));
        } else if (mode == TabMode.MODE_PARK) {
            if (!(annoObj instanceof PoiItem))
                return;
            PoiItem poi = (PoiItem) annoObj;
            addressName.setText("地点");
            addressDescription.setText(poi.getSnippet());

            infoRows.add(new InfoRow("内容", poi.getTitle(), grayColor));
            if (!TextUtils.isEmpty(poi.getTel())) {
                infoRows.add(new InfoRow("电话", poi.getTel(), grayColor));
            }
        }

        // Old rows are removed first so that rows from successive selections do not pile up.
        addressTable.removeAllViews();
        for (InfoRow infoRow : infoRows) {
            View rowView = createInfoRow(infoRow);
            if (rowView != null) {
                addressTable.addView(rowView);
            }
        }

        nearbyContainer.setVisibility(View.VISIBLE);

        if (!slidingDrawer.isOpened()) {
            slidingDrawer.open();
        }
    }

    /**
     * The request builder takes longitude before latitude, the reverse of this method's
     * parameters. The query point is recorded before the task starts.
     */
    private void loadNearbyAt(double latitude, double longitude) {
        targetLatLng = new LatLng(latitude, longitude);
        nearbyQueryTask = new IllegalParkingInfoTask(context,
                ApiRequests.illegalParkingRequest(longitude, latitude));
        nearbyQueryTask.setShowMessages(false, false);
        nearbyQueryTask.setShowProgress(false);
        nearbyQueryTask.setCallback(new NearbyParkingCallback(this));
        nearbyQueryTask.execute();
        showLoading();
    }

    /**
     * Searches "停车场" (car parks) within a circle of radius 1000 around the point, asking for the
     * first page of up to 30 results; PoiSearchCallback handles the async reply.
     */
    private void loadParkingAt(double latitude, double longitude) {
        targetLatLng = new LatLng(latitude, longitude);

        poiQuery = new PoiSearch.Query("停车场", "", "");
        poiQuery.setPageSize(30);
        poiQuery.setPageNum(0);

        PoiSearch poiSearch = new PoiSearch(this, poiQuery);
        poiSearch
                .setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude),
                        1000));
        poiSearch.setOnPoiSearchListener(new PoiSearchCallback(this));
        poiSearch.searchPOIAsyn();
        showLoading();
    }

    /**
     * Drops the marker and road selection and the nearby data; rank and park lists are kept.
     */
    final void clearSelection() {
        selectedMarker = null;
        lastRoadId = 0;
        selectedAddress = null;
        roadStyles.clear();
        parkingInfo = null;
    }

    /**
     * Builds a screenshot file name from the timestamp and picks the top banner for the current
     * tab. It then requests a map screenshot and, with the same options, starts a task that shares
     * through the chosen channel.
     */
    private void shareScreenshot(ShareChannel shareChannel) {
        String filePath = ScreenshotManager
                .getShotPath(DateUtils.formatDate("yyyyMMddHHmmss", System.currentTimeMillis()) + "_share.jpg");

        int bannerId = R.drawable.img_share_banner_top_nearby;
        if (mode == TabMode.MODE_NEARBY) {
            bannerId = R.drawable.img_share_banner_top_nearby;
        } else if (mode == TabMode.MODE_RANK) {
            bannerId = R.drawable.img_share_banner_top_rank;
        } else {
            bannerId = R.drawable.img_share_banner_top_park;
        }

        ScreenshotConfig options = new ScreenshotConfig(findViewById(R.id.mapview),
                filePath).setQuality(100).setTopBannerResId(bannerId).setBackgroundResId(R.drawable.bkg_share);

        // MapScreenShotCallback and ScreenshotWaitTask share one options object, which links the
        // map capture to the share step.
        mapView.getMap().getMapScreenShot(new MapScreenShotCallback(this, options));

        ScreenshotTask task = new ScreenshotWaitTask(this, options);
        task.setCallback(new MainShareCallback(this, shareChannel));
        task.setShowDialog(true);
        task.execute();
    }
    /**
     * Shares the selected address's details through the share dialog activity; in rank mode it
     * does nothing. selectedAddress must not be null, which onShareClick checks.
     */
    private void showShareDialog() {
        int blueColor = getResources().getColor(R.color.blue);
        int grayColor = getResources().getColor(R.color.gray_dark);

        if (mode != TabMode.MODE_RANK) {
            InfoRow addressRow = new InfoRow("违章地点",
                    selectedAddress.getAddress(), blueColor);
            InfoRow violationRow = new InfoRow("违章内容",
                    selectedAddress.getViolation_type(), grayColor);
            InfoRow timeRow = new InfoRow("最近贴条时间",
                    DateUtils.formatMinute(
                            selectedAddress
                                    .getLast_violation_time() * 1000L),
                    grayColor);

            ShareBuilder shareBuilder = ShareBuilder
                    .create(ShareScene.NEARBY_ILLEGAL_PARKING_DETAILS)
                    .setTitle("附近贴条点").setIcon(R.drawable.ic_nearby)
                    .setCenterType(BriletiaMap.CENTER_MODE_DATA).setZoomType(BriletiaMap.ZOOM_LEVEL_STREET)
                    .setData(selectedAddress)
                    .addRow(addressRow).addRow(violationRow)
                    .addRow(timeRow);

            Intent intent = new Intent(this, ShareDialogActivity.class);
            intent.putExtra(
                    "EXTRA_SHAREDIALOG_DATA",
                    shareBuilder);

            // SINGLE_TOP together with CLEAR_TOP reuses an existing share dialog instead of
            // stacking another one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
    /**
     * Only a nearby tab with a selected address gets the detailed share; every other case opens
     * the generic share dialog.
     */
    private void onShareClick() {
        if (mode == TabMode.MODE_NEARBY && selectedAddress != null) {
            showShareDialog();
        } else
            DialogUtils.showShareDialog(this);
    }

    /**
     * Maps each share dialog button to a screenshot share channel; other ids are ignored.
     */
    @Override
    public void onButtonClick(int buttonId) {
        switch (buttonId) {
        case R.id.weixin:
            shareScreenshot(ShareChannel.WEIXIN);
            break;
        case R.id.friend_circle:
            shareScreenshot(ShareChannel.FRIEND_CIRCLE);
            break;
        case R.id.qq:
            shareScreenshot(ShareChannel.QQ);
            break;
        case R.id.weibo:
            shareScreenshot(ShareChannel.WEIBO);
            break;
        default:
            break;
        }
    }

    /**
     * The base class handles the click first; the switch then routes tab, zoom, locate, share,
     * settings and ad clicks.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.share:
            onShareClick();
            break;
        case R.id.nearby:
            switchToNearby();
            break;
        case R.id.rank:
            switchToRank();
            break;
        case R.id.park:
            switchToPark();
            break;
        case R.id.setting:
            openSettings();
            break;
        case R.id.image_recommand:
            openAdLink();
            break;
        case R.id.zoom_in:
            zoomIn();
            break;
        case R.id.zoom_out:
            zoomOut();
            break;
        case R.id.locate:
            locateMe();
            break;
        }
    }

    /**
     * Clamps the current zoom and then asks for one level more; zoomOut works the same way with
     * one level less.
     */
    private void zoomIn() {
        float level = MapUtils.clampZoom(mapView.getMap());
        MapUtils.setZoomLevel(context, mapView.getMap(), level + 1);
    }

    private void zoomOut() {
        float level = MapUtils.clampZoom(mapView.getMap());
        MapUtils.setZoomLevel(context, mapView.getMap(), level - 1);
    }

    /**
     * Called repeatedly while the camera moves. It switches the cursor to its moving icon and
     * marks the camera as moving.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        updateCursor();
        cursorImage.setImageResource(R.drawable.ic_cursor_move);
        cameraMoving = true;

        // Removing every pending message and posting a new refresh 100 ms later debounces the
        // refresh, so it runs only after 100 ms without camera changes.
        handler.removeCallbacksAndMessages(null);

        handler.postDelayed(new RefreshTask(this), 100);

        // Only when queries follow the map centre does panning cancel an unfinished nearby query.
        if (centerMode == CenterMode.CENTER_MAP) {
            // 如果正在查询附近贴条点，那么取消查询
            if (nearbyQueryTask != null
                    && nearbyQueryTask.getStatus() != AsyncTask.Status.FINISHED) {
                Logger.debug("query nearby tickets cancelled !!!!");
                nearbyQueryTask.cancel(true);
                hideLoading();
                // Moving the target to (0,0) makes the next finished move count as far, so a new
                // query starts from the new centre.
                targetLatLng = new LatLng(0, 0);
            }
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition camPos) {
        if(!needsReload) // 非触发reloadData的移动，记录下缩放级别
            zoomLevel = camPos.zoom;

        cameraMoving = false;
        cursorImage.setImageResource(R.drawable.ic_cursor_stay);

        LatLng mapCenter = camPos.target;
        // A qualifying move switches queries to follow the map centre. In rank mode while
        // needsReload is set, the target is kept, and city data is still checked.
        if (shouldQueryNearby()) {
            // 地图中心移动会强制把数据查询中心设置成当前地图中心
            centerMode = CenterMode.CENTER_MAP;
            if (!needsReload || mode != TabMode.MODE_RANK) {
                targetLatLng = mapCenter;
            }
            ensureCityData();
        }
        // Runs 500 ms after the move ends. onCameraChange clears it if another move starts first.
        handler.postDelayed(new ResetRankFlagTask(this), 500);
    }

    /**
     * Always returns true, telling AMap the click was handled. Markers without a model or that are
     * not clickable are ignored.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        MarkerModel annotation = mapView.getMarkerModel(marker.getId());
        if (annotation == null) {
            // Not an annotation
            return true;
        }

        if (!annotation.mClickable) {
            // Not clickable
            return true;
        }

        // 高发模式
        if (mode == TabMode.MODE_RANK) {
            // Rank markers show their info window and highlight but do not open the drawer.
            marker.showInfoWindow();
            selectMarker(marker);
            return true;
        }

        // 如果选中的标记就是当前标记，那么打开或关闭抽屉
        if (marker.equals(selectedMarker)) {
            if (slidingDrawer.isOpened()) {
                slidingDrawer.close();
            } else {
                slidingDrawer.open();
            }
            return true;
        }

        if (mode == TabMode.MODE_NEARBY) {
            // 附近显示贴条抽屉
            onAddressSelected(annotation);
            StatHelper.sendEvent(this, "CLICK_NEARY_TICKETS");
        } else if (mode == TabMode.MODE_PARK) {
            showMarkerInfo(annotation);
        }

        selectMarker(marker);

        return true;
    }

    /**
     * Opens the details screen only for info windows backed by an IllegalParkingAddress; other
     * objects are ignored.
     */
    @Override
    public void onInfoWinClick(Object annotation) {
        if (annotation instanceof IllegalParkingAddress) {
            Intent intent = new Intent(MainActivity.this,
                    IllegalParkingDetails.class);
            intent.putExtra("extra_illegal_parking_address", (IllegalParkingAddress) annotation);
            startActivity(intent);
        }
    }

    /**
     * Builds the marker models for the current mode from the matching data field; if that field is
     * null or empty, the list is empty.
     */
    @Override
    public List onInitMarkerDatas() {
        List annos = new ArrayList();
        if (mode == TabMode.MODE_NEARBY) {
            if (parkingInfo != null) {
                // The anchor values place the pin image at a point near its bottom centre.
                Anchor anchor = new Anchor(0.5f, 0.952f, 0f, 0f);

                IllegalParkingAddress[] addresses = parkingInfo
                        .getIllegal_parking_addresses();
                if(addresses != null && addresses.length != 0) {
                    for (IllegalParkingAddress address : addresses) {
                        annos.add(MapUtils
                                .createIllegalParkingMarker(address, R.drawable.pin_noparking_red, null, true, anchor, null));
                    }
                }
            }
        } else if (mode == TabMode.MODE_RANK) {
            if (rankAddresses != null && !rankAddresses.isEmpty()) {
                Anchor anchor = new Anchor(0.5f, 0.965f, 0.084f, 0f);
                for (IllegalParkingAddress address : rankAddresses) {
                    // Rank pins are bitmaps numbered from 1 by list position and use this activity
                    // as the info-window click callback.
                    annos.add(MapUtils.createIllegalParkingMarker(address, 0,
                            MarkerBitmaps.createRedPin(context, indexOfAddress(address) + 1),
                            true, anchor, this));
                }
            }
        } else {
            if (parkPois != null && !parkPois.isEmpty()) {
                Anchor anchor = new Anchor(0.5f, 0.965f, 0f, 0f);
                for (PoiItem parkPoi : parkPois) {
                    annos.add(MapUtils.createPoiMarker(parkPoi, R.drawable.pin_park_green, null, true, anchor));
                }
            }
        }
        return annos;
    }

    @Override
    public int initZoomType() {
         // Nearby and park modes zoom to street details; rank mode zooms to cover its pins.
         return mode == TabMode.MODE_NEARBY || mode == TabMode.MODE_PARK ? BriletiaMap.ZOOM_LEVEL_DETAILS
                : BriletiaMap.ZOOM_LEVEL_COVER;
    }

    /**
     * Falls back to the selected city's centre when the location is missing or the mode is
     * CENTER_CITY. CENTER_MAP returns the live map centre, which may be null.
     */
    final LatLng resolveCenter() {
        LatLng location = null;

        switch (centerMode) {
        case CENTER_LOCATION:
            location = currentLocation();
            if(location == null) { // 定位信息不可用，此时退化为city中心点
                location = CityHolder.getIns(context).getCurrentCityCenterPoint();
            }
            break;

        case CENTER_MAP:
            location = mapView.getCurrentMapCenterPoint();
            break;

        case CENTER_CITY:
        default:
            location = CityHolder.getIns(context).getCurrentCityCenterPoint();
            break;
        }

        return location;
    }

}
