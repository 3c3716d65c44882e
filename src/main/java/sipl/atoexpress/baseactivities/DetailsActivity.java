/*
 * Shows one shipment's detail screen: the HTML passed in the launching Intent is rendered in a
 * WebView, while a GET request fetches the shipment's boxes and lists their numbers and weights in
 * a RecyclerView. onCreate binds the views, copies the Intent extras into fields and then starts
 * the request. The request's headers read those fields, and its response fills pendingDeliveryList
 * and the Consignee field. The entry button forwards AwbNo, RunSheetNo and the last fetched
 * Consignee to EntryFormActivity, and both back paths return to DeliveryActivity. A
 * LocationServicesReceiver is registered for location provider changes only while the activity is
 * started.
 */
package sipl.atoexpress.baseactivities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.atoexpress.ApplicationClass.ApplicationClass;
import sipl.atoexpress.ApplicationURLS.ApplicationUrls;
import sipl.atoexpress.Models.PendingDeliveryModel;
import sipl.atoexpress.R;
import sipl.atoexpress.SharedPreferences.SharedPreferenceManger;
import sipl.atoexpress.broadCast.LocationServicesReceiver;

public class DetailsActivity extends AppCompatActivity {
    private static final String TAG = DetailsActivity.class.getSimpleName();
    WebView tvDetailInfo;
    Button btnEntry;
    String AwbNo = "";
    String RunSheetNo = "";
    String IEMINO = "";
    String Html = "";
    String Consignee = "";
    /**
     * Filled only by the detail response and handed by reference to DetailAdapater, so the adapter
     * shows exactly what this list holds.
     */
    List<PendingDeliveryModel> pendingDeliveryList;

    RecyclerView recycleviewDetail;
    LinearLayoutManager linearLayoutManager;

