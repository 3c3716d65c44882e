/*
 * Collects parcel detail rows for one pickup request and sends them to the server as a single XML
 * batch. Product choices load over Volley into the spinner at start. Each Add validates the form,
 * inserts a row into the local DetailEntry store and redraws the list from that store. Save reads
 * every stored row, serializes the rows with convertToxml and posts them with the pickup number
 * and client code. The local store is the state shared by Add, the per-row delete in DetailAdapter
 * and Save, and the whole table is wiped only after the server reports success.
 */
package sipl.atoexpress.baseactivities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

import sipl.atoexpress.ApplicationClass.ApplicationClass;
import sipl.atoexpress.ApplicationURLS.ApplicationUrls;
import sipl.atoexpress.Models.DeatilModel;
import sipl.atoexpress.Models.SpineerModel;
import sipl.atoexpress.R;
import sipl.atoexpress.SharedPreferences.SharedPreferenceManger;
import sipl.atoexpress.basehelper.AlertDialogManager;
import sipl.atoexpress.basehelper.ICustomClickListener;
import sipl.atoexpress.basehelper.ProgressDialogManager;
import sipl.atoexpress.databaseoperation.DataBaseDelete;
import sipl.atoexpress.databaseoperation.DataBaseInsert;
import sipl.atoexpress.databaseoperation.DataBaseSelect;

public class DetailedEntryActivity extends AppCompatActivity {
    EditText txtPRSNO;
    EditText txtClient;
    EditText txtZipCode;
    EditText txtCost;
    EditText txtWeight;
    EditText txtAwbNo;

    Spinner spnProduct;

    LinearLayout linearDetail;

    RecyclerView recycleDetail;

    /**
     * Replaced on every convertToxml call, so it holds only the latest serialized batch.
     */
    StringWriter writer;

    /**
     * Helpers over the local DetailEntry table: insert on Add, select for the list and for Save,
     * and delete for single rows and after a successful save.
     */
    DataBaseInsert dataBaseInsert;

    DataBaseSelect dataBaseSelect;

    DataBaseDelete dataBaseDelete;
    DetailAdapter detailAdapter;

    List<DeatilModel> deatilModelList;
    Dialog pd;
    private static final String TAG = "DetailedEntryActivity";
    LinearLayoutManager linearLayoutManager;

    /**
     * Parsed products in server order; listSpineerString mirrors them shifted by one, because
     * index 0 holds the placeholder.
     */
    List<SpineerModel> listSpinner;
    List<String> listSpineerString;

    ArrayAdapter arrayAdapter;

