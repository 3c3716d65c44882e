/*
 * Shows the signed-in employee's pickups in two swipeable tabs: pending requests and ones already
 * picked up. The activity links a ViewPager to a TabLayout, and SectionsPagerAdapter builds one
 * fragment per tab. Each fragment fetches its rows with a Volley GET that sends the device ID in
 * an IEMINo header. It parses the JSON array reply into models and switches between a RecyclerView
 * and a no-records panel, with the count shown in txtTotalRecords. A pending row opens the
 * detailed or summarized entry screen and closes this activity; back and the home button return to
 * DashboardActivity.
 */
package sipl.atoexpress.baseactivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import sipl.atoexpress.ApplicationClass.ApplicationClass;
import sipl.atoexpress.ApplicationURLS.ApplicationUrls;
import sipl.atoexpress.Models.PendingListModel;
import sipl.atoexpress.Models.PickedListModel;
import sipl.atoexpress.R;
import sipl.atoexpress.SharedPreferences.SharedPreferenceManger;
import sipl.atoexpress.basehelper.ConnectionDetector;
import sipl.atoexpress.basehelper.ProgressDialogManager;

public class PickUpActivity extends AppCompatActivity {
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;

	@Override
	@SuppressLint("RestrictedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_up);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// getSupportActionBar can be null if the theme supplies no bar, so title and subtitle are
		// set only when one exists; the subtitle shows the employee ID read from shared
		// preferences.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("PickUp");
			getSupportActionBar().setSubtitle("ECode: " + SharedPreferenceManger.getEmpID(PickUpActivity.this));
		}
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.container);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		// Two listeners keep tabs and pages in step both ways: a swipe moves the tab indicator,
		// and a tab tap moves the pager.
		mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
	}

	@Override
	public void onBackPressed() {
		// Back does not pop the back stack; it always starts a new DashboardActivity and finishes
		// this one.
		startActivity(new Intent(PickUpActivity.this, DashboardActivity.class));
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item returns true, so any menu item counts as handled, but only home navigates
		// away.
		if (item.getItemId() == android.R.id.home) {
			startActivity(new Intent(PickUpActivity.this, DashboardActivity.class));
			finish();
			return true;
		} else
			return true;
	}

	/**
	 * Pending tab: lists pickup requests still to be done, each with buttons that lead to an entry
	 * screen for that request.
	 */
	public static class PlaceholderFragment extends Fragment {
		private static final String TAG = "PickUpActivity$PlaceholderFragment";
		private static final String ARG_SECTION_NUMBER = "section_number";

		RecyclerView recyclerViewPending;
		TextView txtDate, txtTotalRecords;
		LinearLayout llRefresh, llNoRecords;
		SwipeRefreshLayout srlDelivery;
		LinearLayoutManager linearLayoutManager;
		/**
		 * The same list instance is given to PendingAdapter, so clearing or filling it changes
		 * what the RecyclerView shows once the adapter is notified.
		 */
		List<PendingListModel> list;
		Dialog pd;
		PendingAdapter pendingAdapter;
		String html;

		public PlaceholderFragment() {
		}

		/**
		 * The section number goes into the arguments Bundle, which Android restores when it
		 * re-creates the fragment.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_pick_up, container, false);
			getControls(rootView);
			Date date = new Date();
			// The date label always uses English month names, whatever the device locale:
			// two-digit day, short month, four-digit year.
			String strDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date);
			list = new ArrayList<>();
			txtDate.setText(strDate);
			linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
			pd = ProgressDialogManager.getInstance().progressDialog(getActivity());

			llRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the refresh panel shows the spinner and fetches at once, with no
					// connectivity check first.
					srlDelivery.setRefreshing(true);
					getPacketInfoOnIEMI();
				}
			});
			srlDelivery.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// When offline no request is made; the panel shows the current list size, 0 on
					// the first view, with the no-records view.
					if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
						srlDelivery.setRefreshing(true);
						getPacketInfoOnIEMI();
					} else {
						Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
						txtTotalRecords.setText("Total Records " + list.size());
						llNoRecords.setVisibility(View.VISIBLE);
						recyclerViewPending.setVisibility(View.GONE);
					}
				}
			});
			// The first load, made as the view is created, uses the same connectivity check as a
			// swipe refresh.
			if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
				srlDelivery.setRefreshing(true);
				getPacketInfoOnIEMI();
			} else {
				Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
				txtTotalRecords.setText("Total Records " + list.size());
				llNoRecords.setVisibility(View.VISIBLE);
				recyclerViewPending.setVisibility(View.GONE);
			}
			return rootView;
		}

		/**
		 * Clears the shared list and notifies any existing adapter first, so old rows disappear
		 * while the request is in flight; the reply callback then refills the list. Volley calls
		 * both callbacks on the main thread, so they can touch views directly.
		 */
		private void getPacketInfoOnIEMI() {
			list.clear();
			if (pendingAdapter != null)
				pendingAdapter.notifyDataSetChanged();
			StringRequest stringRequestInfo = new StringRequest(Request.Method.GET, ApplicationUrls.GET_PICKUP_INFO_ON_IEMI,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// The spinner is turned off first, so it stops however the reply is
							// handled below.
							if (srlDelivery.isRefreshing())
								srlDelivery.setRefreshing(false);
							if (response != null) {
								if (!response.isEmpty()) {

									try {
										JSONArray jsonArray = new JSONArray(response);
										// If the first element has an "Error" key, the whole reply
										// is treated as empty and the early return skips the
										// adapter setup. A reply of "[]" makes getJSONObject(0)
										// throw JSONException; the catch absorbs it, the list
										// stays empty, and the no-records branch below runs.
										if (jsonArray.getJSONObject(0).has("Error")) {
											txtTotalRecords.setText("Total Records " + list.size());
											llNoRecords.setVisibility(View.VISIBLE);
											recyclerViewPending.setVisibility(View.GONE);
											return;
										} else {
											// If a later element lacks a key, getString throws and
											// the loop stops, but the rows already added stay.
											// Example: three elements where the third has no CCode
											// gives two rows and "Total Records 2".
											for (int i = 0; i < jsonArray.length(); i++) {
												PendingListModel pendingListModel = new PendingListModel();
												JSONObject jsonObject = jsonArray.getJSONObject(i);
												pendingListModel.BindContentHtml = jsonObject.getString("BindContentHtml");
												pendingListModel.PickupReqNo = jsonObject.getString("PickupReqNo");
												pendingListModel.CCode = jsonObject.getString("CCode");
												list.add(pendingListModel);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

									// Each load that yields rows builds a new PendingAdapter over
									// the same list and reattaches the one layout manager.
									if (list.size() > 0) {
										recyclerViewPending.setLayoutManager(linearLayoutManager);
										pendingAdapter = new PendingAdapter(getActivity(), list);
										recyclerViewPending.setAdapter(pendingAdapter);
										pendingAdapter.notifyDataSetChanged();
										txtTotalRecords.setText("Total Records " + list.size());
										recyclerViewPending.setVisibility(View.VISIBLE);
										llNoRecords.setVisibility(View.GONE);
									} else {
										txtTotalRecords.setText("Total Records " + list.size());
										llNoRecords.setVisibility(View.VISIBLE);
										recyclerViewPending.setVisibility(View.GONE);
									}
								} else {
									// An empty reply body skips parsing and shows the empty state
									// with count 0, because the list was cleared when the request
									// started.
									txtTotalRecords.setText("Total Records " + list.size());
									llNoRecords.setVisibility(View.VISIBLE);
									recyclerViewPending.setVisibility(View.GONE);
								}
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network or HTTP error the list is still empty from that clear, so the
					// panel reads "Total Records 0".
					error.printStackTrace();
					if (srlDelivery.isRefreshing())
						srlDelivery.setRefreshing(false);
					llNoRecords.setVisibility(View.VISIBLE);
					txtTotalRecords.setText("Total Records " + list.size());
					recyclerViewPending.setVisibility(View.GONE);
				}
			}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<>();
					headers.put("IEMINo", getDeviceId());
					return headers;
				}
			};
			// The request goes on the app-wide queue under this fragment's TAG.
			ApplicationClass.getInstance().addToRequestQueue(stringRequestInfo, TAG);

		}

		private void getControls(View rootView) {
			recyclerViewPending = (RecyclerView) rootView.findViewById(R.id.recyclerViewPending);
			txtDate = (TextView) rootView.findViewById(R.id.txtDate);
			txtTotalRecords = (TextView) rootView.findViewById(R.id.txtTotalRecords);
			llRefresh = (LinearLayout) rootView.findViewById(R.id.llRefresh);
			llNoRecords = (LinearLayout) rootView.findViewById(R.id.llNoRecords);
			srlDelivery = (SwipeRefreshLayout) rootView.findViewById(R.id.srlDelivery);
		}

		/**
		 * Returns null when READ_PHONE_STATE is not granted, the TelephonyManager ID when it is,
		 * and an empty string if the lookup throws. It calls getActivity(), so the fragment must
		 * be attached when it runs.
		 */
		public String getDeviceId() {
			String info = "";
			try {
				TelephonyManager tManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
				if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

					return null;
				}
				info = tManager.getDeviceId();
			} catch (Exception e) {
				Log.e("Error ", e.getMessage());
			}
			return info;
		}

		/**
		 * Binds each PendingListModel to a card and wires that card's two entry buttons; it holds
		 * the fragment's list directly rather than a copy of it.
		 */
		public class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ViewHolder> {
			Context c;
			List<PendingListModel> html;

			public PendingAdapter(Context c, List<PendingListModel> html) {
				this.c = c;
				this.html = html;
			}

			@Override
			public PendingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				CardView v = (CardView) LayoutInflater.from(parent.getContext())
						.inflate(R.layout.poendinglist, parent, false);
				return new PendingAdapter.ViewHolder(v);
			}

			@Override
			public void onBindViewHolder(PendingAdapter.ViewHolder holder, int position) {
				final PendingListModel pendingListModel = html.get(position);
				// BindContentHtml arrives as markup in the reply; Html.fromHtml turns it into
				// styled text for the card.
				holder.tvInfo.setText(Html.fromHtml(pendingListModel.BindContentHtml));
				holder.btnDetailEntry.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// PickupReqNo and CCode tell the entry screen which request to open; the
						// host activity is then finished, so PickUpActivity is not left on the
						// back stack.
						Intent intent = new Intent(getActivity(), DetailedEntryActivity.class);
						intent.putExtra("PickupReqNo", pendingListModel.PickupReqNo);
						intent.putExtra("CCode", pendingListModel.CCode);
						startActivity(intent);
						getActivity().finish();

					}
				});
				holder.btnSummaryEntry.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same extras as the detailed entry, sent to the summarized entry screen,
						// which also closes this activity.
						Intent intent = new Intent(getActivity(), SummarizedEnrtryActivity.class);
						intent.putExtra("PickupReqNo", pendingListModel.PickupReqNo);
						intent.putExtra("CCode", pendingListModel.CCode);

						startActivity(intent);
						getActivity().finish();
					}
				});

			}

			@Override
			public int getItemViewType(int position) {
				return super.getItemViewType(position);
			}

			@Override
			public int getItemCount() {
				return html.size();
			}

			/**
			 * Looks up the row's text view and buttons once per created card, so rebinding a
			 * recycled card skips those lookups.
			 */
			class ViewHolder extends RecyclerView.ViewHolder {
				TextView tvInfo;
				Button btnDetailEntry, btnSummaryEntry;

				public ViewHolder(View itemView) {
					super(itemView);
					tvInfo = (TextView) itemView.findViewById(R.id.tvInfo);
					btnSummaryEntry = (Button) itemView.findViewById(R.id.btnSummaryEntry);
					btnDetailEntry = (Button) itemView.findViewById(R.id.btnDetailEntry);
				}
			}
		}
	}

	/**
	 * Picked tab: same fetch-and-show pattern as the pending tab, but rows only display
	 * BindContentHtml and have no buttons.
	 */
	public static class PlaceholderFragmentPicked extends Fragment {
		private static final String ARG_SECTION_NUMBER = "section_number";
		private static final String TAG = "PickUpActivity$PlaceholderFragmentPicked";
		RecyclerView recyclerViewPickedUp;
		TextView txtDate, txtTotalRecords;
		LinearLayout llRefresh, llNoRecords;
		SwipeRefreshLayout srlDelivery;
		LinearLayoutManager linearLayoutManager;
		List<PickedListModel> pickedList;
		Dialog pd;

		public PlaceholderFragmentPicked() {
		}

		public static PlaceholderFragmentPicked newInstance(int sectionNumber) {
			PlaceholderFragmentPicked fragment = new PlaceholderFragmentPicked();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_pick_up_picked, container, false);
			getControls(rootView);
			Date date = new Date();
			String strDate = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date);
			txtDate.setText(strDate);
			linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
			pd = ProgressDialogManager.getInstance().progressDialog(getActivity());
			pickedList = new ArrayList<>();

			llRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					srlDelivery.setRefreshing(true);
					getPickedPacketOnIEMI();
				}
			});

			srlDelivery.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
						srlDelivery.setRefreshing(true);
						getPickedPacketOnIEMI();
					} else {
						Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
						txtTotalRecords.setText("Total Records " + pickedList.size());
						llNoRecords.setVisibility(View.VISIBLE);
						recyclerViewPickedUp.setVisibility(View.GONE);
					}
				}
			});

			// Here the first load starts without turning on the refresh spinner, unlike the swipe
			// and tap paths.
			if (new ConnectionDetector(getActivity()).isConnectingToInternet())
				getPickedPacketOnIEMI();
			else {
				Toast.makeText(getActivity(), "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
				txtTotalRecords.setText("Total Records " + pickedList.size());
				llNoRecords.setVisibility(View.VISIBLE);
				recyclerViewPickedUp.setVisibility(View.GONE);
			}
			return rootView;
		}

		private void getControls(View rootView) {
			recyclerViewPickedUp = (RecyclerView) rootView.findViewById(R.id.recyclerViewPickedUp);
			llNoRecords = (LinearLayout) rootView.findViewById(R.id.llNoRecords);
			llRefresh = (LinearLayout) rootView.findViewById(R.id.llRefresh);
			srlDelivery = (SwipeRefreshLayout) rootView.findViewById(R.id.srlDelivery);
			txtDate = (TextView) rootView.findViewById(R.id.txtDate);
			txtTotalRecords = (TextView) rootView.findViewById(R.id.txtTotalRecords);
		}

		/**
		 * The adapter is read from the RecyclerView rather than a field, so old rows clear before
		 * the reply arrives.
		 */
		private void getPickedPacketOnIEMI() {
			pickedList.clear();
			if (recyclerViewPickedUp.getAdapter() != null)
				recyclerViewPickedUp.getAdapter().notifyDataSetChanged();
			StringRequest strRequestPkdInfo = new StringRequest(Request.Method.GET, ApplicationUrls.GET_PICKEDUP_INFO_ON_IEMI,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (srlDelivery.isRefreshing())
								srlDelivery.setRefreshing(false);
							// There is no empty-string check here: a "" body makes the JSONArray
							// constructor throw, the catch absorbs it, and the count below shows
							// 0.
							if (response != null) {
								try {
									JSONArray jsonArray = new JSONArray(response);
									// If the first element has no "Error" key, every element is
									// read as a row. If it does, nothing is added and the tab
									// shows the empty state.
									if (!jsonArray.getJSONObject(0).has("Error")) {
										for (int i = 0; i < jsonArray.length(); i++) {
											PickedListModel pickedListModel = new PickedListModel();
											pickedListModel.BindContentHtml = jsonArray.getJSONObject(i).getString("BindContentHtml");
											pickedList.add(pickedListModel);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The count is set before the branch, so both outcomes show it,
								// including "Total Records 0".
								txtTotalRecords.setText("Total Records " + pickedList.size());
								if (pickedList.size() > 0) {
									recyclerViewPickedUp.setLayoutManager(linearLayoutManager);
									// A new PickedAdapter over the same pickedList is attached on
									// each load that yields rows.
									recyclerViewPickedUp.setAdapter(new PickedAdapter(getActivity(), pickedList));
									recyclerViewPickedUp.setVisibility(View.VISIBLE);
									llNoRecords.setVisibility(View.GONE);
								} else {
									llNoRecords.setVisibility(View.VISIBLE);
									recyclerViewPickedUp.setVisibility(View.GONE);
								}
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					error.getMessage();
					if (srlDelivery.isRefreshing())
						srlDelivery.setRefreshing(false);
					txtTotalRecords.setText("Total Records " + pickedList.size());
					llNoRecords.setVisibility(View.VISIBLE);
					recyclerViewPickedUp.setVisibility(View.GONE);
				}
			}) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<>();
					headers.put("IEMINo", getDeviceId());
					return headers;
				}
			};
			ApplicationClass.getInstance().addToRequestQueue(strRequestPkdInfo, TAG);
		}

		/**
		 * Same behaviour as the pending tab's getDeviceId: null without READ_PHONE_STATE, an empty
		 * string if the lookup throws.
		 */
		public String getDeviceId() {
			String info = "";
			try {
				TelephonyManager tManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
				if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

					return null;
				}
				info = tManager.getDeviceId();
			} catch (Exception e) {
				Log.e("Error ", e.getMessage());
			}
			return info;
		}

		/**
		 * Read-only adapter: each card shows one model's BindContentHtml as styled text.
		 */
		public class PickedAdapter extends RecyclerView.Adapter<PickedAdapter.ViewHolder> {
			Context context;
			List<PickedListModel> pickedListModelsList;

			public PickedAdapter(Context context, List<PickedListModel> pickedListModelsList) {
				this.context = context;
				this.pickedListModelsList = pickedListModelsList;
			}

			@Override
			public PickedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				CardView v = (CardView) LayoutInflater.from(parent.getContext())
						.inflate(R.layout.pickeduplist, parent, false);
				return new PickedAdapter.ViewHolder(v);
			}

			@Override
			public void onBindViewHolder(PickedAdapter.ViewHolder holder, int position) {
				PickedListModel pickedListModel = pickedListModelsList.get(position);
				holder.tvInfo.setText(Html.fromHtml(pickedListModel.BindContentHtml));
			}


			@Override
			public int getItemCount() {
				return pickedListModelsList.size();
			}

			class ViewHolder extends RecyclerView.ViewHolder {
				TextView tvInfo;

				public ViewHolder(CardView itemView) {
					super(itemView);
					tvInfo = (TextView) itemView.findViewById(R.id.tvInfo);
				}
			}
		}

	}

	/**
	 * Non-static inner class, so each instance is tied to the PickUpActivity that created it.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * FragmentPagerAdapter calls this only when a page's fragment is not already held by the
		 * FragmentManager; position 0 gives the pending tab and 1 the picked tab.
		 */
		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					return PlaceholderFragment.newInstance(0);
				case 1:
					return PlaceholderFragmentPicked.newInstance(1);
				default:
					// With getCount fixed at 2 the pager only asks for positions 0 and 1, so this
					// branch is not reached by the pager.
					return PlaceholderFragment.newInstance(position);
			}
		}

		@Override
		public int getCount() {
			// Two pages; getItem must cover every position from 0 up to this count minus one.
			return 2;
		}
	}
}
