/*
 * Lazily opens one SQLite database and hands the same handle to every caller; each table manager
 * takes it from here, so close() affects them all.
 */
package news.hilizi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DbManager {
	
    static SQLiteDatabase sqliteDb = null;

    static final String DB_NAME = "hilizi.rdb";

    static DbManager instance = null;

    private DbManager(Context c) {
        // The null check keeps a second constructor call from reopening the file.
        if (sqliteDb == null) {
            sqliteDb = SQLiteDatabase.openOrCreateDatabase(new File(
                    c.getFilesDir() + File.pathSeparator + DB_NAME), null);
        }
    }

    public static DbManager getInstance(Context c) {
        if (instance == null) {
            instance = new DbManager(c);
        }
        return instance;
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return sqliteDb;
    }

    public void close() {
        if (sqliteDb.isOpen()) {
            sqliteDb.close();
        }
    }
}
