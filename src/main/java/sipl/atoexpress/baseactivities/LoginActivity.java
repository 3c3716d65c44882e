/*
 * Signs a field user in by first asking the server for the credentials registered to this device,
 * then checking the typed user ID and password against the local store. onClick checks the form
 * and connectivity, then goes through LoginActivityPermissionsDispatcher. The dispatcher calls
 * getCredentialsOnBehalfOfIMEINo only once CALL_PHONE and READ_PHONE_STATE are granted, or routes
 * to the rationale, denied and never-ask handlers below; onRequestPermissionsResult must forward
 * results to it. A successful response replaces the stored login record, writes the login flags to
 * shared preferences and opens the dashboard. A rejected device, a version mismatch or a bad
 * password each end in a dialog.
 */
package sipl.atoexpress.baseactivities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.atoexpress.ApplicationClass.ApplicationClass;
import sipl.atoexpress.ApplicationURLS.ApplicationUrls;
import sipl.atoexpress.FirebaseCloudMessaging.MyFirebaseInstanceIDService;
import sipl.atoexpress.Models.AtoUser;
import sipl.atoexpress.R;
import sipl.atoexpress.basehelper.AlertDialogManager;
import sipl.atoexpress.basehelper.ConnectionDetector;
import sipl.atoexpress.basehelper.ICustomClickListener;
import sipl.atoexpress.basehelper.ProgressDialogManager;
import sipl.atoexpress.broadCast.LocationServicesReceiver;
import sipl.atoexpress.databaseoperation.DataBaseDelete;
import sipl.atoexpress.databaseoperation.DataBaseInsert;
import sipl.atoexpress.databaseoperation.DataBaseSelect;

