/*
 * Records the delivery outcome of one consignment and posts it to the server. onCreate reads the
 * AWB number, consignee and runsheet number from the launching intent, wires the views, and asks
 * the server for the lists that fill the status, relation, remarks and payment spinners. The first
 * delivery-status position switches the form into its delivered layout, which needs a receiver
 * name and a signature drawn in SignatureActivity, and a photo can be taken with the camera after
 * a runtime permission check. The Save menu item runs ValidateEntryForm and then SaveUpdateOnLive,
 * which puts the fields, signature, photo, GPS position and time into one POST and returns to
 * DeliveryActivity once the server answers.
 */
package sipl.atoexpress.baseactivities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.atoexpress.ApplicationClass.ApplicationClass;
import sipl.atoexpress.ApplicationURLS.ApplicationUrls;
import sipl.atoexpress.R;
import sipl.atoexpress.SharedPreferences.SharedPreferenceManger;
import sipl.atoexpress.basehelper.AlertDialogManager;
import sipl.atoexpress.basehelper.BitmapFactoryClass;
import sipl.atoexpress.basehelper.ConnectionDetector;
import sipl.atoexpress.basehelper.Gps;
import sipl.atoexpress.basehelper.ICustomClickListener;
import sipl.atoexpress.basehelper.ImageCaptureClass;
import sipl.atoexpress.basehelper.ProgressDialogManager;
import sipl.atoexpress.basehelper.SignatureActivity;
import sipl.atoexpress.broadCast.LocationServicesReceiver;

/**
 * RuntimePermissions makes PermissionsDispatcher generate EntryFormActivityPermissionsDispatcher.
 * The camera button and onRequestPermissionsResult call into it, so captureImage runs only after
 * CAMERA and WRITE_EXTERNAL_STORAGE are granted.
 */
@RuntimePermissions
public class EntryFormActivity extends AppCompatActivity {
    /**
     * Tag under which both Volley requests in this activity are queued.
     */
    private static final String TAG = EntryFormActivity.class.getSimpleName();
    ConnectionDetector connectionDetector;
    AlertDialogManager alertDialogManager;
    Spinner spn_idProof, spn_DeliveryStatus, spn_RcRelation, spn_PaymentType, spn_RCREMARKS;
    /**
     * Defaults kept when the launching intent lacks these extras or has them empty; RunSheetNo is
     * later sent unchanged as the RunsheetNo parameter.
     */
    String AwbNo = "", Consignee = "", RunSheetNo = "";
    EditText txtAwbNo, txtConsignee, txtRcName, txtRcPhone, txtIdProofNo, txtRemarks;
    /**
     * Request code for SignatureActivity, matched in onActivityResult.
     */
    public static final int SIGNATURE_ACTIVITY = 1;
    Dialog progressDialog;
    List<String> deliveryStatusList, rcRelationList, paymentTypeList, idProofList, RcRemarksList;
    LinearLayout linearUnDelivered, linearRcName, linearDelivered, linearSignatures;
    IntentFilter intentFilter;
    LocationServicesReceiver locationServicesReceiver;
    Gps gpsGoogle;
    Button btnDeliveryImage, btnSignature;

    /**
     * Request code for the camera intent started in captureImage, matched in onActivityResult.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

    /**
     * Passed to ImageCaptureClass to ask for an image file location.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;

    Uri fileUri;
    String picturePath;
    //For Full Scaled Image
    Bitmap bitmapPhoto,bitmapSignature;
    /**
     * Set to the last path segment of the captured photo file in onActivityResult.
     */
    String imageNaam = "";
    //For Small Scaled Image To Upload
    String bitmapBase64 ="";
    /**
     * signatureView shows the decoded signature and imageViewDelivery the scaled camera photo.
     */
    ImageView imageViewDelivery,signatureView, UndeliveredImageView;

