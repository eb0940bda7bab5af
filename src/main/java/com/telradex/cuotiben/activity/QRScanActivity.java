/*
 * Lists the users returned by a RequestScan and shows their count in the title bar. initView binds
 * the views and adapter, then registers the request through addReqListenser. onUpdate receives the
 * result, replaces scanList, and posts a message to handler. The handler either refreshes the
 * count and the list or shows a network-failure toast. The adapter reads the activity's scanList
 * field on every call, so replacing that field is what a refresh shows.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ScanInfo;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.request.RequestScan;

import java.util.ArrayList;
import java.util.List;

public class QRScanActivity extends BaseActivity {
	private ListView scanListView;
	/**
	 * Replaced wholesale in onUpdate rather than appended to, and read directly by ScanAdapter.
	 */
	private List<ScanInfo> scanList = new ArrayList<ScanInfo>();
	private ScanAdapter scanAdapter;

	private TextView titleView;
	private TextView backButton;
	private TextView countView;

	/**
	 * onUpdate posts here instead of touching views itself. The message codes reuse the request
	 * types handled in onUpdate.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 174:
				// Runs after scanList has been swapped, so the count and the rows reflect the same
				// list.
				countView.setText("人数:" + scanList.size());
				scanAdapter.notifyDataSetChanged();
				break;
			case 175:
				Toast.makeText(QRScanActivity.this, "获取失败，请检查您的网络!", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_scan_activity);
		initView();

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onUpdate(int reqType, Request request) {
		switch (reqType) {
		case 174:
			RequestScan rs = (RequestScan) request;
			scanList = rs.getScanInfos();
			// The list is assigned before the message is sent, so handleMessage sees the new data.
			handler.sendEmptyMessage(174);
			break;
		case 175:
			handler.sendEmptyMessage(175);
			break;

		}
	}

	@Override
	public void initView() {
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("已领取奖品用户");

		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		countView = (TextView) findViewById(R.id.btn_common);
		countView.setVisibility(View.VISIBLE);
		// Starts at zero until the first successful result arrives.
		countView.setText("人数:0");

		scanListView = (ListView) findViewById(R.id.scan_list);
		scanAdapter = new ScanAdapter(this);
		scanListView.setAdapter(scanAdapter);

		RequestScan req = new RequestScan(this, null, 3);
		// Results from this request come back through onUpdate.
		this.addReqListenser(req, this);

	}

	@Override
	public void initData() {
	}

	public class ViewHolder {
		TextView scanTextView;
	}

	class ScanAdapter extends BaseAdapter {

		@SuppressWarnings("unused")
		private Context context;
		@SuppressWarnings("unused")
		private String[] labels;
		private LayoutInflater inflater;

		public ScanAdapter(Context context) {
			this.context = context;

			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return scanList.size();
		}

		@Override
		public Object getItem(int position) {
			return scanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused and only new ones are inflated; every field is set again
			// below, so stale text is overwritten.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.qr_scan_item, null);
			}
			ScanInfo info = scanList.get(position);

			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
			}

			// The lookup runs on every call, so the holder always points at the current row's
			// TextView.
			holder.scanTextView = (TextView) convertView
					.findViewById(R.id.item_scan);
			holder.scanTextView.setText(info.getUserName());

			return convertView;
		}

	}

}
