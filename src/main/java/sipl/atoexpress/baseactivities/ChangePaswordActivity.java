/*
 * Lets a logged-in user change their password through the CHANGE_PASSWORD endpoint. onCreate binds
 * the three text fields and the submit button and builds the connection checker, alert helper and
 * progress dialog that the other methods share. A submit tap checks connectivity, then runs
 * validateForm, and only then calls changePassword. changePassword posts the trimmed old and new
 * passwords with the stored employee code and reads a JSON array reply, where the first object's
 * Msg decides success. The back arrow and the back key both start the dashboard and close this
 * screen.
 */
package sipl.atoexpress.baseactivities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import sipl.atoexpress.ApplicationClass.ApplicationClass;
import sipl.atoexpress.ApplicationURLS.ApplicationUrls;
import sipl.atoexpress.R;
import sipl.atoexpress.SharedPreferences.SharedPreferenceManger;
import sipl.atoexpress.basehelper.AlertDialogManager;
import sipl.atoexpress.basehelper.ConnectionDetector;
import sipl.atoexpress.basehelper.ICustomClickListener;
import sipl.atoexpress.basehelper.ProgressDialogManager;

public class ChangePaswordActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ChangePaswordActivity.class.getSimpleName();
    EditText txtOldPassword, txtNewPassword, txtConfirmPassword;
    Button btnSubmit;
    ConnectionDetector cd;
    AlertDialogManager adm;
    /**
     * Progress dialog shown for the duration of a change-password request; both the response path
     * and the error path dismiss it.
     */
    Dialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pasword);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Change Password");
            // getEmpID returns null when nothing is stored, and string concatenation then shows
            // "ECode: null".
            getSupportActionBar().setSubtitle("ECode: " + SharedPreferenceManger.getEmpID(this));
        }

        //region init controls
        txtOldPassword = (EditText) findViewById(R.id.txtOldPassword);
        txtNewPassword = (EditText) findViewById(R.id.txtNewPassword);
        txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        //endregion

        //region init object
        cd = new ConnectionDetector(ChangePaswordActivity.this);
        adm = new AlertDialogManager(ChangePaswordActivity.this);
        pd = ProgressDialogManager.getInstance().progressDialog(ChangePaswordActivity.this);
        //endregion

        btnSubmit.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Routes the toolbar up arrow through onBackPressed, so both exits land on the
                // dashboard.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Starts a fresh DashboardActivity instead of popping the stack, because the dashboard
        // finishes itself when it opens this screen.
        Intent intent = new Intent(ChangePaswordActivity.this, DashboardActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Connectivity is checked before validation, so with no network the user sees only
                // the internet toast, even when fields are empty.
                if (cd.isConnectingToInternet()) {
                    if (validateForm()) {
                        changePassword();
                    }
                } else {
                    Toast.makeText(this, "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * This method will call {@link ApplicationUrls#CHANGE_PASSWORD} endpoint and update the password for a particular user.
     */
    public void changePassword() {
        // The dialog is shown before the request is queued, and both listeners below dismiss it.
        pd.show();
        // Both passwords are trimmed before sending, so surrounding spaces never reach the server.
        final String OldPassword = txtOldPassword.getText().toString().trim();
        final String NewPassword = txtNewPassword.getText().toString().trim();
        // This can be null when no employee id is stored in the login preferences.
        final String UserCode = SharedPreferenceManger.getEmpID(ChangePaswordActivity.this);

        StringRequest strReq = new StringRequest(Request.Method.POST, ApplicationUrls.CHANGE_PASSWORD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        try {
                            // A null or blank body shows nothing.
                            if (response != null && !response.trim().isEmpty()) {
                                // The reply must be a JSON array; any other body throws
                                // JSONException, which is only printed, so the user sees nothing.
                                JSONArray jsonArray = new JSONArray(response);
                                if (jsonArray.length() > 0) {
                                    // Only the first element's Msg is read, and an empty array
                                    // shows nothing. UPD in any letter case counts as success.
                                    String strMsg = jsonArray.getJSONObject(0).getString("Msg");
                                    if (strMsg.equalsIgnoreCase("UPD")) {
                                        Toast.makeText(ChangePaswordActivity.this, "Password Changed Successfully.", Toast.LENGTH_SHORT).show();
                                        adm.showDialog("Status", "Your password has been succesfully updated.", false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {
                                                // The form is cleared only when the success dialog's
                                                // button is pressed, not when the toast appears.
                                                clearform();
                                            }
                                        }, null);
                                    } else {
                                        // Any Msg other than UPD reports failure in a dialog whose
                                        // button takes no further action.
                                        adm.showDialog("Status", "Unable to update the password.", false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {
                                            }
                                        }, null);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors dismiss the dialog and ask for a retry, and the fields
                // keep their contents.
                pd.dismiss();
                Toast.makeText(ChangePaswordActivity.this, "Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these entries as form-encoded fields in the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("OldPassword", OldPassword);
                params.put("NewPassword", NewPassword);
                params.put("UserCode", UserCode);
                return params;
            }

        };
        ApplicationClass.getInstance().addToRequestQueue(strReq, TAG);
    }

    /**
     * This method is used to clear all the form fields after successfull operation
     */
    public void clearform() {
        txtOldPassword.getText().clear();
        txtConfirmPassword.getText().clear();
        txtNewPassword.getText().clear();
    }

    /**
     * This method is used to validate the below mentioned form fields whether the necessary data is entered
     * @return Boolean value
     */
    public boolean validateForm() {
        // Checks run in field order and stop at the first failure, focusing that field; for
        // example, an empty old password shows only the first toast.
        if (txtOldPassword.getText().toString().trim().isEmpty()) {
            txtOldPassword.requestFocus();
            Toast.makeText(this, "Please enter Old Password", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (txtNewPassword.getText().toString().trim().isEmpty()) {
            txtNewPassword.requestFocus();
            Toast.makeText(this, "Please enter New Password", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (txtConfirmPassword.getText().toString().trim().isEmpty()) {
            txtConfirmPassword.requestFocus();
            Toast.makeText(this, "Please Retype New Password", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The match test compares untrimmed text and runs only after all three fields are
        // non-blank; on a mismatch no field gets focus.
        if (!txtConfirmPassword.getText().toString().equals(txtNewPassword.getText().toString())) {
            Toast.makeText(this, "Password Does not Match", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
