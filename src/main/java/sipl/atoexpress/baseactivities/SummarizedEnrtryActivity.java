/*
 * Shows a form for saving a pickup summary. The pickup request number and client code come
 * prefilled from intent extras, and pieces, weight and AWB number are typed in. Save first checks
 * that all five fields are non-empty, then posts them as form parameters to SAVE_PICKUP through
 * the application's Volley queue. The reply is read as a JSON array whose first object carries
 * Status and Result. Status "1" returns to PickUpActivity after the dialog, and Reset clears only
 * the three typed fields.
 */
package sipl.atoexpress.baseactivities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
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
import org.json.JSONObject;

import sipl.atoexpress.ApplicationClass.ApplicationClass;
import sipl.atoexpress.ApplicationURLS.ApplicationUrls;
import sipl.atoexpress.R;
import sipl.atoexpress.SharedPreferences.SharedPreferenceManger;
import sipl.atoexpress.basehelper.AlertDialogManager;
import sipl.atoexpress.basehelper.ICustomClickListener;

public class SummarizedEnrtryActivity extends AppCompatActivity {

    /**
     * Tags this screen's requests in the shared request queue.
     */
    private static final String TAG = SummarizedEnrtryActivity.class.getSimpleName();

    EditText txtPRSNO,txtClient,txtPCS,txtWeight,txtAwbNo;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summarized_enrtry);
        getControls();
        // Missing extras leave those fields empty, and checkEntry then blocks saving until they
        // are filled.
        if (getIntent() != null){
            if(getIntent().getStringExtra("PickupReqNo") != null){
                txtPRSNO.setText(getIntent().getStringExtra("PickupReqNo"));
            }
            if(getIntent().getStringExtra("CCode") != null){
                txtClient.setText(getIntent().getStringExtra("CCode"));
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Summarized Entry");
            // The subtitle shows the employee ID read from shared preferences.
            getSupportActionBar().setSubtitle("ECode: "+ SharedPreferenceManger.getEmpID(SummarizedEnrtryActivity.this));
        }
    }

    private void getControls() {
        txtPRSNO = findViewById(R.id.txtPRSNO);
        txtClient = findViewById(R.id.txtClient);
        txtPCS = findViewById(R.id.txtPCS);
        txtWeight = findViewById(R.id.txtWeight);
        txtAwbNo = findViewById(R.id.txtAwbNo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pick_up, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                // Up starts PickUpActivity explicitly and finishes this screen instead of relying
                // on a declared parent.
                startActivity(new Intent(SummarizedEnrtryActivity.this,PickUpActivity.class));
                finish();
                break;
            case R.id.actionReset:
                reSet();
                break;
            case R.id.actionSave:
                // The request is sent only when every field passed validation.
                if(checkEntry())
                 saveEntry();
                break;
        }
        return true;
    }

    private void saveEntry() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApplicationUrls.SAVE_PICKUP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response != null){
                    if(!response.isEmpty()){
                        try {
                            // Expects an array whose first element is an object, for example
                            // [{"Status":"1","Result":"Saved"}]. An empty array or non-JSON text
                            // throws JSONException, which is printed, and no dialog is shown.
                            JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                            // Only a Status equal to "1" (case-insensitive) counts as saved. Any
                            // other value, such as "0", shows Result but keeps the form open for
                            // correction.
                            final boolean saved = jsonObject.getString("Status").equalsIgnoreCase("1");
                            new AlertDialogManager(SummarizedEnrtryActivity.this).showDialog("STATUS", jsonObject.getString("Result"), false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                    if (saved) {
                                        startActivity(new Intent(SummarizedEnrtryActivity.this, PickUpActivity.class));
                                        finish();
                                    }
                                }
                            }, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                   error.getMessage();
                // Any network or server error only shows a toast, so the entered values stay for a
                // retry.
                Toast.makeText(SummarizedEnrtryActivity.this, "Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley calls this when building the request body, so the values are read from
                // the fields at send time and trimmed.
                HashMap<String, String> params = new HashMap<>();
                params.put("PickupReqNo",txtPRSNO.getText().toString().trim());
                params.put("CCode",txtClient.getText().toString().trim());
                params.put("PCS",txtPCS.getText().toString().trim());
                params.put("Weight",txtWeight.getText().toString().trim());
                params.put("AwbNo",txtAwbNo.getText().toString().trim());
                return params;
            }
        };
        // Volley delivers the response and error callbacks on the main thread, so they can touch
        // views and show dialogs directly.
        ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    private boolean checkEntry(){

        // Fields are checked in form order and stop at the first empty one, which gets a toast and
        // focus. A view absent from the layout is skipped.
        if(txtPRSNO != null){
            if(txtPRSNO.getText().toString().trim().isEmpty()){
                Toast.makeText(this, "Please Enter PRSNO!", Toast.LENGTH_LONG).show();
                txtPRSNO.requestFocusFromTouch();
                return false;
            }
        }
        if(txtClient != null){
            if(txtClient.getText().toString().trim().isEmpty()){
                Toast.makeText(this, "Please Enter Client!", Toast.LENGTH_LONG).show();
                txtClient.requestFocusFromTouch();
                return false;
            }
        }
        if(txtPCS != null){
            if(txtPCS.getText().toString().trim().isEmpty()){
                Toast.makeText(this, "Please Enter Pieces value!", Toast.LENGTH_LONG).show();
                txtPCS.requestFocusFromTouch();
                return false;
            }
        }
        if(txtWeight != null){
            if(txtWeight.getText().toString().trim().isEmpty()){
                Toast.makeText(this, "Please Enter Weight value!", Toast.LENGTH_LONG).show();
                txtWeight.requestFocusFromTouch();
                return false;
            }
        }
        if(txtAwbNo != null){
            if(txtAwbNo.getText().toString().trim().isEmpty()){
                Toast.makeText(this, "Please Enter AWBNO.!", Toast.LENGTH_LONG).show();
                txtAwbNo.requestFocusFromTouch();
                return false;
            }
        }
        return true;
    }

    /**
     * The pickup request number and client are kept, since they may have come from the intent, so
     * several entries can be made for the same pickup.
     */
    private void reSet() {
        txtPCS.getText().clear();
        txtWeight.getText().clear();
        txtAwbNo.getText().clear();
    }
}
