/*
 * Shows delivery lists in three swipeable tabs (pending, delivered and undelivered), each backed
 * by a fragment that fetches its own list. Each fragment checks connectivity when its view is
 * created, when the refresh button is tapped and on pull-to-refresh, then clears its list and
 * sends a Volley GET to one shared endpoint, with the device ID and a CallType of 1, 2 or 3 in the
 * request headers. The JSON array reply becomes PendingDeliveryModel rows, and each row's HTML is
 * rendered in a WebView card, while a total-records label and a no-records panel show the outcome.
 * Only the pending tab adds row buttons that open DetailsActivity or place a phone call behind
 * runtime permissions. The activity keeps a location-provider receiver registered between onStart
 * and onStop, and both Up and Back return to DashboardActivity.
 */
package sipl.atoexpress.baseactivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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
import sipl.atoexpress.Models.PendingDeliveryModel;
import sipl.atoexpress.R;
import sipl.atoexpress.SharedPreferences.SharedPreferenceManger;
import sipl.atoexpress.basehelper.AlertDialogManager;
import sipl.atoexpress.basehelper.ConnectionDetector;
import sipl.atoexpress.basehelper.ICustomClickListener;
import sipl.atoexpress.broadCast.LocationServicesReceiver;

/**
 * Hosts the toolbar, the tab strip and the ViewPager, and owns the broadcast receiver lifetime;
 * the list logic lives entirely in the nested fragments.
 */
public class DeliveryActivity extends AppCompatActivity {

    /**
     * Supplies the three tab fragments to mViewPager; created once in onCreate and bound to the
     * activity's support fragment manager.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    /**
     * Created in onCreate and registered or unregistered in the onStart/onStop pair, so it only
     * receives provider-change broadcasts while the activity is visible.
     */
    LocationServicesReceiver locationServicesReceiver;
    IntentFilter intentFilter;

    /**
     * Order matters here: the layout must be set before any findViewById, and the toolbar must
     * become the support action bar before getSupportActionBar can return it.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);


        // Must be non-null before onStart runs, because onStart and onStop both skip registration
        // when it is null.
        locationServicesReceiver = new LocationServicesReceiver();
        intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);

        // getSupportActionBar returns null until a toolbar is installed this way, which is why the
        // following block is guarded.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar()!=null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Delivery List");
            // The subtitle reads the employee ID from shared preferences each time the activity is
            // created, so a changed ID appears only after the next onCreate.
            getSupportActionBar().setSubtitle("ECode: "+SharedPreferenceManger.getEmpID(DeliveryActivity.this));
        }

        // The adapter asks the activity's fragment manager for existing fragments before calling
        // getItem, so tab fragments survive page swipes rather than being rebuilt each time.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Two listeners keep tabs and pager in sync in both directions: swiping moves the tab
        // indicator, and tapping a tab moves the pager.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

    }

    /**
     * Only the Up arrow has behaviour; any other menu item is still reported as handled by
     * returning true, so it is never passed on to default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Starting DashboardActivity and finishing this one means Up never lands on whatever
            // screen opened this activity.
            startActivity(new Intent(DeliveryActivity.this, DashboardActivity.class));
            finish();
            return true;
        } else {
            return true;
        }

    }

    /**
     * The filter is built fresh here for the same provider-change action; registering in onStart
     * keeps every registration matched by the unregister in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (locationServicesReceiver!=null)
            registerReceiver(locationServicesReceiver,new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, so this call relies on onStart
     * having registered the same non-null receiver.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        if (locationServicesReceiver!=null)
            unregisterReceiver(locationServicesReceiver);
    }


    /**
     * The pending tab; the PermissionsDispatcher annotation generates
     * PlaceholderFragmentPermissionsDispatcher, which the call button and
     * onRequestPermissionsResult go through.
     */
    @RuntimePermissions
    public static class PlaceholderFragment extends Fragment {
        /**
         * Argument key under which newInstance stores the tab position.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Tag attached to each Volley request this fragment queues through ApplicationClass.
         */
        private static final String TAG = "DeliveryActivity$PlaceholderFragment";

        /**
         * Created in onCreateView, so the permission rationale and never-ask-again dialogs can
         * only be shown after the view exists.
         */
        AlertDialogManager alert;

        LinearLayout llRefresh, llNoRecords, llSearch;
        TextView txtDate, txtTotalRecords;
        SwipeRefreshLayout srlDelivery;
        RecyclerView recyclerViewPending;

        /**
         * The one list instance shared with PendingAdapter: getPacketInfoOnIEMI clears and refills
         * it, and the adapter reads the same object, so clearing it empties the visible rows.
         */
        List<PendingDeliveryModel> pendingDeliveryModelList;

