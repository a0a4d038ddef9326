package cn.briletia.tickets.service;

import android.content.Context;

import cn.briletia.common.location.Location;
import cn.briletia.common.location.LocationCallback;
import cn.briletia.common.location.LocationManager;
import cn.briletia.common.task.RequestTask;
import cn.briletia.common.task.ResultCallback;
import cn.briletia.tickets.database.GpsPointDao;
import cn.briletia.tickets.network.ApiRequests;
import cn.briletia.tickets.request.UploadGpsPointsTask;

import java.util.List;

/**
 * Stores each location fix as a GPS point, then uploads the stored points. Points leave the table
 * only once the server has accepted them, so a failed upload keeps them for the next fix.
 */
public class LocationCollector implements LocationCallback, ResultCallback {

	private static LocationCollector mIns;

	private final Context mContext;
	private final GpsPointDao mDao;
	private UploadGpsPointsTask mUploadTask;
	private long mUploadTime;
	private boolean mStarted;

	private LocationCollector(Context context) {
		mContext = context.getApplicationContext();
		mDao = new GpsPointDao(mContext);
	}

	public static synchronized LocationCollector getInstance(Context context) {
		if (mIns == null) {
			mIns = new LocationCollector(context);
		}
		return mIns;
	}

	/** Listens to the locating service; later calls do nothing. */
	public synchronized void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		LocationManager.getInstance(mContext).addListener(this);
		LocationManager.getInstance(mContext).startLocating();
	}

	@Override
	public void onLocationUpdated(boolean success, boolean gpsEnabled) {
		Location location = LocationManager.getInstance(mContext).getLocation();
		if (success && location != null) {
			mDao.save(location);
			upload();
		}
	}

	/** Uploads every stored point, one upload at a time. */
	private void upload() {
		if (mUploadTask != null) {
			return;
		}
		mUploadTime = System.currentTimeMillis() / 1000;
		List points = mDao.queryBefore(mUploadTime);
		if (points.isEmpty()) {
			return;
		}
		mUploadTask = new UploadGpsPointsTask(mContext, ApiRequests.uploadGpsPointsRequest(points));
		mUploadTask.setCallback(this);
		mUploadTask.execute();
	}

	@Override
	public void onSuccess(RequestTask task, Object result) {
		mDao.deleteBefore(mUploadTime);
		mUploadTask = null;
	}

	@Override
	public void onFailure(RequestTask task, Object result) {
		mUploadTask = null;
	}
}
