/*
 * Shows an About screen without a window title bar, whose version label reads "V " followed by the
 * installed package's version name, with a fixed title and a back button.
 */
package cn.briletia.tickets.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import cn.briletia.common.codec.PackageUtils;
import cn.briletia.tickets.R;

public class AboutUsActivity extends BaseFrameActivity {
    private TextView mVersionTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, because window features must be requested before any
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initLayout();
    }

    protected void initLayout() {
        mVersionTv = (TextView) findViewById(R.id.version);
        mVersionTv.setText("V " + PackageUtils.getVersionName(AboutUsActivity.this));
        setTitle("关于我们");
        setBackVisible(true);
    }


}