@RuntimePermissions
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Built once in onCreate and reused for every sign-in attempt; it is shown by
     * showProgressdialog and hidden by dismssProgressDiaolg.
     */
    Dialog pd;
    EditText txtUserId, txtPassword;
    Button btnSignin;
    AlertDialogManager adm;
    ConnectionDetector connectionDetector;
    DataBaseDelete dataBaseDelete;
    DataBaseInsert dataBaseInsert;
    DataBaseSelect dataBaseSelect;
    TextView tvVersion;


    LocationServicesReceiver locationServicesReceiver;
    IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        getControls();
        locationServicesReceiver = new LocationServicesReceiver();
        intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        pd = ProgressDialogManager.getInstance().progressDialog(this);
        adm = new AlertDialogManager(this);
        connectionDetector = new ConnectionDetector(this);
        dataBaseDelete = new DataBaseDelete(this);
        dataBaseInsert = new DataBaseInsert(this);
        dataBaseSelect = new DataBaseSelect(this);

        btnSignin.setOnClickListener(this);
        // getVersionName gives an empty string if the package lookup fails, so the label then
        // reads "Version: ".
        tvVersion.setText("Version: " + getVersionName());

    }

    private void getControls() {
        txtUserId = (EditText) findViewById(R.id.txtUserId);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        btnSignin = (Button) findViewById(R.id.btnSignin);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (locationServicesReceiver != null) {
            // Paired with the unregister in onStop, so the receiver is registered only while the
            // activity is started.
            registerReceiver(locationServicesReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationServicesReceiver != null) {
            unregisterReceiver(locationServicesReceiver);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btnSignin:
                // Checks run in order: form fields, then connectivity, then permissions, and the
                // request is sent only once all three pass.
                if (validateUser()) {
                    if (connectionDetector.isConnectingToInternet()) {
                        // Goes through the dispatcher rather than calling
                        // getCredentialsOnBehalfOfIMEINo directly, so the phone permissions are
                        // checked or requested first.
                        LoginActivityPermissionsDispatcher.getCredentialsOnBehalfOfIMEINoWithPermissionCheck(this);
                    } else {
                        adm.showDialog("NO INTERNET CONNECTION", "Please enable internet and try again.", false, null, null);
                    }

                }
                break;
        }
    }

    public boolean validateUser() {
        String UserID = txtUserId.getText().toString();
        String Password = txtPassword.getText().toString();
        // Compares the raw text, so an ID or password of only spaces passes here; the later local
        // check trims it, so "  " becomes "" there.
        if (UserID.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter UserID.", Toast.LENGTH_SHORT).show();
            txtUserId.requestFocus();
            return false;
        }
        if (Password.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter Password.", Toast.LENGTH_SHORT).show();
            txtPassword.requestFocus();
            return false;
        }
        return true;
    }

    public String getDeviceId_2() {
        TelephonyManager mngr = null;
        String imei = "";
        try {
            mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Returns null when READ_PHONE_STATE is missing and an empty string if reading the id
            // throws, so callers can get either instead of an id.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            imei = mngr.getDeviceId();
        } catch (Exception ex) {

            Log.e("Error ", ex.getMessage());
        }
        return imei;
    }

    public String getVersionName(){
        PackageInfo packageInfo;
        try {
            // Reads this app's own versionName; if the lookup fails, the empty-string fallback is
            // what the server version check below compares against.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        return "";
    }

    @NeedsPermission({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
    public void getCredentialsOnBehalfOfIMEINo() {
        // Shown before the request is queued; the response and error handlers below hide it again.
        showProgressdialog();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                ApplicationUrls.GET_CREDENTIALS_ON_BEHALF_OF_IMEI,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // An empty body is treated as an unauthorized device: the user is told
                            // so, and finishAffinity closes every activity in the task.
                            if (response.isEmpty()) {
                                dismssProgressDiaolg();
                                adm.showDialog("Authentication Error", "Your device is not authorized. Please contact your administrator.", false, new ICustomClickListener() {
                                    @Override
                                    public void onClick() {
                                        finishAffinity();
                                    }
                                }, null);

                            } else {
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    // Only the first array element is inspected; an empty array
                                    // throws JSONException here and lands in the catch, which
                                    // shows a retry toast.
                                    String Result = jsonArray.getJSONObject(0).getString("Result");
                                    if (Result.equalsIgnoreCase("Fail")) {
                                        dismssProgressDiaolg();
                                        adm.showDialog("Authentication Error", "Your device is not authorized. Please contact your administrator.", false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {
                                                finishAffinity();
                                            }
                                        }, null);
                                        return;
                                    } else {
                                        // This branch leaves the progress dialog to the dismiss
                                        // call after the if-chain, unlike the "Fail" branch, which
                                        // dismisses it and returns on its own.
                                        if (jsonArray.getJSONObject(0).has("Error")) {
                                            adm.showDialog("Authentication Error", "Your device is not authorized. Please contact your administrator.", false, new ICustomClickListener() {
                                                @Override
                                                public void onClick() {
                                                    finishAffinity();
                                                }
                                            }, null);
                                        } else {
                                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                                            AtoUser atoUser = new AtoUser();
                                            // getString throws if any of these keys is missing,
                                            // which sends the whole response to the retry toast in
                                            // the catch.
                                            atoUser.Result = jsonObject.getString("Result");
                                            atoUser.ECode = jsonObject.getString("ECode");
                                            atoUser.EName = jsonObject.getString("EName");
                                            atoUser.IMEINo = jsonObject.getString("IMEINo");
                                            atoUser.UserPass = jsonObject.getString("UserPass");
                                            atoUser.ServerCurrentDate = jsonObject.getString("ServerCurrentDate");
                                            atoUser.AndroidVersion = jsonObject.getString("AndroidVersion");
                                            atoUser.AttendanceStatus = jsonObject.getString("AttendanceStatus");
                                            atoUser.UserPassword = jsonObject.getString("UserPassword");

                                            // The login goes ahead only when the server's
                                            // AndroidVersion matches this app's versionName,
                                            // ignoring case; for example, server "1.4" against
                                            // installed "1.3" opens the update dialog instead.
                                            if (atoUser.AndroidVersion.equalsIgnoreCase(getVersionName())) {
                                                // Both deletes run before addLoginDetail, so the
                                                // AtoUser stored from this response is written after
                                                // them and is not removed by them.
                                                dataBaseDelete.deleteLoginDetail(dataBaseSelect.getCurrentDate());
                                                dataBaseDelete.deleteAnyTableData("LoginDetail");
                                                dataBaseInsert.addLoginDetail(atoUser);

                                                String UserID = txtUserId.getText().toString().trim();
                                                String Password = txtPassword.getText().toString().trim();
                                                // The typed credentials are checked after the
                                                // insert, so DataBaseSelect.ValidateUser runs
                                                // against a store that already holds this response's
                                                // user.
                                                if (dataBaseSelect.ValidateUser(UserID, Password)) {
                                                    // commit writes synchronously, so the EmpID and
                                                    // login flags are saved before goToDashboard starts
                                                    // the next activity.
                                                    SharedPreferences.Editor editor = getSharedPreferences("LoginCredintals", Context.MODE_PRIVATE).edit();
                                                    editor.putString("EmpID", atoUser.ECode);
                                                    editor.putBoolean("Login", true);
                                                    editor.putBoolean("Initialized", true);
                                                    editor.commit();

                                                    goToDashboard();
                                                } else {
                                                    // On a local mismatch the progress dialog is hidden
                                                    // and only the password is cleared, so the user ID
                                                    // stays for another try.
                                                    adm.showDialog("LOGIN FAILED", "Invalid UserID or Password", false, new ICustomClickListener() {
                                                        @Override
                                                        public void onClick() {
                                                            dismssProgressDiaolg();
                                                            txtPassword.getText().clear();
                                                        }
                                                    }, null);
                                                }
                                            } else {
                                                adm.showDialog("Old Version Error", "You are using an old version of application. Please update your application to latest version.", false, new ICustomClickListener() {
                                                    @Override
                                                    public void onClick() {

                                                        // The market: URI opens this app's store listing;
                                                        // NEW_TASK starts it as its own task, and finish
                                                        // closes the login screen behind it.
                                                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }, null);
                                            }

                                        }
                                    }
                                    // Reached by every branch except the early "Fail" return, and
                                    // hides the progress dialog after the dialogs above are shown.
                                    dismssProgressDiaolg();
                                } catch (JSONException e) {
                                    dismssProgressDiaolg();
                                    Toast.makeText(LoginActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server failures only hide the progress dialog and show a
                        // toast, leaving the form filled so the user can tap sign-in again.
                        dismssProgressDiaolg();
                        Toast.makeText(LoginActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Built when Volley sends the request, so the device id and token are read at that
                // moment; IMEINo can be null or empty, as getDeviceId_2 allows.
                Map<String, String> myHeaders = new HashMap<String, String>();
                myHeaders.put("IMEINo", getDeviceId_2());
                myHeaders.put("DeviceToken", "YOUR_DEVICE_TOKEN");
                myHeaders.put("AppVersion", getVersionName());
                myHeaders.put("DeviceID", new MyFirebaseInstanceIDService().getDeviceToken());

                return myHeaders;
            }
        };

        ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    private void goToDashboard() {
        // finish removes the login screen, so Back from the dashboard does not return to it.
        startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
        finish();
    }

    private void showProgressdialog() {
        pd.show();
    }

    private void dismssProgressDiaolg() {
        pd.dismiss();
    }

    @OnShowRationale({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
    void callPhoneOnShowRationale(final PermissionRequest request) {

        // The positive button lets the permission request go ahead; the negative one cancels it
        // and then closes this screen.
        adm.showDialog("App Permission Required", "Phone permission required for calling.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.proceed();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.cancel();
                finish();
            }
        });
    }

    @OnPermissionDenied({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
    void callPhoneOnPermissionDenied() {
        // Without the phone permissions the credential request is never sent, so the screen is
        // closed.
        Toast.makeText(LoginActivity.this, "Phone permission denied.", Toast.LENGTH_SHORT).show();
        finish();
    }

    @OnNeverAskAgain({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
    void callPhoneOnNeverAskAgain() {
        adm.showDialog("App Permission Required", "Phone permission denied with never ask again.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                // Opens this app's system settings page, the only place the permissions can still
                // be granted once the user has chosen not to be asked again, and closes the login
                // screen.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", LoginActivity.this.getPackageName(), null));
                startActivity(intent);
                finish();
            }
        }, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // This forwarding is required: without it the dispatcher never receives the result, and
        // neither the credential request nor the denial handlers run.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LoginActivityPermissionsDispatcher.onRequestPermissionsResult(LoginActivity.this, requestCode, grantResults);
    }
}
