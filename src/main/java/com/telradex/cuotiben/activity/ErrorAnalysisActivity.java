/*
 * Computes, for each subject name in the R.array.fault_anilysis resource, its share of all topics
 * and draws the shares in a PieView. initView loads the subject names and the model, so it must
 * run before initData, which asks the model for the total count. When that count is positive, one
 * per-subject query is sent per name. Each reply converts its topic count to a percentage and
 * redraws the pie with the whole map gathered so far.
 */
package com.telradex.cuotiben.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BaseInfo;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.FaultAnalysisSearchCallback;
import com.telradex.cuotiben.common.SearchAllTopicCallback;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.PieView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ErrorAnalysisActivity extends BaseActivity {

	private TextView backButton;
	private TextView titleView;

	private PieView pieView;

	private ApplicationModel appModel;
	/**
	 * Divisor for every percentage; set from the count callback before any per-subject query is
	 * sent.
	 */
	private int totalCount = 0;
	/**
	 * Subject key to rounded percentage; subjects with no topics never get an entry, and a
	 * repeated key is overwritten.
	 */
	private HashMap<String, Float> subjectRates = new HashMap<String, Float>();

	private float[] defaultRates = new float[] { 14.0f, 9f, 18f, 12f, 10f,
			12f, 8f, 17f };
	private String[] subjectNames = null;

	private SearchAllTopicCallback allTopicsCallback = new SearchAllTopicCallback() {

		@Override
		public void onQueryAllTopics(int count) {
			totalCount = count;
			Log.d("ErrorAnalysis", "----------all count:" + count);
			// A zero count sends no per-subject queries, which also keeps totalCount from being
			// used as a divisor.
			if (count > 0) {
				for (int i = 0; i < subjectNames.length; i++) {
					appModel.queryTopicsByFault(ErrorAnalysisActivity.this,
							subjectNames[i], faultSearchCallback);
				}
			}
		}
	};

	private FaultAnalysisSearchCallback faultSearchCallback = new FaultAnalysisSearchCallback() {

		@Override
		public void onQueryTopicInfoDatas(List<CreateTopicInfo> arg0) {
		}

		@Override
		public void onQueryTopicCount(List<BaseInfo> baseInfos,
				Calendar startTime, SubjectInfo subjectInfo,
				HashMap<Calendar, List<BaseInfo>> dailyTopics) {

		}

		@Override
		public void onTopicInfoDatas(final List<CreateTopicInfo> infos,
				final String subjectKey) {
			Log.d("ErrorAnalysis", "-----------infos size:" + infos.size());

			// The reply may arrive off the UI thread, and the map and the pie are updated only on
			// the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (infos.size() > 0) {
						// share of all topics in percent, rounded to two decimals
						float percent = ((float) infos.size()) / totalCount
								* 100.0f;
						float percentRound = Math.round(percent * 100.0f) / 100.0f;
						subjectRates.put(subjectKey, percentRound);
						// The whole map is passed each time, so the pie shows every subject
						// answered so far.
						pieView.setDataMap(subjectRates);

					}

				}
			});

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_analysis_activity);
		initView();
		initData();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onUpdate(int type, Request req) {
	}

	@Override
	public void initView() {
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText(R.string.error_analysis);
		titleView.setVisibility(View.VISIBLE);
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		appModel = ClientApplication.getInstance2().getApplicationModel();

		// These names are the keys sent to queryTopicsByFault and returned as subjectKey in each
		// reply.
		subjectNames = this.getResources().getStringArray(R.array.fault_anilysis);

		pieView = (PieView) findViewById(R.id.error_analysis);
	}

	@Override
	public void initData() {
		appModel.countTopicsWithFault(this, allTopicsCallback);
	}

}
