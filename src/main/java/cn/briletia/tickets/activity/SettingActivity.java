/*
 * Settings screen that shows the app version, the current city and the unread message count. It
 * sends taps to the message box, the city chooser, an upgrade web link, about, feedback, an update
 * check and a disclaimer web page. Choosing a city returns through onActivityResult with request
 * code 1, and the city label is updated only on RESULT_OK. The update check compares this
 * install's version code with the current release in GlobalConfigs' Initialization. Share-dialog
 * buttons arrive in onButtonClick and share the app to the chosen channel.
 */
package cn.briletia.tickets.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briletia.common.location.ICity;
import cn.briletia.common.codec.PackageUtils;
import cn.briletia.common.widget.ToastUtils;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareApi;
import cn.briletia.share.ShareApiManager;
import cn.briletia.share.ShareRequest;
import cn.briletia.share.ShareType;
import cn.briletia.tickets.R;
import cn.briletia.tickets.database.MessageDao;
import cn.briletia.tickets.global.CityHolder;
import cn.briletia.tickets.global.GlobalConfigs;
import cn.briletia.tickets.model.json.Initialization;
import cn.briletia.tickets.util.AppInstaller;
import cn.briletia.tickets.util.DialogUtils;
import cn.briletia.tickets.util.ShareText;
import cn.briletia.tickets.util.StatHelper;
import cn.briletia.tickets.widget.CustomDialogClickListener;

public class SettingActivity extends BaseFrameActivity implements CustomDialogClickListener {
	private TextView cityView;
	private TextView versionView;
	
	private ViewGroup updateView;
	private ViewGroup messageContainer;
	private TextView unreadCountView;
	private View shareView;
	private View upgradeView;
	private View aboutView;
	private View feedbackView;
	private View disclaimerView;
	private LinearLayout changeCityView;
	
	private String cityName;
	private String versionName;

	private MessageDao messageStore;
	
    private Initialization initialization;
    /**
     * Set by hasNewVersion and read by showUpdateDialog, so the check must run before the dialog.
     */
    Initialization.CurrentRelease currentRelease;
	
	private void shareApp(ShareChannel shareChannel) {
		ShareApi session = ShareApiManager.getInstance(this).getApi(this, shareChannel);

		ShareRequest request;
		// Weibo gets an image share with a bundled drawable; every other channel gets a web-page
		// share with a title, link and the logo path from AppInstaller.
		if (shareChannel == ShareChannel.WEIBO) {
			request = new ShareRequest(ShareType.IMAGE, "SHARE_APP_TO_FRIEND");
			request.setContent(ShareText.getShareText()).setImageResource(R.drawable.img_loading);
		} else {
			request = new ShareRequest(ShareType.WEBVIEW, "SHARE_APP_TO_FRIEND");
			request.setTitle("最强停车神器").setContent("贴条地图-和贴条说byebye！").setUrl("http://u.share.example/ll")
					.setImagePath(AppInstaller.getInstance(this).getLogoPath())
					.setChannelType(ShareChannel.WEIBO, ShareType.IMAGE);
		}

		session.share(request);
	}
	
	private void openActivity(Class activityClass) {
		startActivity(new Intent(this, activityClass));
	}
	
	private void refreshInfo() {
		String ver = PackageUtils.getVersionName(this);
		// When the version name is unavailable, versionName keeps its previous value, which is
		// null on first call.
		if (ver != null) versionName = "V" + ver;
		
		ICity city = CityHolder.getIns(this).getCurrentCity();
		// Falls back to a fixed city name when no current city is set; onActivityResult repeats
		// this rule.
		if (city != null) {
			cityName = city.getName();
		} else {
			cityName = "北京";
		}
		
		versionView.setText(versionName);
		cityView.setText(cityName);
	}

