/*
 * Persists user favorites in the shared tbl_favorites table, which the constructor creates if
 * needed. addFavorites consults hasFavorites first so each newsid is stored at most once through
 * this path; getFavorites lists every row of one type, and the serial it fills in is what
 * delFavorites takes to remove a row.
 */
package news.hilizi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TblFavoritesManager {

    SQLiteDatabase sqliteDb;

    final String createSql = "CREATE TABLE IF NOT EXISTS tbl_favorites(serial integer primary key autoincrement,typeid integer not null,newsUrl text,commentUrl text, commentOkUrl text,newsid integer not null,favoritesValue text not null,pic blob);";

    final String searchSql = "SELECT * FROM tbl_favorites WHERE typeid=?";

    public TblFavoritesManager(Context c) {
        sqliteDb = DbManager.getInstance(c).getSQLiteDatabase();
        sqliteDb.execSQL(createSql);
    }

    public void addFavorites(TblFavorites obj) {
        // The check is on newsid alone, so an item with the same newsid but another typeid is also
        // skipped.
        if (!hasFavorites(obj.getNewsid())) { // 如果已有该记录，则不添加
            ContentValues cv = new ContentValues();
            cv.put("typeid", obj.getTypeid());
            cv.put("newsid", obj.getNewsid());
            // A null pic or URL becomes SQL NULL, which those columns allow, whereas a null
            // favoritesValue breaks its NOT NULL rule, making insert return -1, which is only
            // logged.
            cv.put("favoritesValue", obj.getFavoritesValue());
            cv.put("pic", obj.getPic());
            cv.put("newsUrl", obj.getNewsUrl());
            cv.put("commentUrl", obj.getCommentUrl());
            cv.put("commentOkUrl", obj.getCommentOkUrl());
            long row = sqliteDb.insert("tbl_favorites", "serial", cv);
            Log.i("DbManager", String.valueOf(row));
        }
    }

    public boolean hasFavorites(int newsid) {
        boolean b = false;
        // Only existence matters, so the cursor is moved to its first row and never read.
        Cursor c = sqliteDb.rawQuery("SELECT * FROM tbl_favorites WHERE newsid=?",
                new String[] {
                    String.valueOf(newsid)
                });
        if (c != null && c.moveToFirst()) {
            b = true;
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return b;
    }

    /**
     * Deletes by the row key, not by newsid; a serial with no row deletes nothing.
     */
    public void delFavorites(int serial) {
        sqliteDb.delete("tbl_favorites", "serial=?", new String[] {
                String.valueOf(serial)
        });
    }

    public List<TblFavorites> getFavorites(int typeid) {
        List<TblFavorites> lst = new ArrayList<TblFavorites>();
        // Bound as a string; typeid has integer affinity, so the comparison still matches
        // numerically.
        Cursor c = sqliteDb.rawQuery("SELECT * FROM tbl_favorites WHERE typeid=?", new String[] {
                String.valueOf(typeid)
        });

        if (c != null && c.moveToFirst()) {
            while (!c.isAfterLast()) {
                TblFavorites tf = new TblFavorites();
                // Each column is copied by name, so the schema's column order does not matter;
                // getBlob returns null for a row saved without a picture.
                for (int i = 0; i < c.getColumnCount(); i++) {
                    if (c.getColumnName(i).equals("serial")) {
                        tf.setSerial(c.getInt(i));
                    } else if (c.getColumnName(i).equals("typeid")) {
                        tf.setTypeid(c.getInt(i));
                    } else if (c.getColumnName(i).equals("newsid")) {
                        tf.setNewsid(c.getInt(i));
                    } else if (c.getColumnName(i).equals("favoritesValue")) {
                        tf.setFavoritesValue(c.getString(i));
                    } else if (c.getColumnName(i).equals("pic")) {
                        tf.setPic(c.getBlob(i));
                    } else if (c.getColumnName(i).equals("newsUrl")) {
                        tf.setNewsUrl(c.getString(i));
                    } else if (c.getColumnName(i).equals("commentUrl")) {
                        tf.setCommentUrl(c.getString(i));
                    } else if (c.getColumnName(i).equals("commentOkUrl")) {
                        tf.setCommentOkUrl(c.getString(i));
                    }
                }
                lst.add(tf);
                c.moveToNext();
            }
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return lst;
    }
}
