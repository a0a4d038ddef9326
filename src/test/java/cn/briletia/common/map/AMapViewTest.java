package cn.briletia.common.map;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.briletia.tickets.R;
import cn.briletia.tickets.adapter.AMapInfoWindowAdapter;
import cn.briletia.tickets.model.json.IllegalParkingAddress;
import cn.briletia.tickets.util.MapUtils;

import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AMapViewTest {
    private Object clicked;

    private static void tap(AMapView view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void markerTapOpensInfoWindowWhoseTapReachesTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final IllegalParkingAddress address = new IllegalParkingAddress();
        address.latitude = 39.91;
        address.longitude = 116.40;
        address.address = "东长安街";
        final AMapView view = new AMapView(activity);
        view.setCallback(new BriletiaMap.MapCallbacks() {
            public List<MapModels.MarkerModel> onInitMarkerDatas() {
                List<MapModels.MarkerModel> list = new ArrayList<MapModels.MarkerModel>();
                list.add(MapUtils.createIllegalParkingMarker(address, R.drawable.pin_red, null, true,
                        new MapModels.Anchor(0.5f, 0.942f, 0, 0), data -> clicked = data));
                return list;
            }
            public int initCenterType() { return BriletiaMap.CENTER_MODE_DATA; }
            public int initZoomType() { return BriletiaMap.ZOOM_LEVEL_DETAILS; }
            public void onMapViewCreated() { }
            public boolean showLoactionIcon() { return false; }
        });
        view.setInfoWindowAdapter(new AMapInfoWindowAdapter(activity, view));
        view.onActivityCreate(null);
        view.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();

        Marker marker = view.getMap().getMapScreenMarkers().get(0);
        Point pin = view.getMap().toScreenLocation(marker.getPosition());
        tap(view, pin.x, pin.y - 5);
        assertSame(marker, view.getMap().getInfoWindowMarker());

        int iconHeight = marker.getIcon().getBitmap(activity).getHeight();
        tap(view, pin.x, pin.y - iconHeight - 5);
        assertSame(address, clicked);
    }
}