	private void initViews() {
		messageContainer = (ViewGroup) findViewById(R.id.message);
		changeCityView = (LinearLayout) findViewById(R.id.changecity);
		updateView = (ViewGroup) findViewById(R.id.update);
		shareView = findViewById(R.id.share);
		upgradeView = findViewById(R.id.upgrade);
		aboutView = findViewById(R.id.about);
		feedbackView = findViewById(R.id.feedback);
		disclaimerView = findViewById(R.id.disclaimer);
		cityView = (TextView) findViewById(R.id.city);
		versionView = (TextView) findViewById(R.id.version);
		unreadCountView = (TextView) findViewById(R.id.unreadcount);
		
		messageContainer.setOnClickListener(this);
		changeCityView.setOnClickListener(this);
		updateView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		upgradeView.setOnClickListener(this);
		disclaimerView.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1 matches the request code used for the city chooser in onClick.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			ICity city = CityHolder.getIns(this).getCurrentCity();
			if (city != null) {
				cityName = city.getName();
			} else {
				cityName = "北京";
			}
			cityView.setText(cityName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			DialogUtils.showShareDialog(SettingActivity.this);
			break;
		case R.id.message:
			openActivity(MessageBox.class);
			break;
		case R.id.changecity:
			StatHelper.sendEvent(SettingActivity.this, "CLICK_SWITCH_CITY");
			Intent intent = new Intent(SettingActivity.this, ChooseSelectedCity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.upgrade:
			StatHelper.sendEvent(this, "CLICK_UPGRADE_TO_PRO");
			Intent browserIntent = new Intent();
			browserIntent.setAction(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse("http://wwww.vendor.example"));
			browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(browserIntent);
			break;
		case R.id.about:
			openActivity(AboutUsActivity.class);
			break;
		case R.id.feedback:
			openActivity(FeedbackActivity.class);
			break;
		case R.id.update:
			checkUpdate();
			break;
		case R.id.disclaimer:
			Intent disclaimerIntent = new Intent();
			disclaimerIntent.putExtra("EXTRA_URL", "http://m.vendor.example/terms-stripe.html");
			disclaimerIntent.putExtra("EXTRA_IS_SHOWTITLE", true);
			disclaimerIntent.setClass(SettingActivity.this, WebViewActivity.class);
			startActivity(disclaimerIntent);
			break;
		// Ids not handled here go to BaseFrameActivity.onClick.
		default:
			super.onClick(v);
			break;
		}
	}
	
    private void checkUpdate() {
        initialization = GlobalConfigs.getIns(this).getInitialization();
        // Any case that is not a newer version, including a missing Initialization, shows the
        // already-up-to-date toast.
        if(initialization != null && hasNewVersion()) showUpdateDialog();
        else ToastUtils.makeText(this, "当前已是最新版本").show();
    }
    
    private boolean hasNewVersion() {
    	if (initialization == null) return false;
    	currentRelease = initialization.getCurrent_release();
    	if (currentRelease == null) return false;
    	
    	// The release code is a double, so the int version code is widened before comparing; for
    	// example, installed 20 against release 21.0 gives true, and 21 against 21.0 gives false.
    	double ver = currentRelease.getVersion_code();
    	return (PackageUtils.getVersionCode(SettingActivity.this) < ver);
    }
    
    private void showUpdateDialog() {
    	// A release with no download URL shows nothing, neither a dialog nor a toast.
    	if (currentRelease.getDownload_url() == null) return;
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("有新版本啦");
        builder.setMessage("版本" + currentRelease.getVersion_name());
        builder.setPositiveButton("更新", new SettingDownloadListener(this));
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息与设置");
        setBackVisible(true);
        
        // Created before onResume, which reads the unread count from it.
        messageStore = new MessageDao(this);
        initViews();
        refreshInfo();
    }
    
    @Override
    public void onResume() {
    	super.onResume();

		int count = messageStore.countUnread();
        // For example, 3 unread gives "3条消息"; zero clears the label.
        unreadCountView.setText(count > 0 ? (count + "条消息") : "");
    }

	@Override
	public void onButtonClick(int viewId) {
		switch (viewId) {
			case R.id.weixin:
				shareApp(ShareChannel.WEIXIN);
				break;
			case R.id.friend_circle:
				shareApp(ShareChannel.FRIEND_CIRCLE);
				break;
			case R.id.weibo:
				shareApp(ShareChannel.WEIBO);
				break;
			case R.id.qq:
				shareApp(ShareChannel.QQ);
				break;
			// Unknown ids share nothing.
			default:
				break;
		}
	}
}
