/*
 * Stores text cache entries keyed by a name in the shared tbl_cache table, creating the table when
 * the manager is built. Entries are added without checking for an existing key, looked up by exact
 * name, and removed all at once, by name, or by the age of their updateTime.
 */
package news.hilizi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TblCacheManager {

    SQLiteDatabase sqliteDb;

    /**
     * IF NOT EXISTS lets every new manager run this against a database that already has the table
     * without error.
     */
    final String createSql = "CREATE TABLE IF NOT EXISTS tbl_cache(serial integer primary key autoincrement,cacheName text not null,cacheValue text not null,updateTime long not null,longTime integer);";

    final String searchSql = "SELECT * FROM tbl_cache WHERE cacheName=?";

    public TblCacheManager(Context c) {
        sqliteDb = DbManager.getInstance(c).getSQLiteDatabase();
        sqliteDb.execSQL(createSql);
    }

    public void clearTblCache() {
        sqliteDb.delete("tbl_cache", null, null);
    }

    public void clearTblCache(int hour) {
        long t = System.currentTimeMillis();
        // Converts hours to milliseconds: hour=2 gives 7,200,000, so rows stamped more than two
        // hours before now are deleted, and hour=0 deletes everything stamped before this moment.
        t -= 60L * 60 * 1000 * hour;
        sqliteDb.delete("tbl_cache", "updateTime<?", new String[] {
                String.valueOf(t)
        });
    }

    public void clearTblCache(String url) {
        sqliteDb.delete("tbl_cache", "cacheName=?", new String[] {
                url
        });
    }

    /**
     * Inserts a new row every time, so repeated adds of one key leave duplicates; insert returns
     * -1 on failure, which is only logged.
     */
    public void addTblCache(TblCache tblCache) {
        ContentValues cv = new ContentValues();
        cv.put("cacheName", tblCache.getCacheKey());
        cv.put("cacheValue", tblCache.getContent());
        cv.put("updateTime", tblCache.getUpdateTime());
        cv.put("longTime", tblCache.getLongTime());
        long row = sqliteDb.insert("tbl_cache", "serial", cv);
        Log.i("DbManager", String.valueOf(row));
    }

    public TblCache getTblCache(String cacheName) {
        List<TblCache> lst = getTblCacheList(cacheName);
        // With duplicates the first row the cursor yields wins; no match gives null.
        return (lst.size() > 0) ? lst.get(0) : null;
    }

    public List<TblCache> getTblCacheList(String cacheName) {
        List<TblCache> lst = new ArrayList<TblCache>();
        Cursor c = sqliteDb.rawQuery(searchSql, new String[] {
                cacheName
        });
        if (c != null && c.moveToFirst()) {
            while (!c.isAfterLast()) {
                TblCache tblCache = new TblCache();
                // Columns are matched by name rather than position, so column order does not
                // matter and unknown columns are skipped.
                for (int i = 0; i < c.getColumnCount(); i++) {
                    if (c.getColumnName(i).equals("cacheName")) {
                        tblCache.setCacheKey(c.getString(i));
                    } else if (c.getColumnName(i).equals("cacheValue")) {
                        tblCache.setContent(c.getString(i));
                    } else if (c.getColumnName(i).equals("updateTime")) {
                        tblCache.setUpdateTime(c.getLong(i));
                    } else if (c.getColumnName(i).equals("longTime")) {
                        tblCache.setLongTime(c.getInt(i));
                    } else if (c.getColumnName(i).equals("serial")) {
                        tblCache.setSerial(c.getInt(i));
                    }
                }
                lst.add(tblCache);
                c.moveToNext();
            }
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return lst;
    }
}
