/*
 * Holds the read queries over the local database. They cover credential checks against stored
 * login rows, the current date as SQLite computes it, and listing or probing detail entries. Every
 * method opens a readable connection and closes it before returning. The list and latest-ID
 * queries catch failures and return what they have, while the count-based checks let exceptions
 * reach the caller.
 */
package sipl.atoexpress.databaseoperation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import sipl.atoexpress.Models.AtoUser;
import sipl.atoexpress.Models.DeatilModel;

public class DataBaseSelect extends DataBaseHandler {

    public DataBaseSelect(Context context) {
        super(context);
    }

    /**
     * Counts login rows whose ECode and password both equal the bound arguments, and returns true
     * if there is at least one. UserName is matched against the ECode column.
     */
    public boolean ValidateUser(String UserName, String UserPassword) {

        String strQuery = "";
        boolean Validate = false;
        List<AtoUser> contactList = new ArrayList<AtoUser>();
        strQuery = "Select  " + Key_Login_ECode + "," + Key_Login_User_Password + " From " + Table_Login + " where " + Key_Login_ECode + "=? and " + Key_Login_User_Password + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null argument into the text "null", so binding never fails on
        // null and simply matches no ordinary row.
        Cursor cursor = db.rawQuery(strQuery, new String[]{String.valueOf(UserName), String.valueOf(UserPassword)});
        int count = cursor.getCount();
        cursor.close();
        db.close();

        if (count > 0) {
            Validate = true;
        } else {
            Validate = false;
        }

        return Validate;

    }


    /**
     * Asks SQLite for today's date in dd-mm-YYYY form, the same pattern DataBaseInsert uses for
     * CreatedDate. DATE('now') is computed in UTC, not local time. The result is "" if no row
     * comes back.
     */
    public String getCurrentDate() {
        String dateFromDB = "";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT STRFTIME('%d-%m-%Y',DATE('now')) As CDATE", null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    dateFromDB = cursor.getString(0);

                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            Log.e("Error ", ex.getMessage());
        }
        cursor.close();
        db.close();
        return dateFromDB;
    }

    public List<DeatilModel> getAllDetailEntries() {

        List<DeatilModel> DetailModelList= new ArrayList<DeatilModel>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;

        try {
            // All detail entries
            cursor = db.query(Table_Detail_Entry, new String[]{Key_Detail_Entry_ID, Key_Detail_PRSNO, Key_Detail_Client, Key_Detail_ZipCode, Key_Detail_Product, Key_Detail_Cost, Key_Detail_Weight,Key_Detail_AwbNo }, null , null, null, null, null, null);

            // An empty table skips the loop and returns an empty list. An exception midway returns
            // only the models already added.
            if (cursor.moveToFirst()) {
                do {
                    DeatilModel model = new DeatilModel();

                    model._id=cursor.getString(0);
                    model.PRSNO=cursor.getString(1);
                    model.Client=cursor.getString(2);
                    model.ZipCode=cursor.getString(3);
                    model.Product=cursor.getString(4);
                    model.Cost=cursor.getString(5);
                    model.Weight=cursor.getString(6);
                    model.AwbNo=cursor.getString(7);

                    DetailModelList.add(model);

                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception ex) {

            if (cursor != null) {
                cursor.close();
            }

            db.close();
            ex.getMessage();
        }

        return DetailModelList;
    }



    public String getDetailEntryIDFromDB() {

        String DetailID="";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;

        // "1 DESC" sorts by the first result column, which is "_ID", and the limit of "1" keeps
        // only the highest ID. An empty table leaves DetailID as "".
        try {
            // Latest entry ID
            cursor = db.query(Table_Detail_Entry, new String[]{Key_Detail_Entry_ID}, null , null, null, null, "1 DESC", "1");



                if (cursor.moveToFirst()) {
                    do {
                        DetailID=cursor.getString(0);
                    } while (cursor.moveToNext());
                }


                cursor.close();
                db.close();


        } catch (Exception ex) {

            if (cursor != null) {
                cursor.close();
            }
            db.close();
            ex.printStackTrace();
        }

        return DetailID;
    }
    /**
     * Loads every DetailEntry row only to count them, and returns true when the table has at least
     * one row.
     */
    public boolean hasDetailEntries() {

        String strQuery = "";
        boolean Validate = false;
        strQuery = "Select  * From " + Table_Detail_Entry ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();

        if (count > 0) {
            Validate = true;
        } else {
            Validate = false;
        }

        return Validate;

    }

}
