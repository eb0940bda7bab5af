/*
 * Lets the user pick a region string and returns it to the caller as the "user_region" result
 * extra. On start it asks the AMap location service for a position, fills one field with "province
 * city district" from the fix, and looks up place-name tips for that district. Typing in the edit
 * field runs a new tips search on each change. Tip names go into searchedRegions, which both the
 * list adapter's count and its row text read. Tapping a row copies its text into the edit field,
 * which starts another search. A delayed runnable stops the location service if no fix arrived
 * within 12 seconds.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.AMapUtil;

import java.util.List;

public class RegionEditActivity extends BaseActivity implements
        TextWatcher, AMapLocationListener, LocationListener, Runnable {

	private TextView btnBack;
	private TextView btnCommon;
	private TextView titleView;
	/**
	 * Set in initView and cleared by releaseLocation; null means location updates have already
	 * been stopped.
	 */
	private LocationManagerProxy locationManager = null;
	private EditText locationUserRegion;
	private EditText editUserRegion;
	/**
	 * Latest tip names shown in the list; null until a search succeeds and again after a failed
	 * typed search, which the adapter counts as zero rows.
	 */
	private String[] searchedRegions;
	private ListView searchedRegionList;
	private LocationAdapter locationAdapter = null;
	private Handler handler = new Handler();
	/**
	 * Stays null until the first fix arrives; run() reads it to decide whether the 12-second wait
	 * timed out.
	 */
	private AMapLocation currentLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.region_edit_activity);
		initView();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_common: {
				Intent data = new Intent();
				// The typed region wins over the located one; an empty edit field falls back to
				// the located text, which is itself empty if no fix arrived.
				if(!TextUtils.isEmpty(editUserRegion.getText().toString()))
					data.putExtra("user_region", editUserRegion.getText().toString());
				else data.putExtra("user_region",locationUserRegion.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
         default: 
         	break;
		}
	}

	@Override
	public void onUpdate(int id, Request request) {
	}

	@Override
	public void initView() {
		btnBack = (TextView) findViewById(R.id.btn_back);
        btnBack.setText(R.string.btn_cancel);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        
        btnCommon = (TextView) findViewById(R.id.btn_common);
        btnCommon.setText(R.string.buttonOK);
        btnCommon.setVisibility(View.VISIBLE);
        btnCommon.setOnClickListener(this); 

        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        
		locationUserRegion = (EditText) findViewById(R.id.location_user_region);

		// The listener passed is this activity, so fixes arrive in onLocationChanged(AMapLocation)
		// below.
		locationManager = LocationManagerProxy.getInstance(this);
		// request a location every 5 minutes; give up if there is no fix within 12 seconds
		locationManager.requestLocationData("lbs", 5 * 60 * 1000, 10, this);
		// Posts this activity's run() on the main thread after 12,000 ms.
		handler.postDelayed(this, 12 * 1000);
		
		editUserRegion = (EditText) findViewById(R.id.edit_user_region);
		editUserRegion.addTextChangedListener(this);
		Intent intent = getIntent();
		if(intent != null) {
			String title = intent.getStringExtra("title");
			if(!TextUtils.isEmpty(title)) {
				titleView.setText(title);
			}
		}
		
		searchedRegionList = (ListView) findViewById(R.id.searched_region);
		searchedRegionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder != null) {
					// setText fires onTextChanged, so choosing a suggestion starts a fresh tips
					// search for that name.
					editUserRegion.setText(holder.label.getText().toString());
				}
			}
			
		});
		// searchedRegions is still null here, so the list starts empty.
		locationAdapter = new LocationAdapter(this, searchedRegions);
		searchedRegionList.setAdapter(locationAdapter);

	}

	@Override
	public void initData() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// releaseLocation checks for a null manager, so calling it here still works when run() has
		// already released location after a timeout.
		releaseLocation();
	}
	
	private void releaseLocation() {
		if (locationManager != null) {
			// removeUpdates unregisters this listener before destroy shuts down the proxy; nulling
			// the field below lets a second call skip both.
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			currentLocation = amapLocation;
			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			String cityCode = "";
			String desc = "";
			Bundle locBundle = amapLocation.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			// The formatted string only feeds the debug log below; nothing else reads it.
			String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
					+ "\n精    度    :" + amapLocation.getAccuracy() + "米"
					+ "\n定位方式:" + amapLocation.getProvider() + "\n定位时间:"
					+ AMapUtil.formatTime(amapLocation.getTime()) + "\n城市编码:" + cityCode
					+ "\n位置描述:" + desc + "\n省:" + amapLocation.getProvince()
					+ "\n市:" + amapLocation.getCity() + "\n区(县):" + amapLocation.getDistrict()
					+ "\n区域编码:" + amapLocation.getAdCode());

			Log.d("RegionEdit", "-----------------location str:" + str);
			// Empty parts are skipped and the rest are joined with spaces: province "A", city "B"
			// and district "C" give "A B C", while an empty province gives " B C" with a leading
			// space.
			String location = "";
			if (!TextUtils.isEmpty(amapLocation.getProvince())) {
				location += amapLocation.getProvince();
			}
			if (!TextUtils.isEmpty(amapLocation.getCity())) {
				location += " " + amapLocation.getCity();
			}
			if (!TextUtils.isEmpty(amapLocation.getDistrict())) {
				location += " " + amapLocation.getDistrict();
			}
			locationUserRegion.setText(location);
			// The tips search uses the district as the keyword and the city as the search area;
			// getDistrict must return non-null here because searchTips calls trim on it.
			searchTips(amapLocation.getCity(), amapLocation.getDistrict());
		}

	}

	private void searchTips(String city, String district) {
		district.trim();
		try {
		Inputtips inputTips = new Inputtips(this, new Inputtips.InputtipsListener() {
			
			@Override
			public void onGetInputtips(List<Tip> list, int rCode) {
				// Only rCode 0 replaces the list; any other code leaves the previous suggestions
				// in place, unlike the typed search below.
				if (rCode == 0) {
					searchedRegions = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						searchedRegions[i] = list.get(i).getName();
					}
					locationAdapter.setItems(searchedRegions);
					locationAdapter.notifyDataSetChanged();
				}
			}
		});

			inputTips.requestInputtips(district, city);
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each text change, including those made by setText, starts a separate tips request;
		// whichever callback runs last decides the list shown.
		String region = s.toString().trim();
		Log.d("RegionEdit", "--------------text:" + region);
		
		try {
		Inputtips inputTips = new Inputtips(this, new Inputtips.InputtipsListener() {
			
			@Override
			public void onGetInputtips(List<Tip> list, int rCode) {
				if (rCode == 0) {
					
					searchedRegions = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						searchedRegions[i] = list.get(i).getName();
						Log.d("RegionEdit", "------i:" + i + "  location:" + list.get(i).getName());
					}
				
				}
				else {
					// A failed lookup clears the list instead of keeping old suggestions.
					searchedRegions = null;
				}
				locationAdapter.setItems(searchedRegions);
				locationAdapter.notifyDataSetChanged();
			}
		});
		
			// Typed searches use a fixed city name as the search area rather than the located
			// city.
			inputTips.requestInputtips(region, "北京");
		} catch (AMapException e) {
			// If the request cannot even be built or sent, the list is emptied the same way as
			// after a failed response.
			searchedRegions = null;
			locationAdapter.setItems(searchedRegions);
			locationAdapter.notifyDataSetChanged();
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	/**
	 * Caches the row's label so onItemClick can read the tapped text from the view's tag.
	 */
	class ViewHolder {
		TextView label;
	}
	
	class LocationAdapter extends BaseAdapter {

		private Context context;
		private String[] items = null;
		private LayoutInflater inflater;
		
		public LocationAdapter(Context context, String[] items) {
			this.context = context;
			this.items = items;
			inflater = LayoutInflater.from(context);
		}
		
		/**
		 * Only swaps the array; callers must also call notifyDataSetChanged for the list to
		 * redraw.
		 */
		public void setItems(String[] items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			if (items != null)
				return items.length;
			else 
				return 0;
		}

		@Override
		public Object getItem(int position) {
			// Bounds check: with 3 items, position 2 returns items[2] and position 3 returns null.
			if (items != null && items.length >= (position + 1))
				return items[position];
			else 
				return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.location_item, null);
			}
			
			holder = (ViewHolder) view.getTag();
			
			if (holder == null) {
				holder = new ViewHolder();
			}
			
			// The label is looked up again on every call, so a reused row always points at its own
			// TextView.
			holder.label = (TextView) view.findViewById(R.id.location_item);
			
			// Row text is read from the activity's searchedRegions; every setItems call in this
			// class passes that same array, so the row count and the row text agree.
			holder.label.setText(searchedRegions[position]);
			view.setTag(holder);
			return view;
		}

	}

	@Override
	public void run() {
		// Only a missing fix stops location; once any fix has arrived, the timeout does nothing
		// and updates keep coming.
		if (currentLocation == null) {
			Toast.makeText(this.getApplicationContext(),"12秒内还没有定位成功，停止定位", Toast.LENGTH_SHORT).show();
			releaseLocation();
		}
	}
}
