package com.amap.api.services.poisearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PoiSearchTest {
    private PoiResult result;
    private int code = -1;

    private List<String> search(int pageSize) {
        PoiSearch.Query query = new PoiSearch.Query("停车场", "", "");
        query.setPageSize(pageSize);
        query.setPageNum(0);
        PoiSearch search = new PoiSearch(RuntimeEnvironment.getApplication(), query);
        search.setBound(new PoiSearch.SearchBound(new LatLonPoint(39.9042, 116.4074), 1000));
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult r, int c) {
                result = r;
                code = c;
            }

            @Override
            public void onPoiItemDetailSearched(PoiItemDetail detail, int c) {
            }
        });
        search.searchPOIAsyn();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, code);
        assertSame(query, result.getQuery());
        List<String> titles = new ArrayList<String>();
        for (PoiItem poi : result.getPois()) {
            titles.add(poi.getTitle());
        }
        return titles;
    }

    @Test
    public void carParksWithinRadiusNearestFirstOnePage() {
        assertEquals(List.of("东交民巷停车场", "正义路停车场", "台基厂大街停车场", "天安门东停车场",
                "前门东大街停车场"), search(30));
        assertEquals(List.of("东交民巷停车场", "正义路停车场"), search(2));
    }
}
