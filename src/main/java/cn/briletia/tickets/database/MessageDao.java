/*
 * Stores Message objects in the message table, keyed by their id. insert adds a row marked unread,
 * setUnread and deleteById change one row by id, and queryAll, queryById and countUnread read rows
 * back. toMessage and getUnread turn a cursor's current row into values. Cursors returned by the
 * query methods belong to the caller, who must close them.
 */
package cn.briletia.tickets.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import cn.briletia.tickets.model.json.Message;

public class MessageDao extends BaseDao {

	/**
	 * _id is the primary key, so inserting an id that is already stored fails, and insert returns
	 * -1 instead of replacing the row.
	 */
	public static TableSchema table = new TableSchema("message",
			"CREATE TABLE message (_id LONG PRIMARY KEY, time LONG, subject TEXT, content TEXT, image_url TEXT, image_width INTEGER, image_height INTEGER, direct_open SHORT, unread SHORT, share_url TEXT, detail_url TEXT "+
			");                                                             ");

	public MessageDao(Context ctx) {
		super(ctx);
	}

	/**
	 * Columns are looked up by name, so the cursor must contain every column read here; queryAll
	 * and queryById both do.
	 */
	public static Message toMessage(Cursor c) {
		Message m = new Message();

		m.setId(c.getInt(c.getColumnIndex("_id")));// _id
		m.setContent(c.getString(c.getColumnIndex("content")));
		m.setSubject(c.getString(c.getColumnIndex("subject")));
		m.setCreate_time(c.getLong(c.getColumnIndex("time")));

		// An Image is always attached; for a message stored without one, its width and height read
		// back as 0.
		Message.Image img = new Message.Image();
		img.setUrl(c.getString(c.getColumnIndex("image_url")));
		img.setWidth(c.getInt(c.getColumnIndex("image_width")));
		img.setHeight(c.getInt(c.getColumnIndex("image_height")));

		m.setImage(img);
		m.setDirect_open(c.getShort(c.getColumnIndex("direct_open")));
		m.setShare_url(c.getString(c.getColumnIndex("share_url")));
		m.setDetail_url(c.getString(c.getColumnIndex("detail_url")));

		return m;
	}

	/**
	 * Reads the unread flag from the cursor's current row, as written by insert (1) or setUnread
	 * (1 or 0).
	 */
	public static int getUnread(Cursor c) {
		int ret = 0;
		ret = c.getShort(c.getColumnIndex("unread"));

		return ret;
	}

	public long insert(Message message) {
		// Stays -1 if db.insert reports an error or if an exception is caught and logged.
		long ret = -1;

		long _id = message.getId();
		long time = message.getCreate_time();
		String subject = message.getSubject();
		String content = message.getContent();
		String share_url = message.getShare_url();
		String detail_url = message.getDetail_url();

		// image
		String image_url = "";
		int image_width = 0;
		int image_height = 0;
		// A message without an image is stored with zero width and height.
		Message.Image image = message.getImage();
		if (null != image) {
			image_url = image.getUrl();
			image_width = image.getWidth();
			image_height = image.getHeight();
		}

		int direct_open = message.getDirect_open();

		try {
			// 总是插入
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues objValues = new ContentValues();
			objValues.put("_id", _id);
			objValues.put("time", time);
			objValues.put("subject", subject);
			objValues.put("content", content);
			objValues.put("unread", 1); // default is unread

			objValues.put("image_url", image_url);
			objValues.put("image_width", image_width);
			objValues.put("image_height", image_height);
			objValues.put("direct_open", direct_open);

			objValues.put("share_url", share_url);
			objValues.put("detail_url", detail_url);

			ret = db.insert(
					"message",
					"", // nullColumnHack
					objValues);
		} catch (Exception ex) {
			Log.w("MessageHandler", ex.getMessage());
		}

		return ret;
	}

	public Cursor queryById(int id) {
		SQLiteDatabase db = getDatabase();

		// _id is the primary key, so at most one row matches and the ordering has no effect.
		String sql = "select * from message where _id = ? " + " order by time";

		// The id is bound as text, and the caller must close the returned cursor.
		return db.rawQuery(sql, new String[] { id + "" });
	}

	@Override
	protected String getTableName() {
		return "message";
	}

	/**
	 * 删除指定 id 的消息
	 */
	public void deleteById(long _id) {
		SQLiteDatabase db = helper.getWritableDatabase();

		String sql = "delete from message  where _id = ? ";
		// Deleting an id that is not stored changes no row and raises no error.
		db.execSQL(sql, new Object[] { _id });

	}

	public void setUnread(long _id, boolean unread) {
		SQLiteDatabase db = helper.getWritableDatabase();

		String sql = "update message set unread = ? where _id = ? ";
		// The flag is stored as 1 or 0, which matches the unread = 1 filter in countUnread.
		db.execSQL(sql, new Object[] { (unread ? 1 : 0), _id });

	}

	public long getMaxId() {
		long ret;

		SQLiteStatement stmt = helper.getWritableDatabase().compileStatement(
				"select max(_id) from " + getTableName());
		try {
			// Any exception from the query is reported as 0.
			ret = stmt.simpleQueryForLong();
			stmt.close();
		} catch (Exception ex) {
			ret = 0;
		}
		return ret;
	}

	public Cursor queryAll() {
		SQLiteDatabase db = helper.getWritableDatabase();

		String sql = "select _id, time, subject, content, unread, image_url, image_width, image_height, direct_open ,share_url ,detail_url "
				+ " from message "
				+ " order by time desc";

		// Newest first by time.
		return db.rawQuery(sql, null);
	}

	public int countUnread() {
		SQLiteDatabase db = helper.getWritableDatabase();

		String sql = "select count(*) count from message where unread= 1";

		Cursor c = db.rawQuery(sql, null);
		// count(*) always yields one row, so the result of moveToNext is not checked.
		c.moveToNext();
		int ret = c.getInt(0);

		c.close();

		return ret;
	}
}
