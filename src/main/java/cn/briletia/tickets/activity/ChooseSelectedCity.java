/*
 * Variant of the city picker that also shows the previously selected city and defaults the title
 * to 切换城市. A pick is also stored as the selected city and updates CityHolder's city policy.
 * Backing out with nothing selected picks 北京 instead of leaving empty-handed, and tapping the
 * selected-city row finishes with result code 1.
 */
package cn.briletia.tickets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.briletia.common.location.ICity;
import cn.briletia.tickets.R;
import cn.briletia.tickets.global.CityHolder;

public class ChooseSelectedCity extends ChooseCity {
    private TextView selectedCityText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        // Set before super.onCreate, which reads the title extra; a title passed by the caller is
        // kept.
        if (intent.getStringExtra("extra_title") == null) {
            intent.putExtra("extra_title", "切换城市");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        selectedCityText = (TextView) findViewById(R.id.tv_selected_city);
        selectedCityText.setOnClickListener(this);
    }

    private ViewGroup getSelectedCityContainer() {
        return (ViewGroup) selectedCityText.getParent();
    }

    @Override
    protected void onSearchTextChanged(Editable s) {
        // Runs the base switch first, then shows the selected-city row only for an empty query
        // when a city is selected.
        super.onSearchTextChanged(s);
        if (s.length() == 0) {
            if (this.locationManager.getSelectedCity() == null) {
                this.getSelectedCityContainer().setVisibility(View.GONE);
            } else {
                this.getSelectedCityContainer().setVisibility(View.VISIBLE);
            }
        } else {
            this.getSelectedCityContainer().setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCityPicked(ICity city) {
        super.onCityPicked(city);
        // super.onCityPicked has already set the result and called finish; these steps run while
        // the activity is finishing.
        locationManager.setSelectedCity(city);
        CityHolder.getIns(this).updateCityPolicy(false);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        ICity city = this.locationManager.getSelectedCity();
        if (city == null) {
            this.getSelectedCityContainer().setVisibility(View.GONE);
        } else {
            this.getSelectedCityContainer().setVisibility(View.VISIBLE);
        }

        if (city != null) {
            this.selectedCityText.setText(city.getName());
        }

    }

    @Override
    public void onBackPressed() {
        // The first back press only clears the search (ChooseCity.onBackPressed).
        if (searchEdit.getText().length() != 0) {
            super.onBackPressed();
            return;
        }
        if (this.locationManager.getSelectedCity() == null) {
            // Looks 北京 up by name in the CityFactory and handles it as the user's pick.
            onCityPicked(this.locationManager.getCityFactory().getCityByName("北京"));
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == this.selectedCityText) {
            // Finishes with result code 1 and no data, unlike the RESULT_OK path used for a new
            // pick.
            setResult(1);
            this.finish();
        }
    }
}
