/*
 * City picker: every city from the LocationManager's CityFactory is wrapped in a CitySpell, the
 * first 30 are listed by default, and typed text narrows the list by pinyin spelling or name
 * prefix. A pick goes back to the caller as the "extra_result_city" extra with RESULT_OK. In
 * onCreate, initViews must come before initData, which attaches the adapter to the list view. The
 * location listener is attached only between onResume and onPause.
 */
package cn.briletia.tickets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.common.codec.PinyinSpell;
import cn.briletia.common.codec.PinyinUtils;
import cn.briletia.common.location.City;
import cn.briletia.common.location.ICity;
import cn.briletia.common.location.LocationCallback;
import cn.briletia.common.location.LocationManager;
import cn.briletia.tickets.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ChooseCity extends BaseFrameActivity {
    EditText searchEdit;
    ListView cityListView;
    private TextView labelText;
    private TextView locatedCityText;
    /**
     * Every city as a CitySpell, in the factory's order; filled once in initData.
     */
    private List allCities;
    private BaseAdapter adapter;
    /**
     * Backs the adapter and is refilled in place, so the adapter keeps holding the same list.
     */
    List displayedCities;
    protected LocationManager locationManager;

    private LocationCallback locationListener = new CityLocationCallback(this);

    /**
     * Rebuilds displayedCities from the cities whose full or short pinyin spelling or name starts
     * with the query; a null query leaves the list as it was, and no match leaves it empty.
     */
    private void filterCities(String str) {
        if (str != null) {
            // Only the query is lower-cased; spellings and names are compared as returned.
            String searchCity = str.toLowerCase();
            displayedCities.clear();

            Iterator iterator = allCities.iterator();
            ChooseCity.CitySpell citySpell;
            String pinyin;
            String abbrv;
            String name;

            while (iterator.hasNext()) {
                citySpell = (ChooseCity.CitySpell) iterator.next();
                pinyin = citySpell.getPinyin().getFullSpell();
                abbrv = citySpell.getPinyin().getShortSpell();
                name = citySpell.getName();

                if (pinyin.startsWith(searchCity) || abbrv.startsWith(searchCity) || name.startsWith(searchCity)) {
                    displayedCities.add(citySpell);
                }
            }

            // Filtered results are sorted by CityNameComparator, while the top list keeps factory
            // order.
            Collections.sort(displayedCities, new CityNameComparator(this));
        }
    }

    /**
     * Copies the first count cities and stops early if fewer exist: count 30 with 12 cities lists
     * all 12.
     */
    private void showTopCities(int count) {
        displayedCities.clear();
        int maxCnt = allCities.size();
        for(int i = 0; i < count && i < maxCnt; ++i){
            displayedCities.add(allCities.get(i));
        }
    }

    private void initData() {
        displayedCities = new ArrayList();
        allCities = new ArrayList();

        List cities = locationManager.getCityFactory().getAllCities();
        Iterator iter = cities.iterator();

        while (iter.hasNext()) {
            City city = (City) iter.next();
            ChooseCity.CitySpell citySpell = new ChooseCity.CitySpell(city);
            allCities.add(citySpell);
        }

        // The same top-30 view that an emptied search box returns to.
        showTopCities(30);

        adapter = new CityListAdapter(this, this, displayedCities);
        adapter.registerDataSetObserver(new CityDataObserver(this));
        cityListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each branch refills the list, notifies the adapter and scrolls back to the first row.
     */
    protected void onSearchTextChanged(Editable s) {
        // The located-city row shows only while the search box is empty.
        if (s.length() == 0) {
            ((View) locatedCityText.getParent()).setVisibility(View.VISIBLE);
            labelText.setText("热门城市");
            showTopCities(30);
            adapter.notifyDataSetChanged();
            cityListView.setSelection(0);
            cityListView.invalidate();
        } else {
            ((View) locatedCityText.getParent()).setVisibility(View.GONE);
            labelText.setText("搜索结果");
            filterCities(s.toString());
            adapter.notifyDataSetChanged();
            cityListView.setSelection(0);
            cityListView.invalidate();
        }

    }

    /**
     * Sets the result and finishes; an override that calls this first still runs its own steps
     * afterwards.
     */
    protected void onCityPicked(ICity city) {
        Intent data = new Intent();
        data.putExtra("extra_result_city", city);
        setResult(RESULT_OK, data);
        finish();
    }




    /**
     * Shows the located city, or a locating placeholder while no fix exists yet; onResume repeats
     * it to refresh.
     */
    protected void initLayout() {
        ICity city = this.locationManager.getLocatedCity();
        if (city != null) {
            this.locatedCityText.setText(city.getName());
        } else {
            this.locatedCityText.setText("正在定位...");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_city;
    }

    @Override
    public void onBackPressed() {
        // With search text present, back only clears the text.
        if (searchEdit.getText().length() != 0) {
            searchEdit.setText("");
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the located-city row before a location is known does nothing.
        if (v == locatedCityText) {
            ICity city = locationManager.getLocatedCity();
            if (city != null) {
                onCityPicked(city);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller may name the title (first use, switching city).
        String title = getIntent().getStringExtra("extra_title");
        setTitle(title != null ? title : "选择城市");
        setBackVisible(true);
        // Set before initData and initLayout, which both read it.
        locationManager = LocationManager.getInstance(this);
        initViews();
        initData();
        initLayout();
    }

    protected void initViews() {
        searchEdit = (EditText) findViewById(R.id.et_search);
        labelText = (TextView) findViewById(R.id.tv_label);
        locatedCityText = (TextView) findViewById(R.id.tv_located_city);
        locatedCityText.setOnClickListener(this);
        cityListView = (ListView) findViewById(R.id.listview);
        cityListView.setOnItemClickListener(new CityItemClickListener(this));
        searchEdit.addTextChangedListener(new CitySearchWatcher(this));
        searchEdit.setOnKeyListener(new CityEnterKeyListener(this));
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard still bound to the search box's window.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Matches addListener in onResume, so a paused screen gets no location callbacks.
        LocationManager.getInstance(this).removeListener(locationListener);
        super.onPause();
    }

    @Override
    protected void onResume() {
        LocationManager.getInstance(this).addListener(locationListener);
        this.initLayout();
        super.onResume();
    }

    /**
     * City copy whose pinyin spelling is computed from the name on first request and then cached;
     * the field is transient, so Java serialization leaves it out and it is rebuilt when next
     * asked.
     */
    public static class CitySpell extends City {
        private transient PinyinSpell pinyin;

        protected CitySpell(City city) {
            super(city);
        }

        public PinyinSpell getPinyin() {
            if (pinyin == null) {
                pinyin = PinyinUtils.toPinyin(this.getName());
            }

            return this.pinyin;
        }
    }
}