        /**
         * Built in onCreateView but attached to the RecyclerView only when a response yields at
         * least one row.
         */
        private LinearLayoutManager linearLayoutManager;


        /**
         * Android re-creates fragments through this no-argument constructor, which is why
         * arguments go through newInstance instead.
         */
        public PlaceholderFragment() {
        }

        /**
         * Stores the position in the fragment's arguments bundle, which survives re-creation,
         * unlike constructor parameters.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * getControls must run first because every later line touches a bound view, and the list
         * must exist before any listener reads its size; the method ends by starting the first
         * fetch.
         */
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            final View rootView = inflater.inflate(R.layout.fragment_pending_delivery, container, false);

            getControls(rootView);
            alert = new AlertDialogManager(getActivity());

            final Date currentTime = new Date();
            pendingDeliveryModelList = new ArrayList<>();

            // The pattern gives a two-digit day, an English three-letter month and a four-digit
            // year; pinning Locale.ENGLISH keeps the month text fixed whatever the device
            // language.
            final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            String dateNow = sdf.format(currentTime);
            txtDate.setText(dateNow);

            // Vertical with reverseLayout false, so the first JSON element appears at the top.
            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            // The refresh button and the swipe gesture run identical logic: fetch when online,
            // otherwise show the offline state.
            llRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                        srlDelivery.setRefreshing(true);
                        getPacketInfoOnIEMI();
                    } else {
                        // When offline the count shows the list as it currently stands, which may
                        // still hold rows from an earlier successful fetch, while the list view is
                        // hidden behind the no-records panel.
                        Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                        txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                        llNoRecords.setVisibility(View.VISIBLE);
                        recyclerViewPending.setVisibility(View.GONE);
                    }
                }
            });

            // The layout already shows its spinner when the user swipes, so setRefreshing(true)
            // here only matters if it was cleared; the response and error listeners turn it off.
            srlDelivery.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                        srlDelivery.setRefreshing(true);
                        getPacketInfoOnIEMI();
                    } else {
                        Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                        txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                        llNoRecords.setVisibility(View.VISIBLE);
                        recyclerViewPending.setVisibility(View.GONE);
                    }
                }
            });

            // Runs on every onCreateView, so the list is reloaded whenever the pager re-creates
            // this fragment's view, not only on first display.
            if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                srlDelivery.setRefreshing(true);
                getPacketInfoOnIEMI();
            } else {
                Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                llNoRecords.setVisibility(View.VISIBLE);
                recyclerViewPending.setVisibility(View.GONE);
            }

            return rootView;
        }

        /**
         * Binds the layout's views into fields; each ID must exist in fragment_pending_delivery or
         * the cast result is null and later calls fail.
         */
        private void getControls(View rootView) {

            txtDate = (TextView) rootView.findViewById(R.id.txtDate);

            txtTotalRecords = (TextView) rootView.findViewById(R.id.txtTotalRecords);

            llRefresh = (LinearLayout) rootView.findViewById(R.id.llRefresh);

            llNoRecords = (LinearLayout) rootView.findViewById(R.id.llNoRecords);

            llSearch = (LinearLayout) rootView.findViewById(R.id.llSearch);

            recyclerViewPending = (RecyclerView) rootView.findViewById(R.id.recyclerViewPending);

            srlDelivery = (SwipeRefreshLayout) rootView.findViewById(R.id.srlDelivery);
        }

        // CallType  1 For Pending
        private void getPacketInfoOnIEMI() {

            // Clearing before the request and notifying the existing adapter (which shares this
            // list) removes stale rows at once, so a failed request leaves an empty list and a
            // count of 0.
            pendingDeliveryModelList.clear();
            if (recyclerViewPending.getAdapter() != null) {
                recyclerViewPending.getAdapter().notifyDataSetChanged();
            }


            // The endpoint takes its inputs as HTTP headers, supplied by the getHeaders override
            // below, not as URL parameters.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, ApplicationUrls.GET_PACKET_INFO_ON_IMEI,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // The spinner is stopped before any parsing, so it clears even when a
                            // null or empty response skips the rest.
                            if (srlDelivery.isRefreshing()) {
                                srlDelivery.setRefreshing(false);
                            }

                            // A null response changes nothing beyond the spinner, so the views
                            // keep whatever state they had before the fetch started.
                            if (response != null) {
                                if (!response.isEmpty()) {

                                    try {
                                        // An empty array makes getJSONObject(0) throw; the catch
                                        // below then leaves the list empty, and the size check
                                        // shows the no-records panel with a count of 0.
                                        JSONArray array = new JSONArray(response);
                                        // The server signals a failure by putting an "Error" key
                                        // in the first element; the early return skips adapter
                                        // setup so the list stays hidden.
                                        if (array.getJSONObject(0).has("Error")) {
                                            llNoRecords.setVisibility(View.VISIBLE);
                                            recyclerViewPending.setVisibility(View.GONE);
                                            txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                                            return;
                                        } else {
                                            // getString throws on a missing key, and the catch
                                            // ends parsing there. For example, in a three-element
                                            // array whose second element lacks "Phone", only the
                                            // first row survives and the count shows 1.
                                            for (int i = 0; i < array.length(); i++) {
                                                PendingDeliveryModel pendingDeliveryModel = new PendingDeliveryModel();

                                                JSONObject jsonObject = array.getJSONObject(i);
                                                pendingDeliveryModel.AwbNo = jsonObject.getString("AwbNo");
                                                pendingDeliveryModel.RunSheetNo = jsonObject.getString("RunSheetNo");
                                                pendingDeliveryModel.Phone = jsonObject.getString("Phone");
                                                pendingDeliveryModel.HtmlField = jsonObject.getString("HTMLField");
                                                pendingDeliveryModel.CODCash = jsonObject.getString("CODCash");
                                                pendingDeliveryModel.FODCAsh = jsonObject.getString("FODCash");
                                                pendingDeliveryModel.ToPayCash = jsonObject.getString("ToPayCash");

                                                pendingDeliveryModelList.add(pendingDeliveryModel);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // A new PendingAdapter is created on every successful
                                    // response, and the stored layout manager is reattached to the
                                    // same RecyclerView each time.
                                    if (pendingDeliveryModelList.size() > 0) {

                                        recyclerViewPending.setLayoutManager(linearLayoutManager);
                                        PendingAdapter pendingAdapter = new PendingAdapter(getActivity(), pendingDeliveryModelList);
                                        recyclerViewPending.setAdapter(pendingAdapter);
                                        pendingAdapter.notifyDataSetChanged();

                                        txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                                        recyclerViewPending.setVisibility(View.VISIBLE);
                                        llNoRecords.setVisibility(View.GONE);
                                    } else {
                                        // Reached when parsing produced no rows, such as after a
                                        // JSONException on the first element, so the total label
                                        // reads 0.
                                        txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                                        llNoRecords.setVisibility(View.VISIBLE);
                                        recyclerViewPending.setVisibility(View.GONE);
                                    }
                                } else {
                                    // An empty but non-null body is treated like no data: the
                                    // count is shown and the list is hidden.
                                    txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                                    llNoRecords.setVisibility(View.VISIBLE);
                                    recyclerViewPending.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                // On a network or HTTP failure the list is already cleared, so the total reads 0
                // and only the no-records panel is visible.
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (srlDelivery.isRefreshing()) {
                        srlDelivery.setRefreshing(false);
                    }

                    txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                    llNoRecords.setVisibility(View.VISIBLE);
                    recyclerViewPending.setVisibility(View.GONE);
                }
            }

            ) {
                // Volley calls this when it sends the request, so getDeviceId runs then rather
                // than when the request is built.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    // The value is null when READ_PHONE_STATE is not granted and empty when the
                    // telephony lookup throws; either way it goes into the header map unchanged.
                    params.put("IEMINo", getDeviceId());
                    // CallType 1 selects the pending list; the other two fragments send 2 and 3 to
                    // the same URL, and the two blank keys are sent empty for list requests.
                    params.put("CallType", "1");
                    params.put("AwbNo", "");
                    params.put("RunSheetNo", "");

                    return params;
                }
            };

            // The request runs on the application-wide queue, and its callbacks come back on the
            // main thread, where the views are updated.
            ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
        }

        /**
         * Has three outcomes: null when READ_PHONE_STATE is missing, the telephony device ID when
         * granted, or an empty string if a SecurityException is thrown and logged.
         */
        public String getDeviceId() {
            String deviceId = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager)this.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                // The permission is checked before getDeviceId because that call needs
                // READ_PHONE_STATE; returning null skips the call entirely.
                if (ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                    return null;
                deviceId = telephonyManager.getDeviceId();

            } catch (SecurityException e) {
                Log.e("Error ", e.getMessage());
            }
            return deviceId;
        }


        /**
         * Reached through the generated dispatcher only once both CALL_PHONE and READ_PHONE_STATE
         * are granted; it rejects a null or blank number with a toast before building the call
         * intent.
         */
        @NeedsPermission({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
        public void callPhone(final Context context, final PendingDeliveryModel pendingDeliveryModel) {

            if (pendingDeliveryModel.Phone == null) {
                Toast.makeText(getActivity(), "Not a valid phone number.", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // trim() means a number made only of spaces is rejected the same way as null.
                if (pendingDeliveryModel.Phone.trim().isEmpty()) {
                    Toast.makeText(getActivity(), "Not a valid phone number.", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            Toast.makeText(context, "calling... " + pendingDeliveryModel.Phone, Toast.LENGTH_SHORT).show();

            String number = pendingDeliveryModel.Phone == null ? "" : pendingDeliveryModel.Phone;

            // ACTION_CALL dials immediately instead of opening the dialer, which is why CALL_PHONE
            // is required; FLAG_ACTIVITY_NEW_TASK allows starting it from a non-activity context.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("tel:" + number));
            // This repeats the permission check right at the startActivity call, and the call is
            // silently skipped if the permission has been revoked since the dispatcher granted it.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            context.startActivity(intent);


        }


        /**
         * Runs when Android advises explaining the request: the positive button resumes the
         * permission prompt, while the negative button cancels it and closes the whole
         * DeliveryActivity.
         */
        @OnShowRationale({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
        void callPhoneOnShowRationale(final PermissionRequest request) {
            alert.showDialog("App Permission Required", "Phone permission required for calling.", true, new ICustomClickListener() {
                @Override
                public void onClick() {
                    request.proceed();
                }
            }, new ICustomClickListener() {
                @Override
                public void onClick() {
                    request.cancel();
                    getActivity().finish();
                }
            });
        }

        /**
         * Any denial of the call permissions finishes the hosting activity, not just the fragment.
         */
        @OnPermissionDenied({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
        void callPhoneOnPermissionDenied() {
            Toast.makeText(getActivity(), "Phone permission denied.", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        /**
         * Once the user has chosen never ask again, the system prompt cannot be shown, so the
         * positive action opens this app's settings page and finishes the activity; no negative
         * listener is passed.
         */
        @OnNeverAskAgain({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
        void callPhoneOnNeverAskAgain() {
            alert.showDialog("App Permission Required", "Phone permission denied with never ask again.", true, new ICustomClickListener() {
                @Override
                public void onClick() {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package-scheme URI built from this app's package name tells the settings
                    // screen which app's details page to open.
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    getActivity().finish();
                }
            }, null);
        }

        /**
         * Forwards the result to the generated dispatcher, which calls callPhone, the denied
         * handler or the never-ask-again handler depending on grantResults; the lint suppression
         * covers the check for this forwarding.
         */
        @SuppressLint("NeedOnRequestPermissionsResult")
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PlaceholderFragmentPermissionsDispatcher.onRequestPermissionsResult(PlaceholderFragment.this, requestCode, grantResults);
        }

        /**
         * A non-static inner class, so its click handlers can call the fragment's getActivity,
         * getDeviceId and startActivity; it renders the list it is given without copying it.
         */
        public class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ViewHolder> {

            Context c;
            List<PendingDeliveryModel> html;

            /**
             * Caches the WebView and both buttons of one pendingdelivery card so binding does not
             * repeat findViewById.
             */
            class ViewHolder extends RecyclerView.ViewHolder {

                WebView tvInfo;
                Button btnCall, btnDetail;

                public ViewHolder(View itemView) {
                    super(itemView);

                    tvInfo = (WebView) itemView.findViewById(R.id.tvInfo);
                    btnCall = (Button) itemView.findViewById(R.id.btnCall);
                    btnDetail = (Button) itemView.findViewById(R.id.btnDetail);
                }
            }

            /**
             * Private, so only code in this file can construct it, which the response handler does
             * after each successful fetch.
             */
            private PendingAdapter(Context c, List<PendingDeliveryModel> html) {
                this.c = c;
                this.html = html;
            }

            /**
             * The cast requires the root element of pendingdelivery to be a CardView, otherwise a
             * ClassCastException is thrown.
             */
            @Override
            public PendingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                CardView v = (CardView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.pendingdelivery, parent, false);

                return new PendingAdapter.ViewHolder(v);
            }

            /**
             * Each bind replaces both click listeners, so a recycled holder always acts on the
             * model at its current position, captured as the final local.
             */
            @Override
            public void onBindViewHolder(PendingAdapter.ViewHolder holder, int position) {
                final PendingDeliveryModel pendingDeliveryModel = html.get(position);
                // A null base URL and a null history URL with text/html and UTF-8 render the
                // server-supplied HTML as a standalone page inside each card.
                holder.tvInfo.loadDataWithBaseURL(null, pendingDeliveryModel.HtmlField, "text/html", "utf-8", null);

                holder.btnDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Passes the airway bill number, run sheet number, the device ID (read at
                        // click time, possibly null) and the row HTML as extras under these exact
                        // keys.
                        final Intent intent = new Intent(getActivity(), DetailsActivity.class);
                        intent.putExtra("AwbNo", pendingDeliveryModel.AwbNo);
                        intent.putExtra("RunSheetNo", pendingDeliveryModel.RunSheetNo);
                        intent.putExtra("IEMINo", getDeviceId());
                        intent.putExtra("Html", pendingDeliveryModel.HtmlField);
                        startActivity(intent);
                        // Finishing DeliveryActivity removes it from the back stack, so leaving
                        // DetailsActivity cannot return here unless that activity opens it again.
                        getActivity().finish();
                    }
                });

                holder.btnCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The generated method calls callPhone directly when both permissions are
                        // already granted, and otherwise requests them, routing the outcome
                        // through the annotated handlers above.
                        PlaceholderFragmentPermissionsDispatcher.callPhoneWithPermissionCheck(PlaceholderFragment.this, c, pendingDeliveryModel);
                    }
                });

            }

            /**
             * Reads the shared list's size, so clearing that list and calling notifyDataSetChanged
             * empties the view without a new adapter.
             */
            @Override
            public int getItemCount() {
                return html.size();
            }

            /**
             * Returns the default type, so every row uses the single pendingdelivery layout.
             */
            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }
        }
    }


    /**
     * The delivered tab: it follows the same fetch-and-display flow as the pending tab with
     * CallType 2, but keeps only each row's HTML and has no buttons or permission handlers.
     */
    public static class PlaceholderFragmentDelivered extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        private static final String TAG = "DeliveryActivity$PlaceholderFragmentDelivered";

        AlertDialogManager alert = new AlertDialogManager(getActivity());

        LinearLayout llRefresh, llNoRecords, llSearch;
        TextView txtDate, txtTotalRecords;
        SwipeRefreshLayout srlDelivery;
        RecyclerView recyclerViewDelivered;

        /**
         * Shared with DeliveredAdapter in the same way as in the pending tab; cleared and refilled
         * on each fetch.
         */
        List<PendingDeliveryModel> pendingDeliveryModelList;

        LinearLayoutManager linearLayoutManager;


        public PlaceholderFragmentDelivered() {
        }

        public static PlaceholderFragmentDelivered newInstance(int sectionNumber) {
            PlaceholderFragmentDelivered fragment = new PlaceholderFragmentDelivered();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Same setup order as the pending tab: bind views, create the list, show today's date,
         * wire both refresh triggers, then fetch immediately if online.
         */
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            final View rootView = inflater.inflate(R.layout.fragment_delivered_delivery, container, false);

            getControls(rootView);

            final Date currentTime = new Date();
            pendingDeliveryModelList = new ArrayList<>();

            final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            String dateNow = sdf.format(currentTime);
            txtDate.setText(dateNow);

            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            // Tapping refresh while offline shows the no-records panel and the current count,
            // without clearing any rows already in the list.
            llRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                        srlDelivery.setRefreshing(true);
                        getPacketDeliveredInfoOnIEMI();
                    } else {
                        Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                        txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                        llNoRecords.setVisibility(View.VISIBLE);
                        recyclerViewDelivered.setVisibility(View.GONE);
                    }
                }
            });

            srlDelivery.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                        srlDelivery.setRefreshing(true);
                        getPacketDeliveredInfoOnIEMI();
                    } else {
                        Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                        txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                        llNoRecords.setVisibility(View.VISIBLE);
                        recyclerViewDelivered.setVisibility(View.GONE);
                    }
                }
            });

            // This fetch runs each time the pager re-creates this page's view.
            if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                srlDelivery.setRefreshing(true);
                getPacketDeliveredInfoOnIEMI();
            } else {
                Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                llNoRecords.setVisibility(View.VISIBLE);
                recyclerViewDelivered.setVisibility(View.GONE);
            }
            return rootView;
        }

        /**
         * IDs must exist in fragment_delivered_delivery; the list view here is
         * recyclerViewDelivered.
         */
        private void getControls(View rootView) {

            txtDate = (TextView) rootView.findViewById(R.id.txtDate);

            txtTotalRecords = (TextView) rootView.findViewById(R.id.txtTotalRecords);

            llRefresh = (LinearLayout) rootView.findViewById(R.id.llRefresh);

            llNoRecords = (LinearLayout) rootView.findViewById(R.id.llNoRecords);

            llSearch = (LinearLayout) rootView.findViewById(R.id.llSearch);

            recyclerViewDelivered = (RecyclerView) rootView.findViewById(R.id.recyclerViewDelivered);

            srlDelivery = (SwipeRefreshLayout) rootView.findViewById(R.id.srlDelivery);
        }


        // CallType  2 For Delivered
        private void getPacketDeliveredInfoOnIEMI() {

            // Emptying the shared list and notifying any existing adapter hides old delivered rows
            // while the new request is in flight.
            pendingDeliveryModelList.clear();
            if (recyclerViewDelivered.getAdapter() != null) {
                recyclerViewDelivered.getAdapter().notifyDataSetChanged();
            }


            // Same endpoint and header scheme as the pending tab; only the CallType header
            // differs.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, ApplicationUrls.GET_PACKET_INFO_ON_IMEI,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if (srlDelivery.isRefreshing()) {
                                srlDelivery.setRefreshing(false);
                            }

                            if (response != null) {
                                if (!response.isEmpty()) {

                                    try {
                                        JSONArray array = new JSONArray(response);
                                        // A first element carrying "Error" ends handling with the
                                        // panel shown and a count of 0, since the list was cleared
                                        // before the request.
                                        if (array.getJSONObject(0).has("Error")) {
                                            llNoRecords.setVisibility(View.VISIBLE);
                                            recyclerViewDelivered.setVisibility(View.GONE);
                                            txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                                            return;
                                        } else {
                                            // Only "HTMLField" is read, so every other field of
                                            // each model keeps its default value; a missing key
                                            // stops parsing at that element, and earlier rows
                                            // remain.
                                            for (int i = 0; i < array.length(); i++) {
                                                PendingDeliveryModel pendingDeliveryModel = new PendingDeliveryModel();

                                                JSONObject jsonObject = array.getJSONObject(i);
                                                pendingDeliveryModel.HtmlField = jsonObject.getString("HTMLField");
                                                pendingDeliveryModelList.add(pendingDeliveryModel);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Any parsed row makes the list visible under a freshly
                                    // created DeliveredAdapter; zero rows falls back to the
                                    // no-records panel.
                                    if (pendingDeliveryModelList.size() > 0) {

                                        recyclerViewDelivered.setLayoutManager(linearLayoutManager);
                                        DeliveredAdapter deliveredAdapter = new DeliveredAdapter(getActivity(), pendingDeliveryModelList);
                                        recyclerViewDelivered.setAdapter(deliveredAdapter);
                                        deliveredAdapter.notifyDataSetChanged();

                                        txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                                        recyclerViewDelivered.setVisibility(View.VISIBLE);
                                        llNoRecords.setVisibility(View.GONE);
                                    } else {
                                        txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                                        llNoRecords.setVisibility(View.VISIBLE);
                                        recyclerViewDelivered.setVisibility(View.GONE);
                                    }
                                } else {
                                    txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                                    llNoRecords.setVisibility(View.VISIBLE);
                                    recyclerViewDelivered.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (srlDelivery.isRefreshing()) {
                        srlDelivery.setRefreshing(false);
                    }

                    txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                    llNoRecords.setVisibility(View.VISIBLE);
                    recyclerViewDelivered.setVisibility(View.GONE);
                }
            }

            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    params.put("IEMINo", getDeviceId());
                    params.put("CallType", "2");
                    params.put("AwbNo", "");
                    params.put("RunSheetNo", "");

                    return params;
                }
            };

            ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
        }

        /**
         * Unlike the pending tab, this catches any Exception, so a failing lookup logs and returns
         * an empty string, while a missing READ_PHONE_STATE still returns null.
         */
        public String getDeviceId() {
            String deviceId = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager)this.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                if (ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                    return null;
                deviceId = telephonyManager.getDeviceId();

            } catch (Exception e) {
                Log.e("Error ", e.getMessage());
            }

            return deviceId;
        }




        /**
         * Shows one HTML card per delivered row, using the list passed in by reference; it has no
         * click handlers.
         */
        public class DeliveredAdapter extends RecyclerView.Adapter<DeliveredAdapter.ViewHolder> {

            Context c;
            List<PendingDeliveryModel> html;

            /**
             * Holds only the WebView of a delivereddelivery card.
             */
            class ViewHolder extends RecyclerView.ViewHolder {
                WebView tvInfo;

                public ViewHolder(View itemView) {
                    super(itemView);
                    tvInfo = (WebView) itemView.findViewById(R.id.tvInfo);
                }
            }

            public DeliveredAdapter(Context c, List<PendingDeliveryModel> html) {
                this.c = c;
                this.html = html;
            }

            /**
             * The root element of delivereddelivery must be a CardView for this cast to succeed.
             */
            @Override
            public DeliveredAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                CardView v = (CardView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.delivereddelivery, parent, false);

                return new DeliveredAdapter.ViewHolder(v);
            }

            /**
             * Loads the row's HTML with a null base URL, so relative links and resources in it
             * have no origin to resolve against.
             */
            @Override
            public void onBindViewHolder(DeliveredAdapter.ViewHolder holder, int position) {
                PendingDeliveryModel pendingDeliveryModel = html.get(position);
                holder.tvInfo.loadDataWithBaseURL(null, pendingDeliveryModel.HtmlField, "text/html", "utf-8", null);
            }

            /**
             * Counts the shared list, so it follows every clear and refill done by the fetch
             * method.
             */
            @Override
            public int getItemCount() {
                return html.size();
            }

            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }
        }
    }


    /**
     * The undelivered tab: the same flow as the delivered tab, with CallType 3, its own layouts
     * and HTML-only rows.
     */
    public static class PlaceholderFragmentUnDelivered extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        private static final String TAG = "DeliveryActivity$PlaceholderFragmentUnDelivered";

        LinearLayout llRefresh, llNoRecords, llSearch;
        TextView txtDate, txtTotalRecords;
        SwipeRefreshLayout srlDelivery;
        RecyclerView recyclerViewUnDelivered;

        /**
         * Shared with UnDeliveredAdapter; cleared at the start of each fetch and refilled from the
         * response.
         */
        List<PendingDeliveryModel> pendingDeliveryModelList;

        LinearLayoutManager linearLayoutManager;


        public PlaceholderFragmentUnDelivered() {
        }

        public static PlaceholderFragmentUnDelivered newInstance(int sectionNumber) {
            PlaceholderFragmentUnDelivered fragment = new PlaceholderFragmentUnDelivered();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Same order of steps as the other two tabs: views are bound before use, and the list
         * exists before either refresh listener can read its size.
         */
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

            final View rootView = inflater.inflate(R.layout.fragment_undelivered_delivery, container, false);

            getControls(rootView);

            final Date currentTime = new Date();
            pendingDeliveryModelList = new ArrayList<>();

            final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            String dateNow = sdf.format(currentTime);
            txtDate.setText(dateNow);

            linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            llRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                        srlDelivery.setRefreshing(true);
                        getPacketUnDeliveredInfoOnIEMI();
                    } else {
                        Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                        txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                        llNoRecords.setVisibility(View.VISIBLE);
                        recyclerViewUnDelivered.setVisibility(View.GONE);
                    }
                }
            });

            srlDelivery.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                        srlDelivery.setRefreshing(true);
                        getPacketUnDeliveredInfoOnIEMI();
                    } else {
                        Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                        txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                        llNoRecords.setVisibility(View.VISIBLE);
                        recyclerViewUnDelivered.setVisibility(View.GONE);
                    }
                }
            });

            // The first fetch runs only when ConnectionDetector reports connectivity; otherwise
            // the offline state shows a count of 0 for the new list.
            if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                srlDelivery.setRefreshing(true);
                getPacketUnDeliveredInfoOnIEMI();
            } else {
                Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
                txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                llNoRecords.setVisibility(View.VISIBLE);
                recyclerViewUnDelivered.setVisibility(View.GONE);
            }

            return rootView;
        }

        /**
         * IDs must exist in fragment_undelivered_delivery; the list view here is
         * recyclerViewUnDelivered.
         */
        private void getControls(View rootView) {

            txtDate = (TextView) rootView.findViewById(R.id.txtDate);

            txtTotalRecords = (TextView) rootView.findViewById(R.id.txtTotalRecords);

            llRefresh = (LinearLayout) rootView.findViewById(R.id.llRefresh);

            llNoRecords = (LinearLayout) rootView.findViewById(R.id.llNoRecords);

            llSearch = (LinearLayout) rootView.findViewById(R.id.llSearch);

            recyclerViewUnDelivered = (RecyclerView) rootView.findViewById(R.id.recyclerViewUnDelivered);

            srlDelivery = (SwipeRefreshLayout) rootView.findViewById(R.id.srlDelivery);
        }


        // CallType  3 For UnDelivered
        private void getPacketUnDeliveredInfoOnIEMI() {

            // Clearing first means a later error or empty reply shows a count of 0, not the
            // previous result.
            pendingDeliveryModelList.clear();
            if (recyclerViewUnDelivered.getAdapter() != null) {
                recyclerViewUnDelivered.getAdapter().notifyDataSetChanged();
            }


            // The same URL as the other tabs; the header map below decides which list the server
            // returns.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, ApplicationUrls.GET_PACKET_INFO_ON_IMEI,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if (srlDelivery.isRefreshing()) {
                                srlDelivery.setRefreshing(false);
                            }

                            if (response != null) {
                                if (!response.isEmpty()) {

                                    try {
                                        JSONArray array = new JSONArray(response);
                                        // The "Error" marker is checked only on the first element;
                                        // a reply without it is treated as a data array.
                                        if (array.getJSONObject(0).has("Error")) {
                                            llNoRecords.setVisibility(View.VISIBLE);
                                            recyclerViewUnDelivered.setVisibility(View.GONE);
                                            txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                                            return;
                                        } else {
                                            // Each element becomes a model with only its HTML set,
                                            // so list order follows the JSON array order.
                                            for (int i = 0; i < array.length(); i++) {
                                                PendingDeliveryModel pendingDeliveryModel = new PendingDeliveryModel();

                                                JSONObject jsonObject = array.getJSONObject(i);
                                                pendingDeliveryModel.HtmlField = jsonObject.getString("HTMLField");
                                                pendingDeliveryModelList.add(pendingDeliveryModel);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // A new UnDeliveredAdapter and the stored layout manager are
                                    // attached on each response that yields rows.
                                    if (pendingDeliveryModelList.size() > 0) {

                                        recyclerViewUnDelivered.setLayoutManager(linearLayoutManager);
                                        UnDeliveredAdapter unDeliveredAdapter = new UnDeliveredAdapter(getActivity(), pendingDeliveryModelList);
                                        recyclerViewUnDelivered.setAdapter(unDeliveredAdapter);
                                        unDeliveredAdapter.notifyDataSetChanged();

                                        txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                                        recyclerViewUnDelivered.setVisibility(View.VISIBLE);
                                        llNoRecords.setVisibility(View.GONE);
                                    } else {
                                        txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                                        llNoRecords.setVisibility(View.VISIBLE);
                                        recyclerViewUnDelivered.setVisibility(View.GONE);
                                    }
                                } else {
                                    txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                                    llNoRecords.setVisibility(View.VISIBLE);
                                    recyclerViewUnDelivered.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (srlDelivery.isRefreshing()) {
                        srlDelivery.setRefreshing(false);
                    }

                    txtTotalRecords.setText("Total Records " + pendingDeliveryModelList.size());
                    llNoRecords.setVisibility(View.VISIBLE);
                    recyclerViewUnDelivered.setVisibility(View.GONE);
                }
            }

            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    params.put("IEMINo", getDeviceId());
                    params.put("CallType", "3");
                    params.put("AwbNo", "");
                    params.put("RunSheetNo", "");

                    return params;
                }
            };

            ApplicationClass.getInstance().addToRequestQueue(stringRequest, TAG);
        }

        /**
         * The same three outcomes as the delivered tab's version: null without READ_PHONE_STATE,
         * an empty string after a logged exception, otherwise the telephony device ID.
         */
        public String getDeviceId() {
            String deviceId = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager)this.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                if (ActivityCompat.checkSelfPermission(this.getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                    return null;
                deviceId = telephonyManager.getDeviceId();

            } catch (Exception e) {
                Log.e("Error ", e.getMessage());
            }

            return deviceId;
        }


        /**
         * Renders each undelivered row's HTML in a card and shares its list with the fragment.
         */
        public class UnDeliveredAdapter extends RecyclerView.Adapter<UnDeliveredAdapter.ViewHolder> {

            Context c;
            List<PendingDeliveryModel> html;

            class ViewHolder extends RecyclerView.ViewHolder {
                WebView tvInfo;

                public ViewHolder(View itemView) {
                    super(itemView);
                    tvInfo = (WebView) itemView.findViewById(R.id.tvInfo);
                }
            }

            public UnDeliveredAdapter(Context c, List<PendingDeliveryModel> html) {
                this.c = c;
                this.html = html;
            }

            /**
             * The root element of deliveryundeliverd must be a CardView for this cast to succeed.
             */
            @Override
            public UnDeliveredAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                CardView v = (CardView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.deliveryundeliverd, parent, false);

                return new UnDeliveredAdapter.ViewHolder(v);
            }

            /**
             * Binding loads only the HTML; rows have no buttons, so nothing else needs resetting
             * on recycled holders.
             */
            @Override
            public void onBindViewHolder(UnDeliveredAdapter.ViewHolder holder, int position) {
                PendingDeliveryModel pendingDeliveryModel = html.get(position);
                holder.tvInfo.loadDataWithBaseURL(null, pendingDeliveryModel.HtmlField, "text/html", "utf-8", null);
            }

            @Override
            public int getItemCount() {
                return html.size();
            }

            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }
        }
    }


    /**
     * A non-static inner class of the activity; the pager calls getItem only when its fragment
     * manager has no fragment yet for a position.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Fixes the tab order: position 0 is pending, 1 is delivered and 2 is undelivered.
            switch (position){
                case 0:
                    return PlaceholderFragment.newInstance(0);
                case 1:
                    return PlaceholderFragmentDelivered.newInstance(1);
                case 2:
                    return PlaceholderFragmentUnDelivered.newInstance(2);
            }

            // Only reached for a position outside 0 to 2, which a count of 3 keeps the pager from
            // requesting.
            return PlaceholderFragment.newInstance(position);
        }

        /**
         * Three pages, so the pager only asks getItem for positions 0, 1 and 2.
         */
        @Override
        public int getCount() {
            return 3;
        }

    }

    /**
     * Back behaves like Up: it always opens DashboardActivity and finishes this activity, rather
     * than returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(DeliveryActivity.this, DashboardActivity.class));
        finish();
    }
}
