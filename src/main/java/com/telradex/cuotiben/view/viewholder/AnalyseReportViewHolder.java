/*
 * Shows one analysis report section: a header row with the report type and fixed column captions,
 * above a nested vertical RecyclerView that lists sub-items, each with a value, an average and two
 * progress bars. bindData builds a fresh SubItemAdapter on every bind. The adapter is an inner
 * class, so it reads the holder's layoutMode when rows are created and maxValue when rows are
 * bound. maxValue must therefore be set before the nested list lays out its rows, or the bars
 * scale against the old maximum. Layout mode 1 gives the title 130 dp and the right column 90 dp,
 * in the header and in every row, so the columns line up.
 */
package com.telradex.cuotiben.view.viewholder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.AnalyseReportInfo;
import com.telradex.cuotiben.common.AnalyseReportSubItemInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.Utility;

import java.util.List;

public class AnalyseReportViewHolder extends BaseViewHolder {
	private RecyclerView listView;
	private TextView titleView,averageView,valueView,compareView;
	// 1 gives the title and the right column fixed widths
	private int layoutMode = 0;
	/**
	 * The value that counts as a full bar. At 0 or below, every bar is set to 0.
	 */
	private int maxValue;
	
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public AnalyseReportViewHolder(View rootView, Context context,int layoutMode) {
		super(rootView, context);
		listView = (RecyclerView)rootView.findViewById(R.id.analyse_report_listview);
		// Vertical and not reversed, so sub-items run top to bottom in list order.
		listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		titleView = (TextView)rootView.findViewById(R.id.analyse_report_title);
		averageView = (TextView)rootView.findViewById(R.id.analyse_report_average);
		valueView = (TextView)rootView.findViewById(R.id.analyse_report_value);
		compareView = (TextView)rootView.findViewById(R.id.analyse_report_compare);
		compareView.setVisibility(View.VISIBLE);
		
		this.layoutMode = layoutMode;
		// These are the same widths SubItemViewHolder applies to rows. The cast requires the right
		// layout's parent to be a RelativeLayout.
		if (this.layoutMode == 1) {
			ViewGroup.LayoutParams params = titleView.getLayoutParams();
	    	params.width = Utility.dipToPx(130);
	    	titleView.setLayoutParams(params);
	    	RelativeLayout relLayout = (RelativeLayout)rootView.findViewById(R.id.analyse_report_subject_sub_item_right_layout);
	    	RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams)relLayout.getLayoutParams();
	    	relParams.width = Utility.dipToPx(90);
	    	relLayout.setLayoutParams(relParams);
		}
	}
	
	@Override
	public void bindData(Object data) {
		super.bindData(data);
		AnalyseReportInfo info = (AnalyseReportInfo) data;
		// Concatenating with an empty string turns the type into text whatever its type is.
		titleView.setText(info.type+"");
		valueView.setText("数值");
		averageView.setText("平均数值");
		compareView.setText("对比");
		Log.debug("--AnalyseReportViewHolder---initData--data="+data);
		List<AnalyseReportSubItemInfo>  subItemInfos = info.subItemInfos;
		// The nested list wraps its content, so its height follows the real row heights. With a null
		// list the height from the previous bind stays.
		if (subItemInfos != null) {
	    	ViewGroup.LayoutParams params = listView.getLayoutParams();
	    	params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
	    	listView.setLayoutParams(params);
		}
		// A new adapter on each bind drops the rows of the previous report. A null list gives zero
		// rows through getItemCount.
		SubItemAdapter adapter = new SubItemAdapter(subItemInfos);
		listView.setAdapter(adapter);
	}

	/**
	 * A non-static inner class, so it can read the outer holder's layoutMode when each row is
	 * created.
	 */
	private class SubItemViewHolder extends RecyclerView.ViewHolder {
		private TextView titleView;
		private TextView valueView;
		private TextView averageView;
		private ProgressBar valueProgress;
		private ProgressBar averageProgress;

		public SubItemViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView)itemView.findViewById(R.id.analyse_report_title);
	    	valueView = (TextView)itemView.findViewById(R.id.analyse_report_value);
	    	averageView = (TextView)itemView.findViewById(R.id.analyse_report_average);
	    	valueProgress = (ProgressBar)itemView.findViewById(R.id.analyse_report_item_progress_value);
	    	averageProgress = (ProgressBar)itemView.findViewById(R.id.analyse_report_item_progress_average);
			// The progress area is shown in code, because rows here always show both bars.
			itemView.findViewById(R.id.analyse_report_progress_layout).setVisibility(View.VISIBLE);
			if (layoutMode == 1) {
		    	ViewGroup.LayoutParams params = titleView.getLayoutParams();
		    	params.width = Utility.dipToPx(130);
		    	titleView.setLayoutParams(params);
		    	RelativeLayout relLayout = (RelativeLayout)itemView.findViewById(R.id.analyse_report_subject_sub_item_right_layout);
		    	RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams)relLayout.getLayoutParams();
		    	relParams.width = Utility.dipToPx(90);
		    	relLayout.setLayoutParams(relParams);
			}
		}
		
	}
	
	
	private class SubItemAdapter extends RecyclerView.Adapter {
	
		private LayoutInflater inflater;
		private List<AnalyseReportSubItemInfo> subItems;
		
		public SubItemAdapter(List<AnalyseReportSubItemInfo> subItems) {
			this.subItems = subItems;
		}

		@Override
		public int getItemCount() {
			// A null list counts as empty, so bindSubItem is never asked to call get on null.
			return subItems == null ? 0 : subItems.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindSubItem((SubItemViewHolder)holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createSubItemViewHolder(parent,viewType);
		}
		
		public void bindSubItem(SubItemViewHolder holder, int position) {
			AnalyseReportSubItemInfo subItemInfo = subItems.get(position);
			Log.debug("--AnalyseReportViewHolder--onBindViewHolder---getView--info="+subItemInfo+"，，，maxValue ="+maxValue);
			holder.titleView.setText(subItemInfo.title);
			holder.valueView.setText(String.valueOf(subItemInfo.value));
			holder.averageView.setText(String.valueOf(subItemInfo.avg));
			int progressLength = Math.max(0, Math.min(subItemInfo.avg, subItemInfo.value));
			int anotherLength = subItemInfo.avg+subItemInfo.value-progressLength;
			// Each bar is a percentage of maxValue, rounded half up. For avg 37 and maxValue 80:
			// 37 * 100.0 / 80 = 46.25, plus 0.5 is 46.75, truncated to 46. A value of 80 gives
			// 100.
			if (maxValue > 0) {
				int averRate = (int)(subItemInfo.avg * 100.0/maxValue+0.5);
				int valueRate = (int)(subItemInfo.value * 100.0/maxValue+0.5);
				holder.averageProgress.setProgress(averRate);
				holder.valueProgress.setProgress(valueRate);
			}else{
				// Rows are recycled, so both bars are reset here rather than left at an earlier
				// row's rates.
				holder.averageProgress.setProgress(0);
				holder.valueProgress.setProgress(0);
			}
		}
		
		public SubItemViewHolder createSubItemViewHolder(ViewGroup parent, int position) {
			// With a null parent, the layout_ attributes on the row's root in the XML are not
			// turned into layout params.
			View itemView = LayoutInflater.from(context).inflate(R.layout.item_analyse_report_subitem, null);
			SubItemViewHolder holder = new SubItemViewHolder(itemView);
			return holder;
		}
	}

}
