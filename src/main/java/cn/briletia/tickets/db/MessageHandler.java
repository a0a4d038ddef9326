/*
 * Stores messages in a local SQLite table through the helper it inherits from BaseDao. insert
 * writes a Message as a new unread row keyed by its own id. queryAllMessage and queryById return
 * cursors, and makeMessage and getUnread turn the current cursor row back into a Message and its
 * unread flag. getMaxId, getUnreadCount, updateUnreadById and removeMessageById read or change the
 * same table by _id or by the unread flag, which is stored as 1 or 0.
 */
package cn.briletia.tickets.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import cn.briletia.tickets.database.BaseDao;
import cn.briletia.tickets.database.TableSchema;
import cn.briletia.tickets.model.json.Message;

public class MessageHandler extends BaseDao {
    private static final String TAG = "MessageHandler";

    public static final String TABLE_NAME = "message";
    public static final String SYSTEM = "system";

    /**
     * SQLite accepts the LONG and SHORT type names, and the trailing spaces leave the statement
     * unchanged. Because _id is a PRIMARY KEY, a second row with an id already stored is rejected.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (_id LONG PRIMARY KEY, time LONG, subject TEXT, content TEXT, " +
            "image_url TEXT, image_width INTEGER, image_height INTEGER, direct_open SHORT, unread SHORT, share_url TEXT, detail_url TEXT );" + "                                                             ";
    public static TableSchema TABLE_INFO = new TableSchema(TABLE_NAME, CREATE_SQL);

    private static final String _ID = "_id";
    private static final String _CONTENT = "content";
    private static final String _SUBJECT = "subject";
    private static final String _TIME = "time";
    private static final String _IMAGE_URL = "image_url";
    private static final String _IMAGE_WIDTH = "image_width";
    private static final String _IMAGE_HEIGHT = "image_height";
    private static final String _DERICT_OPEN = "direct_open";
    private static final String _UNREAD = "unread";
    private static final String _SHARE = "share_url";
    private static final String _DETAIL = "detail_url";


    public MessageHandler(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Reads the largest stored message id. Any exception from the query makes the result 0, so 0
     * is also returned when the id cannot be read.
     */
    public long getMaxId() {
        long maxId;
        String sql = "select max(" + _ID + ") from " + getTableName();
        SQLiteDatabase db = helper.getWritableDatabase();
        SQLiteStatement stmt = db.compileStatement(sql);
        try {
            maxId = stmt.simpleQueryForLong();
            stmt.close();
        } catch (Exception e) {
            maxId = 0;
        }
        return maxId;
    }

