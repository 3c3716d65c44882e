/*
 * Inserts login and detail-entry rows into the local database. Each call copies a model's public
 * fields into ContentValues, inserts one row and closes the connection. It returns the new row ID,
 * or -1 on failure.
 */
package sipl.atoexpress.databaseoperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import sipl.atoexpress.Models.AtoUser;
import sipl.atoexpress.Models.DeatilModel;

public class DataBaseInsert extends DataBaseHandler {
    public DataBaseInsert(Context context) {
        super(context);
    }
    /**
     * CreatedDate comes from the device clock in the dd-MM-yyyy pattern, while ServerDate is taken
     * as given from the model. That ServerDate is what DataBaseDelete.deleteLoginDetail later
     * compares against.
     */
    public long addLoginDetail(AtoUser AtoUserdet) {

        DateFormat dfDetail = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        // Opened outside the try block, so a failure to open the database propagates to the caller
        // instead of returning -1.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long AtoUserId = -1;
        try {

            values.put(Key_Login_ECode, AtoUserdet.ECode);
            values.put(Key_Login_EName, AtoUserdet.EName);
            values.put(Key_Login_IEMINO, AtoUserdet.IMEINo);
            values.put(Key_Login_User_Password, AtoUserdet.UserPassword);
            // The model's AndroidVersion field is what fills the AppVersion column.
            values.put(Key_Login_AppVersion, AtoUserdet.AndroidVersion);
            values.put(Key_Login_Created_Date, dfDetail.format(date));
            values.put(Key_Login_ServerDate, AtoUserdet.ServerCurrentDate);
            values.put(Key_Attendance_Status, AtoUserdet.AttendanceStatus);
            values.put(Key_Login_Result, AtoUserdet.Result);

            // SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing,
            // so -1 can come from either path.
            AtoUserId = db.insert(Table_Login, null, values);


            db.close();
        } catch (Exception ex) {
            db.close();
            ex.getMessage();
        }

        return AtoUserId;
    }

    /**
     * The model's _id is not written; AUTOINCREMENT assigns a new "_ID", which is returned as the
     * row ID.
     */
    public long addDetailEntryDetail(DeatilModel detailMoDel)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long DetailID = -1;
        try {

            values.put(Key_Detail_PRSNO, detailMoDel.PRSNO);
            values.put(Key_Detail_Client, detailMoDel.Client);
            values.put(Key_Detail_ZipCode, detailMoDel.ZipCode);
            values.put(Key_Detail_Product, detailMoDel.Product);
            values.put(Key_Detail_Cost, detailMoDel.Cost);
            values.put(Key_Detail_Weight, detailMoDel.Weight);
            values.put(Key_Detail_AwbNo, detailMoDel.AwbNo);

            DetailID = db.insert(Table_Detail_Entry, null, values);

            db.close();
        } catch (Exception ex) {
            db.close();
            ex.getMessage();
        }

        return DetailID;
    }
}
