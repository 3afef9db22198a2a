/*
 * Keeps one shared SQLiteDatabase handle and updates the flag and isremember columns of phrase
 * rows. getDatabase() opens the francephrases file read-write in the directory from
 * AccentRemover.getDatabaseDir, and reopens it if it has been closed. The update methods use the
 * same field without opening it, so getDatabase() must be called first. Every method catches and
 * prints exceptions instead of throwing them.
 */
package app.altatia;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class PhraseDatabase {
    private static final PhraseDatabase instance = new PhraseDatabase();
    SQLiteDatabase database = null;

    private PhraseDatabase() {}

    public static PhraseDatabase getInstance() {
        return instance;
    }
    /**
     * When opening fails, the exception is printed and the previous value is returned: null on the
     * first call, or the closed handle on later calls.
     */
    public synchronized SQLiteDatabase getDatabase(Context context) {

        try {
            if (database == null) {
                database = SQLiteDatabase.openDatabase(AccentRemover.getDatabaseDir(context).toString() + "/francephrases", null, SQLiteDatabase.OPEN_READWRITE);
            } else
            if (!database.isOpen()) {
                database = SQLiteDatabase.openDatabase(AccentRemover.getDatabaseDir(context).toString() + "/francephrases", null, SQLiteDatabase.OPEN_READWRITE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return database;
    }

    /**
     * Resets every Frphrases row whose flag is 1 back to 0.
     */
    public void clearFlags() {
        try {
            final ContentValues values = new ContentValues();
            values.put("flag", 0);
            database.update("Frphrases", values, "flag = 1", null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateFlag(int id, boolean isFlagged) {
        try {
            final ContentValues values = new ContentValues();
            values.put("flag", isFlagged ? 1 : 0);
            database.update("Frphrases", values, "_id = " + id, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Here the caller supplies the table name, and the id is passed as a bound argument; isFlagged
     * is stored as given and is not limited to 0 or 1.
     */
    public void updateFlagInTable(String tableName, int isFlagged, int id) {
        try {
            final ContentValues values = new ContentValues();
            values.put("flag", isFlagged);
            database.update(tableName, values, " _id = ? ", new String[] {""+id});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void updateRemember(int id, boolean isRemember) {
        try {
            final ContentValues values = new ContentValues();
            values.put("isremember", isRemember ? 1 : 0);
            database.update("Frphrases", values, "_id = " + id, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