    public Cursor queryAllMessage() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Newest first. The column list must include every column that makeMessage and
        // getUnread(Cursor) read by name. Otherwise getColumnIndex returns -1 and the read
        // fails.
        String sql = "select " + _ID + ", " + _TIME + ", " + _SUBJECT + ", " + _CONTENT + ", " + _UNREAD + ", " + _IMAGE_URL + ", " + _IMAGE_WIDTH + ", " + _IMAGE_HEIGHT + ", " +
                _DERICT_OPEN + " ," + _SHARE + " ," + _DETAIL + " " + " from " + getTableName() + "  order by " + _TIME + " desc";
        return db.rawQuery(sql, null);
    }

    /**
     * count(*) always yields exactly one row, so one moveToNext positions the cursor for
     * getInt(0). Only rows whose flag equals 1 are counted, and insert writes 1 on every new row.
     */
    public int getUnreadCount() {
        String sql = "select count(*) count from " + getTableName() + " where " + _UNREAD + "= 1";
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.rawQuery(sql, null);
        c.moveToNext();
        int res = c.getInt(0);
        c.close();
        return res;
    }

    /**
     * true is stored as 1 and false as 0, which matches the "= 1" test in getUnreadCount. An id
     * with no row changes nothing.
     */
    public void updateUnreadById(long id, boolean unread) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "update " + getTableName() + " set " + _UNREAD + " = ? " + " where _id = ? ";
        db.execSQL(sql, new Object[]{unread ? 1 : 0, id});
    }

    /**
     * Deleting an id that has no row changes nothing.
     */
    public void removeMessageById(long id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "delete from " + getTableName() + "  where " + _ID + " = ? ";
        db.execSQL(sql, new Object[]{id});
    }

    /**
     * Uses getDatabase() rather than helper, binds the id as a string, and selects every column,
     * so makeMessage and getUnread can read its rows.
     */
    public Cursor queryById(int id) {
        SQLiteDatabase db = getDatabase();
        String sql = "select * from " + getTableName() + " where _id = ? " + " order by " + _TIME;
        return db.rawQuery(sql, new String[]{"" + id});
    }

    /**
     * Needs a cursor positioned on a row that holds all the columns read here. The unread flag is
     * not copied; read it with getUnread(Cursor). An image object is always attached, even
     * when the row stores an empty URL and a 0x0 size.
     */
    public static Message makeMessage(Cursor c) {
        Message m = new Message();
        m.setId(c.getInt(c.getColumnIndex(_ID)));
        m.setContent(c.getString(c.getColumnIndex(_CONTENT)));
        m.setSubject(c.getString(c.getColumnIndex(_SUBJECT)));
        m.setCreate_time(c.getLong(c.getColumnIndex(_TIME)));

        Message.Image img = new Message.Image();
        img.setUrl(c.getString(c.getColumnIndex(_IMAGE_URL)));
        img.setWidth(c.getInt(c.getColumnIndex(_IMAGE_WIDTH)));
        img.setHeight(c.getInt(c.getColumnIndex(_IMAGE_HEIGHT)));
        m.setImage(img);
        // direct_open is read back as a short. insert writes it from getDirect_open().
        m.setDirect_open(c.getShort(c.getColumnIndex(_DERICT_OPEN)));
        m.setShare_url(c.getString(c.getColumnIndex(_SHARE)));
        m.setDetail_url(c.getString(c.getColumnIndex(_DETAIL)));
        return m;
    }

    /**
     * Returns the stored flag: 1 after insert, then 0 or 1 after updateUnreadById. The cursor must
     * include the unread column.
     */
    public static int getUnread(Cursor c) {
        return c.getShort(c.getColumnIndex(_UNREAD));
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert. It returns -1 when insert reports
     * failure, for example a duplicate _id, or when an exception is caught and logged here.
     */
    public long insert(Message message) {
        long id = message.getId();
        long time = message.getCreate_time();
        String subject = message.getSubject();
        String content = message.getContent();

        String shareUrl = message.getShare_url();
        String detailUrl = message.getDetail_url();

        long res = -1;
        Message.Image img = message.getImage();
        // With no image, an empty URL and a 0x0 size are stored. makeMessage still attaches an
        // Image built from them.
        String imgUrl = "";
        int imgWidth = 0;
        int imgHeight = 0;
        if (img != null) {
            imgUrl = img.getUrl();
            imgWidth = img.getWidth();
            imgHeight = img.getHeight();
        }
        int directOpen = message.getDirect_open();
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(_ID, id);
            values.put(_TIME, time);
            values.put(_SUBJECT, subject);
            values.put(_CONTENT, content);
            // Every inserted message starts unread, whatever the Message object holds.
            values.put(_UNREAD, 1);

            values.put(_IMAGE_URL, imgUrl);
            values.put(_IMAGE_WIDTH, imgWidth);
            values.put(_IMAGE_HEIGHT, imgHeight);
            values.put(_DERICT_OPEN, directOpen);
            values.put(_SHARE, shareUrl);
            values.put(_DETAIL, detailUrl);

            // The nullColumnHack argument only matters for empty ContentValues. values always
            // holds every column here, so it has no effect.
            res = db.insert(getTableName(), "", values);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return res;
    }
}