    LocationServicesReceiver locationServicesReceiver;
    IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        locationServicesReceiver = new LocationServicesReceiver();
        intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);

        pendingDeliveryList = new ArrayList<>();

        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Details");
            getSupportActionBar().setSubtitle("ECode: " + SharedPreferenceManger.getEmpID(this));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Views must be bound before the request below is started, because its response handler
        // writes into recycleviewDetail.
        getIDS();
        // Each extra replaces its empty-string default only when present and non-empty, so a
        // missing or blank extra leaves the field as "" and it is sent that way as a header.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("AwbNo") != null && !getIntent().getStringExtra("AwbNo").isEmpty()) {
                AwbNo = getIntent().getStringExtra("AwbNo");
            }
            if (getIntent().getStringExtra("RunSheetNo") != null && !getIntent().getStringExtra("RunSheetNo").isEmpty()) {
                RunSheetNo = getIntent().getStringExtra("RunSheetNo");
            }
            if (getIntent().getStringExtra("IEMINo") != null && !getIntent().getStringExtra("IEMINo").isEmpty()) {
                IEMINO = getIntent().getStringExtra("IEMINo");
            }
            if (getIntent().getStringExtra("Html") != null && !getIntent().getStringExtra("Html").isEmpty()) {
                Html = getIntent().getStringExtra("Html");
            }
        }
        // Started after the extras are copied, since getHeaders reads AwbNo, RunSheetNo and IEMINO
        // when Volley sends the request.
        getDetailInfo();
        // A null base URL renders the passed HTML as it is; with no Html extra this loads an empty
        // page.
        tvDetailInfo.loadDataWithBaseURL(null, Html, "text/html", "utf-8", null);
        btnEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consignee is set only by the response handler, so a tap before the response
                // arrives, or after an error, passes an empty string; with several rows it carries
                // the last row's value.
                Intent i = new Intent(DetailsActivity.this, EntryFormActivity.class);
                i.putExtra("AwbNo", AwbNo);
                i.putExtra("Consignee", Consignee);
                i.putExtra("RunSheetNo", RunSheetNo);
                startActivity(i);
                // finish removes this screen, so leaving the entry form does not come back here.
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop so the two calls stay paired, since
        // unregistering a receiver that is not registered throws.
        if (locationServicesReceiver != null) {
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

    private void getDetailInfo() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                ApplicationUrls.GET_PACKET_INFO_ON_IMEI,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null or empty body is ignored without any message to the user.
                        if (response != null && !response.isEmpty()) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                // getJSONObject(0) throws JSONException on an empty array, so "[]"
                                // lands in the catch below and nothing is shown; a first element
                                // carrying an "Error" key returns before any row is read.
                                if(jsonArray.getJSONObject(0).has("Error")){
                                    return;
                                }else {

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        PendingDeliveryModel pendingDeliveryModel = new PendingDeliveryModel();
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // getString throws if a key is missing, which ends the
                                        // loop early while rows already added stay in the list;
                                        // for example, with three rows where the third lacks
                                        // "BoxWeight", two boxes are still displayed.
                                        pendingDeliveryModel.AwbNo = jsonObject.getString("AwbNo");
                                        pendingDeliveryModel.RunSheetNo = jsonObject.getString("RunSheetNo");
                                        pendingDeliveryModel.BoxNo = jsonObject.getString("BoxNo");
                                        pendingDeliveryModel.BoxWeight = jsonObject.getString("BoxWeight");
                                        pendingDeliveryModel.CODCash = jsonObject.getString("CODCash");
                                        pendingDeliveryModel.FODCAsh = jsonObject.getString("FODCash");
                                        pendingDeliveryModel.ToPayCash = jsonObject.getString("ToPayCash");
                                        pendingDeliveryModel.Consignee = jsonObject.getString("Consignee");
                                        // Overwritten on every row, so after the loop it holds the
                                        // last row's Consignee.
                                        Consignee = jsonObject.getString("Consignee");

                                        pendingDeliveryList.add(pendingDeliveryModel);
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached after both a full parse and a parse failure, so rows read
                            // before an exception are still shown; a fresh adapter is attached
                            // each time a response arrives.
                            if (pendingDeliveryList.size() > 0) {
                                recycleviewDetail.setLayoutManager(linearLayoutManager);
                                DetailAdapater detailAdapater = new DetailAdapater(DetailsActivity.this, pendingDeliveryList);
                                recycleviewDetail.setAdapter(detailAdapater);
                                detailAdapater.notifyDataSetChanged();
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors only show a toast; the list stays as it was.
                        Toast.makeText(DetailsActivity.this, "Please Try Again.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Built when the request is sent rather than when it is created; CallType is
                // always "1" from this screen.
                Map<String, String> myHeaders = new HashMap<String, String>();
                myHeaders.put("IEMINo", IEMINO);
                myHeaders.put("CallType", "1");
                myHeaders.put("AwbNo", AwbNo);
                myHeaders.put("RunSheetNo", RunSheetNo);

                return myHeaders;
            }
        };

        ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
    }


    private void getIDS() {
        tvDetailInfo = (WebView) findViewById(R.id.tvDetailInfo);
        btnEntry = (Button) findViewById(R.id.btnEntry);
        recycleviewDetail = (RecyclerView) findViewById(R.id.recycleviewDetail);
    }

    @Override
    public void onBackPressed() {
        // Back always starts a new DeliveryActivity and finishes this one instead of returning to
        // whatever screen opened it.
        Intent intent = new Intent(this, DeliveryActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            // The action-bar Up arrow is routed through onBackPressed, so both lead to
            // DeliveryActivity.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds each PendingDeliveryModel to one detail card that shows only its box number and
     * weight.
     */
    class DetailAdapater extends RecyclerView.Adapter<DetailAdapater.ViewHolder> {
        Context context;
        List<PendingDeliveryModel> pendingDeliveryModelLists;

        DetailAdapater(@NonNull Context context, @NonNull List<PendingDeliveryModel> pendingDeliveryModelLists) {
            this.context = context;
            this.pendingDeliveryModelLists = pendingDeliveryModelLists;
        }

        @NonNull
        @Override
        public DetailAdapater.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The cast requires the root of R.layout.detailcard to be a CardView; any other root
            // throws ClassCastException here.
            CardView itemview = (CardView) LayoutInflater.from(context).inflate(R.layout.detailcard, parent, false);
            return new ViewHolder(itemview);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            PendingDeliveryModel pendingDeliveryModel = pendingDeliveryModelLists.get(position);
            holder.tvBoxNo.setText(pendingDeliveryModel.BoxNo);
            holder.tvBoxWeight.setText(pendingDeliveryModel.BoxWeight);
        }

        @Override
        public int getItemCount() {
            // Reads the shared list's size at call time, so it reflects the list's current
            // contents.
            return pendingDeliveryModelLists.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvBoxNo, tvBoxWeight;

            /**
             * Looks up the two TextViews once per card so that binding does not repeat
             * findViewById.
             */
            public ViewHolder(CardView itemView) {
                super(itemView);
                this.tvBoxNo = itemView.findViewById(R.id.tvBoxNo);
                this.tvBoxWeight = itemView.findViewById(R.id.tvBoxWeight);

            }
        }

    }

}
