/*
 * Provides delete operations on the local database. Each method opens a writable connection,
 * deletes, closes the connection and returns the affected row count. It returns -1 when an
 * exception was caught, which callers can tell apart from 0 rows deleted.
 */
package sipl.atoexpress.databaseoperation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DataBaseDelete extends DataBaseHandler {

    public DataBaseDelete(Context context)

    {
        super(context);
    }

    /**
     * Removes every login row whose ServerDate differs from the given value, so only rows for that
     * server date survive. For example, passing "x" keeps rows with ServerDate "x" and deletes all
     * others.
     */
    public long deleteLoginDetail(String ServerDate) {

        long id = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            id = db.delete(Table_Login, Key_Login_ServerDate + "<>?", new String[]{ServerDate});

            db.close();
        } catch (Exception e) {
            Log.e("Error ", e.getMessage());
        }
        return id;
    }

    public long deleteAnyTableData(String tablename) {

        long id = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // A null where-clause deletes every row, and the return value is the number of rows
            // removed.
            id = db.delete(tablename, null, null);
            db.close();
        } catch (Exception e) {
            Log.e("Error ", e.getMessage());
        }
        return id;
    }


    public long deleteDetailDetail(String DetailID) {

        long id = -1;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Deletes by the "_ID" primary key, so at most one row goes.
            id = db.delete(Table_Detail_Entry, Key_Detail_Entry_ID + "=?", new String[]{DetailID});

            db.close();
        } catch (Exception e) {
            Log.e("Error ", e.getMessage());
        }
        return id;
    }

}