    /**
     * file: URI of the file the camera writes to. captureImage sets it, onSaveInstanceState and
     * onRestoreInstanceState carry it across recreation, and onActivityResult reads it; null means
     * no capture was started or it was lost.
     */
    Uri uriFile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_form);
        // Created here but registered only between onStart and onStop.
        locationServicesReceiver = new LocationServicesReceiver();
        intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);

        //To Show ActionBar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("EntryForm");
            // The subtitle shows the employee code kept in shared preferences, the same value
            // later sent as DeliveryBoy.
            getSupportActionBar().setSubtitle("ECode: "+ SharedPreferenceManger.getEmpID(this));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //to instantiate the variable
        deliveryStatusList = new ArrayList<>();
        rcRelationList = new ArrayList<>();
        paymentTypeList = new ArrayList<>();
        idProofList = new ArrayList<>();
        RcRemarksList = new ArrayList<>();
        gpsGoogle = new Gps(this);
        // One dialog instance is reused by SaveUpdateOnLive: it is shown before the POST and
        // dismissed in both the success and error listeners.
        progressDialog = ProgressDialogManager.getInstance().progressDialog(EntryFormActivity.this);
        connectionDetector = new ConnectionDetector(this);
        alertDialogManager = new AlertDialogManager(this);


        // getID must run before getAllPropertites and before the listeners below, because they all
        // use the view fields it assigns.
        getID();
        // The request is asynchronous, so the server-filled spinners stay empty until the response
        // arrives; a save attempted before then is stopped by the null-selection check in
        // ValidateEntryForm.
        getAllPropertites();

        // Each extra replaces its empty default only when present and non-empty.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("AwbNo") != null && !getIntent().getStringExtra("AwbNo").isEmpty()) {
                AwbNo = getIntent().getStringExtra("AwbNo");
            }
            if (getIntent().getStringExtra("Consignee") != null && !getIntent().getStringExtra("Consignee").isEmpty()) {
                Consignee = getIntent().getStringExtra("Consignee");
            }

            if (getIntent().getStringExtra("RunSheetNo") != null && !getIntent().getStringExtra("RunSheetNo").isEmpty()) {
                RunSheetNo = getIntent().getStringExtra("RunSheetNo");
            }
        }

        //To set the data from the Intent
        txtAwbNo.setText(AwbNo);
        txtConsignee.setText(Consignee);

        // The ID proof choices are fixed here, unlike the other four spinners, which come from the
        // server.
        idProofList.add("Driving License");
        idProofList.add("Passport");
        idProofList.add("Other");

        if (idProofList.size() > 0) {
            bindSpinner(spn_idProof, idProofList);
        }

        //on select delivery status
        spn_DeliveryStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is treated as delivered, so the order of PacketStatusMasterTable in
                // the server reply decides which status shows the delivered and signature
                // sections; any other position hides them and shows the undelivered section
                // instead.
                if (spn_DeliveryStatus.getSelectedItemPosition() == 0) {
                    linearDelivered.setVisibility(View.VISIBLE);
                    linearSignatures.setVisibility(View.VISIBLE);
                    linearUnDelivered.setVisibility(View.GONE);
                } else {
                    linearDelivered.setVisibility(View.GONE);
                    linearSignatures.setVisibility(View.GONE);
                    linearUnDelivered.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spn_RcRelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Choosing Self hides the name row and puts "Self" in the name field so it is
                // never blank; any other relation shows the row and clears the field for the user
                // to type a name.
                if (spn_RcRelation.getSelectedItem().toString().equalsIgnoreCase("Self")) {
                    linearRcName.setVisibility(View.GONE);
                    txtRcName.setText("Self");
                } else {
                    linearRcName.setVisibility(View.VISIBLE);
                    txtRcName.getText().clear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EntryFormActivity.this, SignatureActivity.class);
                // The result comes back in onActivityResult under SIGNATURE_ACTIVITY, with a
                // "status" string and the drawing as a byte array under "draw".
                startActivityForResult(intent, SIGNATURE_ACTIVITY);
            }
        });


        btnDeliveryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The generated dispatcher calls captureImage directly when both permissions are
                // already held; otherwise it requests them and routes the outcome to the
                // rationale, denied or never-ask methods at the end of the class.
                EntryFormActivityPermissionsDispatcher.captureImageWithPermissionCheck(EntryFormActivity.this);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the receiver hears provider-change
        // broadcasts only while the screen is visible. The two calls must stay paired, because
        // unregisterReceiver throws for a receiver that is not registered.
        if(locationServicesReceiver!=null){
            this.registerReceiver(locationServicesReceiver,new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationServicesReceiver!=null){
            this.unregisterReceiver(locationServicesReceiver);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.entryfrommenu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        //To Transfer On Back Press
        Intent intent = new Intent(EntryFormActivity.this,DeliveryActivity.class);
        // Back always starts a new DeliveryActivity and finishes this screen instead of returning
        // to whatever was under it.
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            // The Up arrow goes through onBackPressed so both exits land on DeliveryActivity.
            case android.R.id.home:
                //To Transfer On Back Press
                onBackPressed();
                return true;

            case R.id.actionSave:
                // Nothing is sent unless validation passes; ValidateEntryForm shows its own toast
                // when it fails.
                if (ValidateEntryForm()) {
                    SaveUpdateOnLive();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches all spinner master data with one GET. Offline, it returns without sending and shows
     * no message, so the server-filled spinners stay empty.
     */
    private void getAllPropertites() {
        if (connectionDetector.isConnectingToInternet()) {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, ApplicationUrls.GET_ALL_PROPERTIES,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                try {
                                    JSONObject JsonObj = new JSONObject(response);
                                    // A reply with an "ERROR" key returns before the binding step,
                                    // so no spinner is filled from it.
                                    if (JsonObj.has("ERROR")) {
                                        return;
                                    } else {
                                        JSONArray jsonArray = JsonObj.getJSONArray("PacketStatusMasterTable");
                                        // Each list is cleared before refilling so a repeated
                                        // response does not duplicate entries. The arrays are read
                                        // in order: status, relation, remarks, then Table8 for
                                        // payment types.
                                        deliveryStatusList.clear();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject json = jsonArray.getJSONObject(i);
                                            deliveryStatusList.add(json.getString("PacketStatus"));
                                        }

                                        jsonArray = JsonObj.getJSONArray("RCRelationTable");
                                        rcRelationList.clear();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject json = jsonArray.getJSONObject(i);
                                            rcRelationList.add(json.getString("RcRelationName"));
                                        }

                                        jsonArray = JsonObj.getJSONArray("RCRemarksTable");
                                        RcRemarksList.clear();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject json = jsonArray.getJSONObject(i);
                                            RcRemarksList.add(json.getString("RcRemarks"));
                                        }

                                        jsonArray = JsonObj.getJSONArray("Table8");
                                        paymentTypeList.clear();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject json = jsonArray.getJSONObject(i);
                                            paymentTypeList.add(json.getString("TextPart"));
                                        }

                                    }

                                } catch (Exception jx) {
                                    // A parse failure partway through still falls through to the
                                    // binding below, so lists filled before the failure are shown
                                    // and later ones keep their previous contents.
                                    jx.printStackTrace();
                                }
                            }
                            // Empty lists are not bound, which leaves that spinner with no
                            // selection.
                            if (deliveryStatusList.size() > 0) {
                                bindSpinner(spn_DeliveryStatus, deliveryStatusList);
                            }
                            if (rcRelationList.size() > 0) {
                                bindSpinner(spn_RcRelation, rcRelationList);
                            }
                            if (RcRemarksList.size() > 0) {
                                bindSpinner(spn_RCREMARKS, RcRemarksList);
                            }
                            if (paymentTypeList.size() > 0) {
                                bindSpinner(spn_PaymentType, paymentTypeList);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
            ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
        }

    }

    /**
     * Assigns every view field from the layout; it needs setContentView to have run first.
     */
    private void getID() {
        txtAwbNo = (EditText) findViewById(R.id.txtAwbNo);
        txtConsignee = (EditText) findViewById(R.id.txtConsignee);
        txtRcName = (EditText) findViewById(R.id.txtRcName);
        txtRcPhone = (EditText) findViewById(R.id.txtRcPhone);
        txtIdProofNo = (EditText) findViewById(R.id.txtIdProofNo);
        txtRemarks = (EditText) findViewById(R.id.txtRemarks);

        spn_DeliveryStatus = (Spinner) findViewById(R.id.spn_DeliveryStatus);
        spn_RcRelation = (Spinner) findViewById(R.id.spn_RcRelation);
        spn_PaymentType = (Spinner) findViewById(R.id.spn_PaymentType);
        spn_idProof = (Spinner) findViewById(R.id.spn_idProof);
        spn_RCREMARKS = (Spinner) findViewById(R.id.spn_RCREMARKS);

        signatureView = (ImageView) findViewById(R.id.signatureView);
        imageViewDelivery = (ImageView) findViewById(R.id.imageViewDelivery);
        btnDeliveryImage = (Button) findViewById(R.id.btnDeliveryImage);
        btnSignature = (Button) findViewById(R.id.btnSignature);

        linearUnDelivered = (LinearLayout) findViewById(R.id.linearUnDelivered);
        linearRcName = (LinearLayout) findViewById(R.id.linearRcName);
        linearDelivered = (LinearLayout) findViewById(R.id.linearDelivered);
        linearSignatures = (LinearLayout) findViewById(R.id.linearSignatures);

    }


    /**
     * The adapter holds the passed list itself, and simple_list_item_1 is used for the closed view
     * and, since no dropdown resource is set, for the dropdown rows too.
     */
    public void bindSpinner(Spinner spinner, List<String> list) {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(EntryFormActivity.this
                , android.R.layout.simple_list_item_1, list);
        spinner.setAdapter(arrayAdapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on which screen returned: the signature screen or the camera.
        switch (requestCode) {
            case SIGNATURE_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    // Only a status of "done" updates the signature, so any other status keeps an
                    // earlier signature in bitmapSignature.
                    Bundle extras = data.getExtras();
                    String status = extras.getString("status");
                    if (status.equalsIgnoreCase("done")) {
                        //To Show Bimap on ImageView
                        // decode the bitmap image
                        ByteArrayInputStream imageStream = new ByteArrayInputStream(data.getExtras().getByteArray("draw"));
                        Bitmap theImage = BitmapFactory.decodeStream(imageStream);
                        // display the returned signature
                        signatureView.setImageBitmap(theImage);
                        // The same "draw" bytes are decoded a second time into bitmapSignature,
                        // which ValidateEntryForm requires and SaveUpdateOnLive encodes as the
                        // Signature parameter.
                        byte[] byteArray = data.getExtras().getByteArray("draw");
                        //Bitmap bitmapSignature; this type is declared globally
                         bitmapSignature = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    }
                    break;
                }

            // When the signature result is not RESULT_OK, control falls into this case, whose own
            // RESULT_OK check also fails, so nothing changes.
            case CAMERA_CAPTURE_IMAGE_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // uriFile is null when no capture file was recorded, so the user is asked to
                    // take the photo again.
                    if (uriFile==null){
                        Toast.makeText(EntryFormActivity.this, "Please capture image again.", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    getContentResolver().notifyChange(uriFile, null);
                    // Rebuilds a file: URI from the stored path so getPath yields the plain file
                    // system path that the decoders below read.
                    Uri uri = Uri.parse("file:" + uriFile.getPath());

                    // The stream is only opened, not read. A missing file throws here and lands in
                    // the catch, which asks for a new photo.
                    try (FileInputStream fileInputStream = new FileInputStream(uri.getPath())) {
                        // bitmapPhoto is scaled to REQUIRE_WIDTH by REQUIRE_HEIGHT for display,
                        // and SaveUpdateOnLive encodes this same bitmap as PodImage.
                        bitmapPhoto = BitmapFactoryClass.decodeSampledBitmapFromResourceRotated(uri.getPath(),
                                BitmapFactoryClass.REQUIRE_WIDTH, BitmapFactoryClass.REQUIRE_HEIGHT);
                        picturePath = uri.getPath();
                        imageNaam = uri.getLastPathSegment();
                        // A second, upload-scaled decode of the same file is stored as Base64 in
                        // bitmapBase64.
                        bitmapBase64 = BitmapFactoryClass.ByteToBase64StringConversion(
                                BitmapFactoryClass.decodeSampledBitmapFromResourceForUploadRotated(picturePath));
                        imageViewDelivery.setImageBitmap(bitmapPhoto);

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(EntryFormActivity.this, "Please capture image again.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    //to validate the entry form
    public boolean ValidateEntryForm() {
        // Returns true only when the form may be sent.
        boolean value = false;
        // No delivery status is selected when getAllProperties failed to fill the spinners.
        if (spn_DeliveryStatus.getSelectedItem() == null) {
            Toast.makeText(EntryFormActivity.this, "Please Try Again.", Toast.LENGTH_LONG).show();
            return false;
        }
        // For the delivered position the relation check runs first, but the signature check after
        // it decides the final value. A delivered entry with a name and no signature returns false
        // and shows a toast; a missing name returns false earlier.
        if (spn_DeliveryStatus.getSelectedItemPosition() == 0) {
            if (spn_RcRelation.getSelectedItem().equals("SELF")) {
                value = true;
            } else {
                // A name that is blank after trimming blocks the save.
                if (txtRcName.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(EntryFormActivity.this, "Please Enter RcName!", Toast.LENGTH_LONG).show();
                    return false;
                } else {
                    value = true;
                }
            }

            if(bitmapSignature!=null){
                value=true;
            }else{
                value=false;
                Toast.makeText(EntryFormActivity.this, "Please take signature!", Toast.LENGTH_LONG).show();
            }

        } else {
            // Entries with any status other than position 0 need no further fields.
            value = true;
        }

        return value;
    }

    /**
     * Sends the entry as one form POST when online. When offline it shows a dialog instead, and
     * its button closes every activity of the task through finishAffinity.
     */
    public void SaveUpdateOnLive() {
        if (connectionDetector.isConnectingToInternet()) {
            if (progressDialog != null) {
                progressDialog.show();
            }

            // These locals hide the AwbNo and Consignee fields; getParams reads the values
            // captured at the moment Save was pressed.
            String AwbNo = !txtAwbNo.getText().toString().trim().isEmpty() ? txtAwbNo.getText().toString().trim() : "";
            String Consignee = !txtConsignee.getText().toString().trim().isEmpty() ? txtConsignee.getText().toString().trim() : "";
            String RcPhoneInput = !txtRcPhone.getText().toString().trim().isEmpty() ? txtRcPhone.getText().toString().trim() : "";
            String IdProofNoInput = !txtIdProofNo.getText().toString().trim().isEmpty() ? txtIdProofNo.getText().toString().trim() : "";
            String RemarksInput = !txtRemarks.getText().toString().trim().isEmpty() ? txtRemarks.getText().toString().trim() : "";

            // ValidateEntryForm has already returned false when no status is selected, so
            // getSelectedItem is not null here.
            String DelStatus = spn_DeliveryStatus.getSelectedItem().toString().trim();
            // Delivered-only values become empty strings for any other status, so the server
            // receives blanks for them; RcRemarks works the other way round and is filled only
            // when not delivered.
            String RcRelation = spn_DeliveryStatus.getSelectedItemPosition() == 0 ? spn_RcRelation.getSelectedItem().toString().trim() : "";
            String RcName = spn_DeliveryStatus.getSelectedItemPosition() == 0 ? txtRcName.getText().toString().trim() : "";
            String RcPhone = spn_DeliveryStatus.getSelectedItemPosition() == 0 ? RcPhoneInput : "";
            String PaymentType = spn_DeliveryStatus.getSelectedItemPosition() == 0 ? spn_PaymentType.getSelectedItem().toString().trim() : "";
            String IdProof = spn_DeliveryStatus.getSelectedItemPosition() == 0 ? spn_idProof.getSelectedItem().toString().trim() : "";
            String IdProofNo = spn_DeliveryStatus.getSelectedItemPosition() == 0 ? IdProofNoInput : "";
            String Remarks = spn_DeliveryStatus.getSelectedItemPosition() == 0 ? RemarksInput : "";
            String RcRemarks = spn_DeliveryStatus.getSelectedItemPosition() == 0 ? "" : spn_RCREMARKS.getSelectedItem().toString().trim();
            // The photo is encoded for any status whenever one was taken, otherwise it is sent as
            // an empty string.
            String finalPhoto = bitmapPhoto != null ? BitmapFactoryClass.BitmapToBase64StringConvertion(bitmapPhoto) : "";

            //To Get Signature Image as Base64 String
            String Signature = spn_DeliveryStatus.getSelectedItemPosition() == 0 ? BitmapFactoryClass.BitmapToBase64StringConvertion(bitmapSignature) : "";

            // Position is read from the Gps helper at save time, not when the form opened.
            String latitude = gpsGoogle.getLat();
            String longitude = gpsGoogle.getLng();
            String Ecode = SharedPreferenceManger.getEmpID(EntryFormActivity.this);
            Date date = new Date();
            // Only the time of day is sent, in 24-hour form with English digits; for example 2:05
            // pm becomes 14:05.
            String RcTime = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date);

            StringRequest stringRequest = new StringRequest(Request.Method.POST
                    , ApplicationUrls.POST_PACKET_UPDATE_ENTRYFORM_POD
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    // response
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();

                    }
                    // An empty or null body only dismisses the progress dialog and leaves the form
                    // as it is.
                    if (response != null && !(response.isEmpty())) {
                        try {
                            JSONArray jsonArrayResponse = new JSONArray(response);
                            if (jsonArrayResponse.length() > 0) {
                                // A "Status" of "1" in the first array element counts as success.
                                // Both branches show the server's Result text in a dialog whose
                                // button returns to DeliveryActivity; the failure branch also
                                // shows it as a toast.
                                if (jsonArrayResponse.getJSONObject(0).getString("Status")
                                        .equalsIgnoreCase("1")) {
                                    Toast.makeText(EntryFormActivity.this, jsonArrayResponse.getJSONObject(0)
                                            .getString("Result"), Toast.LENGTH_SHORT).show();
                                    String AwbNo = jsonArrayResponse.getJSONObject(0).getString("AwbNo");

                                    alertDialogManager.showDialog("STATUS", jsonArrayResponse.getJSONObject(0)
                                            .getString("Result"), false, new ICustomClickListener() {
                                        @Override
                                        public void onClick() {
                                            Intent intent = new Intent(EntryFormActivity.this, DeliveryActivity.class);
                                            // CLEAR_TASK together with NEW_TASK empties the
                                            // current task, so DeliveryActivity becomes its only
                                            // activity and Back cannot return to this form.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, null);
                                } else {
                                    alertDialogManager.showDialog("STATUS", jsonArrayResponse.getJSONObject(0)
                                            .getString("Result"), false, new ICustomClickListener() {
                                        @Override
                                        public void onClick() {
                                            Intent intent = new Intent(EntryFormActivity.this, DeliveryActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            finish();

                                        }
                                    }, null);
                                    Toast.makeText(EntryFormActivity.this, jsonArrayResponse.getJSONObject(0)
                                            .getString("Result"), Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (Exception ex) {
                            // Reached on malformed JSON or a missing Status or Result key; the
                            // dialog is already dismissed and the form stays open for a retry.
                            ex.printStackTrace();
                            Toast.makeText(EntryFormActivity.this, "Please Try Again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Network or HTTP failures show the VolleyError text and keep the form open.
                    Toast.makeText(EntryFormActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("RunsheetNo", RunSheetNo);
                    params.put("AWBNo", AwbNo);
                    params.put("Delivery_Status", DelStatus);
                    params.put("RCName", RcName);
                    params.put("RcRelation", RcRelation);
                    params.put("RcPhoneNo", RcPhone);
                    params.put("RcTime", RcTime);
                    params.put("Rto_Reason", RcRemarks);
                    params.put("PositiveRemarks", Remarks);
                    params.put("DeliveryBoy", Ecode);
                    params.put("Latitude",latitude);
                    params.put("Longitude",longitude);
                    params.put("IDProof", IdProof);
                    params.put("IDProofNo", IdProofNo);
                    if (bitmapPhoto != null) {
                        params.put("PodImage", finalPhoto);
                    } else {
                        params.put("PodImage", "");
                    }
                    if (bitmapSignature!=null){
                        params.put("Signature", Signature);
                    }else {
                        params.put("Signature","");
                    }


                    return params;
                }
            };
            //To start the volley
            ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);

        } else {
            alertDialogManager.showDialog("NO INTERNET CONNECTION", "Please enable internet and try again."
                    , false, new ICustomClickListener() {
                        @Override
                        public void onClick() {
                            finishAffinity();
                        }
                    }, null);
        }
    }

    /*
     * Keeps the camera image uri across activity recreation
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The camera app may cause this activity to be destroyed while it runs; saving uriFile
        // lets onActivityResult still find the captured file afterwards.
        super.onSaveInstanceState(outState);
        if (uriFile!=null){
            outState.putString("cameraImageUri",uriFile.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key exists only when a capture was started before the state was saved.
        if(savedInstanceState.containsKey("cameraImageUri")){
            uriFile = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
    }

    @NeedsPermission({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing when no app can handle ACTION_IMAGE_CAPTURE.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fileUri = new ImageCaptureClass().getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            File file= null;
            try {
                // The camera receives a content URI built from this file with the
                // "sipl.atoexpress.fileprovider" authority, which must match the FileProvider
                // declared for the app. uriFile keeps the file: form of the same file for reading
                // it back in onActivityResult.
                file = new ImageCaptureClass().getOutputMediaFile(MEDIA_TYPE_IMAGE);
            } catch (Exception e) {
                e.getMessage();
            }
            Uri contentUri = FileProvider.getUriForFile(EntryFormActivity.this,
                    "sipl.atoexpress.fileprovider",
                    file);
            uriFile = Uri.fromFile(file);
            List<ResolveInfo> resInfoList =
                    getPackageManager()
                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Grants read and write on the content URI to every app that can answer the intent,
            // since the user may pick any of them.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, contentUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            // These extras ask for the front camera; they are not part of the standard capture
            // intent, so a camera app may ignore them.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }
    }

    @OnShowRationale({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void showRationaleForCamera(final PermissionRequest request){
        Toast.makeText(EntryFormActivity.this,"Camera Permission Required.",Toast.LENGTH_LONG).show();
        alertDialogManager.showDialog("App Permission", "Camera Permission Required.", true,
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.proceed();
                    }
                },
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.cancel();
                    }
                });
    }
    @OnPermissionDenied({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void showDeniedForCamera(){
        Toast.makeText(EntryFormActivity.this,"Camera Permission Denied.",Toast.LENGTH_LONG).show();
    }
    @OnNeverAskAgain({Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE })
    void showNeverAskForCamera(){
        alertDialogManager.showDialog("App Permission", "Camera Permission Denied with never ask again.", true,
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);

                    }
                },
                null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the generated dispatcher, which then calls captureImage or one of
        // the denied or never-ask handlers.
        EntryFormActivityPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);
    }
}
