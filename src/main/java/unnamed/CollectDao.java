/*
 * Keeps favourites in the SQLite table "favorite" inside collect.db. getAll reads the rows in id
 * order, saveAll inserts them and writes the new ids back into the items, and delete removes a row
 * by id. close releases the helper.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The favourites, stored in SQLite in the order they were added; one row per page url. */
public class CollectDao {

    private static final String TABLE = "favorite";
    private final SQLiteOpenHelper helper;

    public CollectDao(Context context) {
        // The database version is 1, so onCreate runs only when collect.db does not exist yet.
        helper = new SQLiteOpenHelper(context, "collect.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The UNIQUE url column lets the database itself turn down a second row for the
                // same page.
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                        + " content TEXT, url TEXT UNIQUE, link TEXT, imageUrl TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public List<FavoriteItem> getAll() {
        List<FavoriteItem> items = new ArrayList<FavoriteItem>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"id", "title", "content", "url", "link", "imageUrl"}, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                FavoriteItem item = new FavoriteItem(cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5));
                // The constructor takes no id, so the row id is set afterwards.
                item.id = cursor.getInt(0);
                items.add(item);
            }
        } finally {
            // The cursor is closed in finally, so it is released even when reading a row throws.
            cursor.close();
        }
        return items;
    }

    /** Adds the items; a page whose url is already stored is not added again. */
    public void saveAll(List<FavoriteItem> items) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (FavoriteItem item : items) {
            ContentValues values = new ContentValues();
            values.put("title", item.title);
            values.put("content", item.content);
            values.put("url", item.url);
            values.put("link", item.link);
            values.put("imageUrl", item.imageUrl);
            // With CONFLICT_IGNORE, a duplicate url gives -1 instead of an exception, and the
            // item's id is then left as it was, for example 0 for a new item.
            long id = db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            if (id != -1) {
                item.id = (int) id;
            }
        }
    }

    /** True when a row was removed. */
    public boolean delete(int id) {
        // delete returns the number of rows removed, so an unknown id gives false.
        return helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    public void close() {
        helper.close();
    }
}
