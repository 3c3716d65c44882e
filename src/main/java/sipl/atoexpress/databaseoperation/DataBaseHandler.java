/*
 * SQLiteOpenHelper base for the insert, select and delete classes. It holds the database file
 * name, schema version, table names and column names they all share. On first open it creates the
 * LoginDetail and DetailEntry tables. Each subclass opens its own connection per call and closes
 * it afterwards, so no connection is kept between calls.
 */
package sipl.atoexpress.databaseoperation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHandler  extends SQLiteOpenHelper {

    protected static final String DATABASE_NAME = "ATODatabase.db";
    /**
     * onUpgrade runs only when this number exceeds the version stored in the file, and it just
     * re-runs the CREATE IF NOT EXISTS statements, so existing tables keep their old columns.
     */
    protected static final int DATABASE_VERSION = 1;

    //Tables
    protected static final String Table_Login = "LoginDetail";
    protected static final String Table_Detail_Entry = "DetailEntry";




    //Key-Values ----> Login Detail

    protected static final String Key_Login_login_ID = "_ID";
    protected static final String Key_Login_User_Password = "UserPassword";
    protected static final String Key_Login_IEMINO = "IMEINo";
    protected static final String Key_Login_EName = "EName";
    protected static final String Key_Login_ECode = "ECode";
    protected static final String Key_Login_AppVersion = "AppVersion";
    protected static final String Key_Login_Created_Date = "CreatedDate";
    protected static final String Key_Login_ServerDate = "ServerDate";
    protected static final String Key_Attendance_Status = "AttendanceStatus";

    protected static final String Key_Login_Result = "Result";

    //Key-Values ----> Detail Entry

    protected static final String Key_Detail_Entry_ID = "_ID";
    protected static final String Key_Detail_PRSNO = "PRSNO";
    protected static final String Key_Detail_Client = "Client";
    protected static final String Key_Detail_ZipCode = "ZipCode";
    protected static final String Key_Detail_Product = "Product";
    protected static final String Key_Detail_Cost = "Cost";
    protected static final String Key_Detail_Weight = "Weight";
    protected static final String Key_Detail_AwbNo = "AwbNo";




    public DataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Every column defaults to empty text. AttendanceStatus is declared INTEGER, but its
            // '' default cannot convert to a number, so SQLite stores empty text in rows inserted
            // without that value.
            db.execSQL("CREATE TABLE IF NOT EXISTS "+Table_Login+" ("+Key_Login_login_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+Key_Login_ECode+" TEXT Default '',"+Key_Login_EName+" TEXT Default '',"+Key_Login_IEMINO+" TEXT Default '',"+Key_Login_User_Password+" TEXT Default '',"+Key_Login_AppVersion+" TEXT Default '',"+Key_Login_Created_Date+" TEXT Default '',"+Key_Login_ServerDate+" TEXT Default '', "+Key_Attendance_Status+" INTEGER Default '', "+Key_Login_Result+" TEXT Default ''  )");
            db.execSQL("CREATE TABLE IF NOT EXISTS "+Table_Detail_Entry+" ("+Key_Detail_Entry_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+Key_Detail_PRSNO +" TEXT Default '',"+Key_Detail_Client+" TEXT Default '',"+Key_Detail_ZipCode+" TEXT Default '',"+Key_Detail_Product+" TEXT Default '',"+Key_Detail_Cost+" TEXT Default '',"+Key_Detail_Weight+" TEXT Default '',"+Key_Detail_AwbNo+" TEXT Default ''  )");
        }catch (Exception ex)
        {
            // The exception is swallowed, so the helper still commits version 1 and onCreate will
            // not run again for this file even if a table was not created.
            ex.getMessage();
        }

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {

        // Re-running onCreate only adds tables that do not exist yet.
        onCreate(db);
    }

}