    AlertDialogManager alertDialogManager;


    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_entry);

        getControls();

        listSpinner=new ArrayList<>();

        // Must exist before getListForSpinner runs, since that method shows it straight away.
        pd = ProgressDialogManager.getInstance().progressDialog(DetailedEntryActivity.this);
        listSpineerString=new ArrayList<>();

        dataBaseInsert = new DataBaseInsert(this);

        dataBaseSelect = new DataBaseSelect(this);

        dataBaseDelete = new DataBaseDelete(this);

        alertDialogManager = new AlertDialogManager(this);
        deatilModelList = new ArrayList<>();


        // Prefills the form from the launching screen; a missing extra leaves its field empty, and
        // checkEntry later rejects that.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("PickupReqNo") != null) {
                txtPRSNO.setText(getIntent().getStringExtra("PickupReqNo"));
            }
            if (getIntent().getStringExtra("CCode") != null) {
                txtClient.setText(getIntent().getStringExtra("CCode"));
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Detailed Entry");

            getSupportActionBar().setSubtitle("ECode: "+ SharedPreferenceManger.getEmpID(this));
        }

        // Runs asynchronously, so the spinner has no items until the response arrives.
        getListForSpinner();

        // The saved list is shown on opening only when hasDetailEntries reports rows.
        if (dataBaseSelect.hasDetailEntries()) {

            linearDetail.setVisibility(View.VISIBLE);

            setAdapter();
        }
    }
     /**
      * Fetches product master data with a GET and rebuilds both spinner lists from the
      * ProductMasterTable array. Example: three products give four spinner entries, so spinner
      * position 2 matches listSpinner index 1.
      */
     private void getListForSpinner() {

        pd.show();

        StringRequest stringRequest=new StringRequest(Request.Method.GET, ApplicationUrls.GET_ALL_PROPERTIES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();

                }
                // Cleared first, so a repeated load replaces the entries rather than appending to
                // them.
                listSpinner.clear();
                listSpineerString.clear();
                if (response!=null&&!response.isEmpty()){

                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        if (jsonObject!=null){
                            JSONArray jsonArray=jsonObject.getJSONArray("ProductMasterTable");
                            for (int i=0;i<jsonArray.length();i++){
                                SpineerModel s=new SpineerModel();
                                JSONObject jobj=jsonArray.getJSONObject(i);
                                s.ValuePart=jobj.getString("ValuePart");
                                s.TextPart=jobj.getString("TextPart");
                                listSpinner.add(s);
                            }
                            // Inserted ahead of the products so that position 0 is never a real
                            // product; checkEntry relies on this.
                            listSpineerString.add(0,"Select Product");

                            for (SpineerModel spineerModel : listSpinner) {
                                listSpineerString.add(spineerModel.TextPart);
                            }

                            arrayAdapter=new ArrayAdapter<String>(DetailedEntryActivity.this,android.R.layout.simple_spinner_dropdown_item,listSpineerString);
                            spnProduct.setAdapter(arrayAdapter);



                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        e.getMessage();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The load is not retried here, so the spinner keeps whatever it held before.
                pd.dismiss();
                Toast.makeText(DetailedEntryActivity.this, "Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        });
        // Adding request to request queue
        ApplicationClass.getInstance().addToRequestQueue(stringRequest,TAG);
    }

    private void getControls() {
        txtPRSNO = (EditText) findViewById(R.id.txtPRSNO);
        txtClient = (EditText) findViewById(R.id.txtClient);
        txtZipCode = (EditText) findViewById(R.id.txtZipCode);
        txtCost = (EditText) findViewById(R.id.txtCost);
        txtWeight = (EditText) findViewById(R.id.txtWeight);
        txtAwbNo = (EditText) findViewById(R.id.txtAwbNo);
        spnProduct = (Spinner) findViewById(R.id.spnProduct);
        recycleDetail = (RecyclerView) findViewById(R.id.recycleDetail);
        linearDetail = (LinearLayout) findViewById(R.id.linearDetail);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Up navigation explicitly starts PickUpActivity and closes this screen instead of
            // relying on the back stack.
            case android.R.id.home:
                startActivity(new Intent(this, PickUpActivity.class));
                finish();
                break;

            case R.id.actionSave:

                // Save sends everything in the local store, including rows kept from earlier
                // visits to this screen; an empty store still posts an empty DocumentElement.
                List<DeatilModel> deatilModels = dataBaseSelect.getAllDetailEntries();

                try {
                    saveEntry(convertToxml(deatilModels));
                } catch (IOException e) {
                    // A serialization failure is only logged, and no request is sent.
                    e.printStackTrace();
                }

                break;

            case R.id.actionAdd:



                // Nothing is stored unless every field passes checkEntry.
                if (checkEntry()) {

                    deatilModelList.clear();

                    DeatilModel deatilModel = new DeatilModel();
                    deatilModel.PRSNO = txtPRSNO.getText().toString().trim();
                    deatilModel.Client = txtClient.getText().toString().trim();
                    deatilModel.ZipCode = txtZipCode.getText().toString().trim();
                    // The selected item is the display string, so the row keeps the product's
                    // TextPart rather than its ValuePart.
                    deatilModel.Product = spnProduct.getSelectedItem().toString().trim();
                    deatilModel.Cost = txtCost.getText().toString().trim();
                    deatilModel.Weight = txtWeight.getText().toString().trim();
                    deatilModel.AwbNo = txtAwbNo.getText().toString().trim();
                    // Only a successful insert, meaning any result other than -1, clears the entry
                    // fields and redraws the list; on failure the typed values stay for another
                    // attempt.
                    long insert = dataBaseInsert.addDetailEntryDetail(deatilModel);

                    if (insert != -1) {
                        reSet();
                        setAdapter();
                    }
                }
                break;
        }
        // Every item, handled or not, reports the event as consumed.
        return true;
    }

    /**
     * Builds one Details element per row in list order, each holding ZipCode, Product, Cost,
     * Weight and AwbNo. PRSNO and Client are not written per row, because saveEntry sends them as
     * separate parameters. Example: two stored rows give a DocumentElement with two Details
     * children.
     */
    private String convertToxml(List<DeatilModel> listdata) throws IOException {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        writer = new StringWriter();
        xmlSerializer.setOutput(writer);
        xmlSerializer.startDocument("UTF-16", true);
        xmlSerializer.startTag("", "DocumentElement");
        for (DeatilModel deatilModel : listdata) {
            xmlSerializer.startTag("", "Details");

            xmlSerializer.startTag("", "ZipCode");
            xmlSerializer.text(deatilModel.ZipCode);
            xmlSerializer.endTag("", "ZipCode");


            xmlSerializer.startTag("", "Product");
            xmlSerializer.text(deatilModel.Product);
            xmlSerializer.endTag("", "Product");

            xmlSerializer.startTag("", "Cost");
            xmlSerializer.text(deatilModel.Cost);
            xmlSerializer.endTag("", "Cost");

            xmlSerializer.startTag("", "Weight");
            xmlSerializer.text(deatilModel.Weight);
            xmlSerializer.endTag("", "Weight");

            xmlSerializer.startTag("", "AwbNo");
            xmlSerializer.text(deatilModel.AwbNo);
            xmlSerializer.endTag("", "AwbNo");

            xmlSerializer.endTag("", "Details");

        }
        xmlSerializer.endTag("", "DocumentElement");
        xmlSerializer.endDocument();

        return writer.toString();
    }

    /**
     * Posts the pickup number, client code and XML batch as form parameters; the reply is a JSON
     * array whose first object carries Status and Result.
     */
    private void saveEntry(final String strXml) {
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApplicationUrls.SAVE_PICKUP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                if (response != null && !response.isEmpty()) {
                    try {
                        // Only the first element is read; a Status of "1", in any letter case,
                        // counts as saved.
                        JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                        final boolean saved = jsonObject.getString("Status").equalsIgnoreCase("1");
                        // The rows belong to this pickup, so they go once the server has them.
                        if (saved) {
                            dataBaseDelete.deleteAnyTableData("DetailEntry");
                        }
                        // The server's Result text is shown whether or not the save succeeded.
                        // Only on success does confirming return to PickUpActivity; otherwise the
                        // user stays here with the rows intact.
                        alertDialogManager.showDialog("STATUS", jsonObject.getString("Result"), false, new ICustomClickListener() {
                            @Override
                            public void onClick() {
                                if (saved) {
                                    startActivity(new Intent(DetailedEntryActivity.this, PickUpActivity.class));
                                    finish();
                                }
                            }
                        }, null);
                    } catch (JSONException e) {
                        // A malformed reply shows nothing beyond the dismissed progress dialog,
                        // and the local rows are kept.
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(DetailedEntryActivity.this, "Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley asks for these when it builds the request body, so the pickup number and
            // client code are read from the fields at that moment, not when saveEntry was called.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("PickupReqNo", txtPRSNO.getText().toString().trim());
                params.put("CCode", txtClient.getText().toString().trim());
                params.put("Xml", strXml);
                return params;
            }
        };
        ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
    }


    /**
     * Clears only the per-parcel fields and puts the spinner back on the placeholder; the pickup
     * number and client code stay filled for the next row.
     */
    private void reSet() {
        txtZipCode.getText().clear();
        spnProduct.setSelection(0);
        txtCost.getText().clear();
        txtWeight.getText().clear();
        txtAwbNo.getText().clear();

    }


    /**
     * Re-reads every stored row and replaces the adapter and layout manager on each call, so the
     * list mirrors the local store after an insert; the panel is made visible even when the store
     * is empty.
     */
    private void setAdapter() {

        linearDetail.setVisibility(View.VISIBLE);
        List<DeatilModel> deatilModels = dataBaseSelect.getAllDetailEntries();
        linearLayoutManager = new LinearLayoutManager(this);
        detailAdapter = new DetailAdapter(this, deatilModels);
        recycleDetail.setLayoutManager(linearLayoutManager);
        recycleDetail.setAdapter(detailAdapter);
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * Checks fields in screen order and stops at the first empty one, focusing it. A field whose
     * view is null is not checked. The product must be a real one: neither the "Select Product"
     * placeholder nor no selection at all, as when the product list failed to load.
     */
    private boolean checkEntry() {

        if (txtPRSNO != null && txtPRSNO.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please Enter PRSNO!", Toast.LENGTH_LONG).show();
            txtPRSNO.requestFocusFromTouch();
            return false;
        } else if (txtClient != null && txtClient.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please Enter Client!", Toast.LENGTH_LONG).show();
            txtClient.requestFocusFromTouch();
            return false;
        } else if (txtZipCode != null && txtZipCode.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please Enter ZipCode value!", Toast.LENGTH_LONG).show();
            txtZipCode.requestFocusFromTouch();
            return false;
        } else if (spnProduct != null && spnProduct.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Please Enter Product!", Toast.LENGTH_LONG).show();
            spnProduct.requestFocusFromTouch();
            return false;
        } else if (txtCost != null && txtCost.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please Enter Cost!", Toast.LENGTH_LONG).show();
            txtCost.requestFocusFromTouch();
            return false;
        } else if (txtWeight != null && txtWeight.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please Enter Weight!", Toast.LENGTH_LONG).show();
            txtWeight.requestFocusFromTouch();
            return false;
        } else if (txtAwbNo != null && txtAwbNo.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please Enter AWBNO.!", Toast.LENGTH_LONG).show();
            txtAwbNo.requestFocusFromTouch();
            return false;
        } else {

            return true;
        }
    }


    /**
     * Shows the stored rows and lets each one be deleted after confirmation. It works on the list
     * handed in by setAdapter, not on the activity's deatilModelList field of the same name.
     */
    public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.ViewHolder> {
        public Context context;


        List<DeatilModel> deatilModelList;

        public DetailAdapter(Context context, List<DeatilModel> deatilModelList) {
            this.context = context;
            this.deatilModelList = deatilModelList;
        }


        @Override
        public DetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CardView cv = (CardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.details, parent, false);

            return new ViewHolder(cv);
        }

        @Override
        public void onBindViewHolder(DetailAdapter.ViewHolder holder, final int position) {
            // The row and its position are captured here for the delete listener;
            // notifyDataSetChanged after a delete rebinds the rows, so each listener gets the
            // position in the shortened list.
            final DeatilModel deatilModel = deatilModelList.get(position);

            holder.txt_ZipCode.setText(deatilModel.ZipCode);
            holder.txt_Product.setText(deatilModel.Product);
            holder.txt_Cost.setText(deatilModel.Cost);
            holder.txt_Weight.setText(deatilModel.Weight);
            holder.txt_AwbNo.setText(deatilModel.AwbNo);


            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialogManager.showDialog("Delete", "Do You Want to Delete?", true, new ICustomClickListener() {
                        @Override
                        public void onClick() {

                            // The in-memory list changes only when the database reports at least
                            // one deleted row, which keeps the screen and the store in step.
                            if (dataBaseDelete.deleteDetailDetail(deatilModel._id) > 0) {
                                deatilModelList.remove(position);
                                detailAdapter.notifyDataSetChanged();
                            }

                            // Hides the panel once the last row is gone; this check runs even when
                            // the delete failed.
                            if (deatilModelList.size() == 0) {
                                linearDetail.setVisibility(View.GONE);
                            } else {
                                linearDetail.setVisibility(View.VISIBLE);

                            }
                        }
                    }, new ICustomClickListener() {
                        @Override
                        public void onClick() {

                        }
                    });

                }
            });
        }

        @Override
        public int getItemCount() {
            return deatilModelList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView img_edit;
            ImageView img_delete;
            TextView txt_ZipCode;
            TextView txt_Product;
            TextView txt_Cost;
            TextView txt_Weight;
            TextView txt_AwbNo;


            public ViewHolder(View v) {
                super(v);

                img_edit = (ImageView) v.findViewById(R.id.img_edit);
                img_delete = (ImageView) v.findViewById(R.id.img_delete);

                txt_ZipCode = (TextView) v.findViewById(R.id.txt_ZipCode);
                txt_Product = (TextView) v.findViewById(R.id.txt_Product);
                txt_Cost = (TextView) v.findViewById(R.id.txt_Cost);
                txt_Weight = (TextView) v.findViewById(R.id.txt_Weight);
                txt_AwbNo = (TextView) v.findViewById(R.id.txt_AwbNo);

            }
        }
    }

}
