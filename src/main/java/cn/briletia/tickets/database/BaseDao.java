/*
 * Base for the table DAOs. It keeps the application context and the shared DatabaseHelper, each
 * subclass names its table, and count() runs a count(*) query over that table.
 */
package cn.briletia.tickets.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public abstract class BaseDao {
    protected Context context;
    protected DatabaseHelper helper;

    public BaseDao(Context ctx) {
        super();

        context = ctx.getApplicationContext();
        helper = DatabaseHelper.getInstance(ctx);
    }

    protected abstract String getTableName();

    /**
     * 统计表中记录数，出错时返回 0
     */
    public int count() {
        int count = 0;
        try {
            // A null database from getDatabase throws here, and the catch below absorbs it,
            // leaving 0.
            SQLiteStatement stmt = getDatabase().compileStatement(
                    "select count(*) from " + getTableName());
            count = (int) stmt.simpleQueryForLong();
            stmt.close();
        }
        catch (Exception e) {
        }
        return count;
    }

    /**
     * Fetches the singleton again instead of using the helper field. It returns null when
     * getWritableDatabase fails, so callers must expect null.
     */
    protected SQLiteDatabase getDatabase() {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        return helper == null ? null : helper.getWritableDatabase();
    }

}
