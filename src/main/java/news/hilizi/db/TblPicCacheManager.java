/*
 * Caches picture bytes keyed by name in the shared tbl_pic_cache table through a lazily created
 * singleton that creates the table on first use. Callers add, replace the bytes of, delete or look
 * up entries by picName, and clearTblCache trims the table once it holds more than cacheCount rows
 * by dropping the oldest ones by serial.
 */
package news.hilizi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TblPicCacheManager {
    /**
     * Row count above which clearTblCache starts trimming.
     */
    final int cacheCount = 100;

    SQLiteDatabase sqliteDb;

    final String createSql = "CREATE TABLE IF NOT EXISTS tbl_pic_cache(serial integer primary key autoincrement,picName text not null,pic blob not null,updateTime long not null,longTime integer);";

    final String searchSql = "SELECT * FROM tbl_pic_cache WHERE picName=?";

    /**
     * Static, so later getInstance calls return it whatever Context they pass.
     */
    static TblPicCacheManager instance = null;

    private TblPicCacheManager(Context c) {
        sqliteDb = DbManager.getInstance(c).getSQLiteDatabase();
        sqliteDb.execSQL(createSql);
    }

    public static TblPicCacheManager getInstance(Context c) {
        if (instance == null) {
            instance = new TblPicCacheManager(c);
        }
        return instance;
    }

    public void clearTblCache() {
        // count(serial) counts every row, since serial is the never-null primary key.
        String sql = "SELECT count(serial) as count FROM tbl_pic_cache";
        int count = getIntBySql(sql);
        if (count > cacheCount) {
            // limit 0,50 is SQLite's offset,count form, so this takes the max over the 50 lowest
            // serials, and deleting rows below it removes 49 of them. With 120 rows numbered 1 to
            // 120 the max is 50, serials 1 to 49 go and 71 rows stay.
            sql = "SELECT max(serial) FROM (SELECT serial FROM tbl_pic_cache order by serial limit 0,50)";
            int serial = getIntBySql(sql);
            // getIntBySql yields 0 when no row came back, and this guard then skips the delete.
            if (serial > 0) {
                sqliteDb.delete("tbl_pic_cache", "serial<?", new String[] {
                        String.valueOf(serial)
                });
            }
        }
    }

    private int getIntBySql(String sql) {
        int returnInt = 0;
        // Reads only column 0 of the first row; with no row the result stays 0.
        Cursor c = sqliteDb.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            returnInt = c.getInt(0);
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return returnInt;
    }

    /**
     * Inserts without checking picName, so duplicates are possible and getTblPicCache then returns
     * just one of them.
     */
    public void addTblCache(TblPicCache tblPicCache) {
        ContentValues cv = new ContentValues();
        cv.put("picName", tblPicCache.getPicName());
        cv.put("pic", tblPicCache.getPic());
        cv.put("updateTime", tblPicCache.getUpdateTime());
        cv.put("longTime", tblPicCache.getLongTime());
        long row = sqliteDb.insert("tbl_pic_cache", "serial", cv);
        Log.i("DbManager", String.valueOf(row));
    }

    /**
     * Replaces only the bytes of every row with this picName; updateTime and longTime stay as
     * stored, and no row is created when none matches.
     */
    public void updateTblCache(TblPicCache tblPicCache) {
        ContentValues cv = new ContentValues();
        cv.put("pic", tblPicCache.getPic());
        long row = sqliteDb.update("tbl_pic_cache", cv, "picName=?", new String[] {
                tblPicCache.getPicName()
        });
        Log.i("DbManager", String.valueOf(row));
    }

    public void deleteTblCache(String picname) {
        sqliteDb.delete("tbl_pic_cache", "picName=?", new String[] {
                picname
        });
    }

    public TblPicCache getTblPicCache(String picName) {
        List<TblPicCache> lst = getTblPicCacheList(picName);
        return (lst.size() > 0) ? lst.get(0) : null;
    }

    public List<TblPicCache> getTblPicCacheList(String picName) {
        List<TblPicCache> lst = new ArrayList<TblPicCache>();
        Cursor c = sqliteDb.rawQuery(searchSql, new String[] {
                picName
        });
        if (c != null && c.moveToFirst()) {
            while (!c.isAfterLast()) {
                TblPicCache tblPicCache = new TblPicCache();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    if (c.getColumnName(i).equals("picName")) {
                        tblPicCache.setPicName(c.getString(i));
                    } else if (c.getColumnName(i).equals("pic")) {
                        tblPicCache.setPic(c.getBlob(i));
                    } else if (c.getColumnName(i).equals("updateTime")) {
                        tblPicCache.setUpdateTime(c.getLong(i));
                    } else if (c.getColumnName(i).equals("longTime")) {
                        tblPicCache.setLongTime(c.getInt(i));
                    } else if (c.getColumnName(i).equals("serial")) {
                        tblPicCache.setSerial(c.getInt(i));
                    }
                }
                lst.add(tblPicCache);
                c.moveToNext();
            }
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return lst;
    }

}
