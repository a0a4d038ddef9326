/*
 * Logs location fixes in gps_points. save writes one row per Location, stamped with the current
 * time in seconds, with its fields comma-joined and passed through CipherUtils.encode. queryBefore
 * reads rows at or before a cutoff and decodes each with toGpsPoint, and deleteBefore removes the
 * same range. Query and delete errors are swallowed, so they show up as an empty list or a zero
 * count.
 */
package cn.briletia.tickets.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.briletia.common.codec.CipherUtils;
import cn.briletia.common.location.Location;
import cn.briletia.tickets.model.json.GpsPoint;

import java.util.ArrayList;
import java.util.List;

public class GpsPointDao extends BaseDao {

	/**
	 * _time holds whole seconds since the epoch, so cutoffs passed to queryBefore and deleteBefore
	 * must also be in seconds.
	 */
	public static TableSchema table = new TableSchema("gps_points",
			"CREATE TABLE gps_points(_time LONG, gps_point TEXT)"+
			"                                                                     ");

	public GpsPointDao(Context ctx) {
		super(ctx);
	}

	@Override
	protected String getTableName() {
		return "gps_points";
	}

	protected ContentValues buildValues(Location p) {

		ContentValues v = new ContentValues();

		v.put("_time", System.currentTimeMillis() / 1000);

		// Fields are joined in the fixed order latitude, longitude, accuracy, speed, e.g.
		// "31.2,121.5,10.0,0.0", and toGpsPoint reads them back by the same positions.
		String str = "" + p.getLatitude() + "," + p.getLongitude() + ","
				+ p.getAccuracy() + "," + p.getSpeed();
		v.put("gps_point", CipherUtils.encode(str));

		return v;
	}

	public GpsPoint toGpsPoint(Cursor c) {
		if (null != c) {
			GpsPoint p = new GpsPoint();

			// A parse failure is swallowed, and the point is still returned with whatever fields
			// were set before it, e.g. only the time.
			try {
				p.setTime(c.getLong(c.getColumnIndex("_time")));
				// The stored text is read as a blob and turned into a String with the platform
				// default charset before decoding.
				byte[] blob = c.getBlob(c.getColumnIndex("gps_point"));

				// maybe should not hard code like this?
				String[] data = CipherUtils.decode(new String(blob)).split(",");
				// Fewer than four fields gives null, so the list from queryBefore can hold null
				// elements.
				if ((null == data) || (data.length < 4))
					return null;

				p.setLatitude(Double.valueOf(data[0]));
				p.setLongitude(Double.valueOf(data[1]));
				p.setAccuracy(Float.valueOf(data[2]));
				p.setSpeed(Float.valueOf(data[3]));
			} catch (Exception ex) {
				//ignore;
			}

			return p;
		}

		return null;
	}

	/*
	 * 查询 _time 不晚于传入参数 now 的记录
	 */
	public List queryBefore(long now) {
		String[] projection = new String[] { "_time", "gps_point" };

		String selection = "_time <= ?";
		String[] args = new String[] { "" + now };
		// 排序
		String sortOrder = "";
		// 分组
		String groupBy = null;
		// 过滤分组
		String having = null;

		Cursor c = null;
		try {
			// If the query throws, c stays null. The loop never runs, the close in finally fails
			// inside its own catch, and an empty list is returned.
			c = getDatabase().query(getTableName(), projection, selection,
					args, groupBy, having, sortOrder, null);
		} catch (Exception e) {

		}

		List<GpsPoint> result = new ArrayList<GpsPoint>();

		try {
			while (null != c && c.moveToNext()) {
				result.add(toGpsPoint(c));
			}
		} finally {
			try {
				c.close();
			}
			catch (Exception e) {
			}
		}
		return result;
	}

	/*
	 * 删除 _time 不晚于传入参数 now 的记录
	 */
	public int deleteBefore(long now) {

		String selection = "_time <= ?";
		String[] args = new String[] { "" + now };

		int ret = 0;
		try {
			// Returns the number of rows deleted, or 0 when the database is unavailable or the
			// delete throws.
			ret = getDatabase().delete(getTableName(), selection, args);
		} catch (Exception e) {

		}

		return ret;
	}

	/*
	 * 保存一条GpsPoint
	 */
	public void save(Location p) {
		if (null == p)
			return;
		SQLiteDatabase db = getDatabase();

		// An exception skips setTransactionSuccessful, so endTransaction rolls the insert back.
		db.beginTransaction();
		try {
			ContentValues v = buildValues(p);
			// The table has no key or unique column, so nothing conflicts and each call adds a new
			// row.
			db.insertWithOnConflict(getTableName(), null, v,
					SQLiteDatabase.CONFLICT_REPLACE);

			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
		}
	}

}
