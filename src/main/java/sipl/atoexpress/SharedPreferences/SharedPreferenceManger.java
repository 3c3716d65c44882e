package sipl.atoexpress.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManger {

    /**
     * @param context has the reference of current activity context
     * @return true if the "Initialized" key is stored in the login preferences, false otherwise.
     */
    public static boolean getSharedPreferenceExistence(Context context){
        // Every method here uses the "LoginCredintals" file; the name must match exactly or stored
        // values are not found.
        SharedPreferences reader = context.getSharedPreferences("LoginCredintals", context.MODE_PRIVATE);
        // Only the presence of "Initialized" is checked, never its value.
        if (reader.contains("Initialized")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param context has the reference of current activity context
     * @return the stored emp id of the current user, or null if none is stored
     */
    public static String getEmpID(Context context){
        SharedPreferences reader = context.getSharedPreferences("LoginCredintals",context.MODE_PRIVATE);
        String  empid = reader.getString("EmpID",null);
        return empid;
    }
    /**
     * @param context has the reference of current activity context
     * @return the stored login date, or null if none is stored
     */
    public static String getDateLogin(Context context){
        SharedPreferences reader = context.getSharedPreferences("LoginCredintals",context.MODE_PRIVATE);
        String  date = reader.getString("LoginDate",null);
        return date;
    }

    /**
     * @param context has the reference of current activity context
     * @return the stored login flag, false if none is stored
     */
    public static boolean isLogin(Context context){
        SharedPreferences reader = context.getSharedPreferences("LoginCredintals",context.MODE_PRIVATE);
        // Returns false when the key is absent, for example after the login credentials are
        // cleared.
        boolean  login = reader.getBoolean("Login",false);
        return login;

    }

    /**
     * Clears all stored login credentials.
     */
    public static void removeSharedPreferenceLoginCredintals(Context context){
        SharedPreferences preferencesRemover = context.getSharedPreferences("LoginCredintals", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencesRemover.edit();
        // Removes every key in the file, not only the ones read in this class.
        editor.clear();
        // commit() writes before returning, so any later read already sees the empty file.
        editor.commit();
    }
}
