/*
 * Single shared SQLite helper whose tables come from the schemas registered in the static block.
 * getInstance builds it lazily on the application context, and on API 11 and later opens it once
 * to turn on write-ahead logging. onCreate creates every registered table, and any version change
 * drops them all and recreates them, discarding stored rows. Both database getters return null
 * instead of throwing. close does nothing, so the shared connection stays open for every DAO.
 */
package cn.briletia.tickets.database;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Changing this makes onUpgrade or onDowngrade drop and recreate every registered table.
	 */
	private static final int DATABASE_VERSION = 2;

	private static final String DATABASE_NAME = "martin";

	private static DatabaseHelper instance;

	private static List<TableSchema> tables = new ArrayList<TableSchema>();

	static {
		// Tables are created and dropped in this order, message first.
		registerTable(MessageDao.table);
		registerTable(GpsPointDao.table);
	}

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	synchronized public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
			// if Android 3.0 and above
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				SQLiteDatabase db = instance.getWritableDatabase();
				if (db != null) {
					db.enableWriteAheadLogging();
				}
			}
		}
		return instance;
	}

	private static void registerTable(TableSchema table) {
		tables.add(table);
	}

	@Override
	synchronized public void close() {
		// no need to close.
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = null;
		try {
			db = super.getReadableDatabase();
		}
		catch (Throwable e) {
			db = null;
		}
		return db;
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = null;
		try {
			db = super.getWritableDatabase();
		}
		catch (Throwable e) {
			db = null;
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (TableSchema table : tables) {
			try {
				// A failing CREATE is logged and skipped so that later tables are still created.
				db.execSQL(table.createSql);
			}
			catch (SQLException e) {
				Log.w("DBHelper", "", e);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (TableSchema table : tables) {
			try {
				db.execSQL("DROP TABLE IF EXISTS " + table.name);
			}
			catch (SQLException e) {
				Log.w("DBHelper", "", e);
			}
		}
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Without this override SQLiteOpenHelper throws on a downgrade; here a downgrade drops and
		// recreates the tables the same way an upgrade does.
		onUpgrade(db, oldVersion, newVersion);
	}

}
