/*
 * Shows one user's weekly study statistics as three summary texts, two line charts and one bar
 * chart. onCreateView binds the views and, when a logged-in user is found, starts loadWeekInfo;
 * onActivityResult can start it again. loadWeekInfo sends a GET request with the user's pupilId
 * and hands the body to WeekInfoParser. If the fragment is still added, it passes the result to
 * showWeekInfo. showWeekInfo fills the texts and routes each of the parser's three point lists to
 * its own chart setter, which styles the chart, turns each point's string value into a number and
 * sets the data.
 */
package com.myapplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.UserInfo;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.myapplication.bean.Point;
import com.myapplication.bean.WeekInfo;
import com.myapplication.parser.WeekInfoParser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The chart and text fields are assigned in onCreateView and used only by showWeekInfo and the
 * chart setters, so those must not run before the view has been created.
 */
public class WeekCountFragment extends Fragment {
    private LineChart lineChartStudyTime,lineChartInterruptCount ;                                 //折线图
    private BarChart barChart;
    private TextView totalTimeView;                                               //学习总时长
    private TextView interruptTimesView;                                          //打断总次数
    private TextView avgTimeView;                                                 //平均每天学习多少时间

    private static final String TAG = "info" ;

    /**
     * The logged-in user is read in onCreateView. When it is null no request is ever sent, and
     * both load paths check it.
     */
    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so layout params declared on the XML root are not
        // applied against the container.
        View root = View.inflate(getActivity(), R.layout.fragment_week_count, null);

        lineChartStudyTime = (com.github.mikephil.charting.charts.LineChart) root.findViewById(R.id.line_chart_study_time);
        lineChartInterruptCount = (LineChart) root.findViewById(R.id.line_chart_interrupt_count);
        barChart = (BarChart) root.findViewById(R.id.bar_chart);
        totalTimeView = (TextView) root.findViewById(R.id.total_time);
        interruptTimesView = (TextView) root.findViewById(R.id.sum_interrupt_times);
        avgTimeView = (TextView) root.findViewById(R.id.avg_time_day);

        // The user is looked up again each time the view is created, so a rebuilt view picks up
        // whoever is logged in at that moment.
        userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(getActivity());
        if(userInfo != null){
            loadWeekInfo();
        }

        return root;
    }

    /**
     * Reloads the week only when resultCode is Activity.RESULT_OK and requestCode is 0; any
     * other result leaves the shown data as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == 0){
            if(userInfo != null){
                loadWeekInfo();
            }
        }
    }

    private void loadWeekInfo() {
        HttpUtils utils = new HttpUtils();
        // The pupilId is concatenated straight into the query, so a pupilId of 42 gives the query
        // uid=42.
        String url = "https://stats.example//LoginServer/week.json?uid="
                + userInfo.pupilId;
        // send returns at once and the reply arrives later in one of the two callbacks below, so
        // the fragment may already be detached by then.
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.d(TAG, "--------week----result = " + result);
                // A new parser is made for each reply; WeekInfoParser holds only static constants,
                // so no state carries over between calls.
                WeekInfoParser parser = new WeekInfoParser();
                // 解析返回的Json数据 封装成对象，然后展示
                WeekInfo weekInfo = (WeekInfo) parser.parse(result);
                // The parser returns null on any JSON error, including an empty body, and then
                // nothing on screen changes, as when the screen was left before the reply came. A
                // failed request is only logged and is not retried.
                if(weekInfo != null && isAdded()) {
                    showWeekInfo(weekInfo);
                }
            }

            public void onFailure(HttpException error, String msg) {
                Log.i(TAG, "--------week-onFailure ---" + error);
            }
        });
    }

    /**
     * The three texts are set verbatim from the parsed strings. Each list is then looked up by the
     * same key constants WeekInfoParser used to build the map, so those constants are the contract
     * between the two classes. A successful parse puts all three lists in the map, though any may
     * be empty; an empty or missing list makes its setter return early and leaves that chart as it
     * was.
     */
    private void showWeekInfo(WeekInfo weekInfo) {
        String totalTime = weekInfo.getTotalTime();
        String interruptTimes = weekInfo.getSumInterruptTimes();
        String avgTimeDay = weekInfo.getAvgTimeDay();
        totalTimeView.setText(totalTime);
        interruptTimesView.setText(interruptTimes);
        avgTimeView.setText(avgTimeDay);

        Map<String, List<Point>> data = weekInfo.getData();
        List<Point> week1 = data.get(WeekInfoParser.WEEK_TIME_KEY);
        List<Point> week2 = data.get(WeekInfoParser.WEEK_INTERRUPT_KEY);
        List<Point> week4 = data.get(WeekInfoParser.WEEK_SUBJECT_KEY);
        setTimeLineData(week1);
        setInterruptLineData(week2);
        setSubjectBarData(week4);
    }
    /**
     * Styles the study-time chart and plots one point per list entry. The chart is static because
     * touch, drag, scale and zoom input are all turned off. Point i supplies both the x label at
     * index i and the entry's x index i, which is how MPAndroidChart's LineData pairs labels with
     * values.
     */
    private void setTimeLineData(List<Point> week) {
        if(week == null || week.size() == 0) {
            return;
        }
        lineChartStudyTime.setDrawGridBackground(true);
        lineChartStudyTime.setDescriptionColor(getResources().getColor(R.color.color_fea73d));
        lineChartStudyTime.setDragDecelerationFrictionCoef(0.25f);
        lineChartStudyTime.setDescription("");
        //无数据时提示
        lineChartStudyTime.setNoDataText("No Data.");
        lineChartStudyTime.setTouchEnabled(false);
        lineChartStudyTime.setDragEnabled(false);
        lineChartStudyTime.setScaleEnabled(false);
        lineChartStudyTime.setPinchZoom(false);
        lineChartStudyTime.setDoubleTapToZoomEnabled(false);
        XAxis xAxis = lineChartStudyTime.getXAxis();
        // XAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.parseColor("#c2c2c2"));
        xAxis.setAxisLineColor(getResources().getColor(R.color.color_fea73d));
        xAxis.setTextSize(10f);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        YAxis leftAxis = lineChartStudyTime.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setTextColor(Color.parseColor("#c2c2c2"));
        leftAxis.setTextSize(10f);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.color_fea73d));
        lineChartStudyTime.getAxisRight().setDrawLabels(false);
        lineChartStudyTime.getAxisRight().setDrawGridLines(false);
        lineChartStudyTime.getAxisRight().setDrawAxisLine(false);

        lineChartStudyTime.getLegend().setEnabled(false);
        // Animation durations are in milliseconds: 2000 along x and 1000 along y.
        lineChartStudyTime.animateX(2000);
        lineChartStudyTime.animateY(1000);

        ArrayList<String> x = new ArrayList<String>();
        ArrayList<Entry> y = new ArrayList<Entry>();

        int size = week.size();
        for (int i = 0; i < size; i++) {
            // x.add(i, ...) inserts at index i, which always equals the list's current size here,
            // so it appends just like add(key).
            x.add(i,week.get(i).getKey());
            String value = week.get(i).getValue();
            Log.d(TAG,"----------value = " + value);
            // Values without a dot are parsed as int and others as float, so "45" becomes 45 and
            // "1.5" becomes 1.5f. A value that is not a number, or an int string outside int
            // range, throws NumberFormatException here.
            if(!value.contains(".")) {
                Log.d(TAG,"--------Integer.parseInt(value) = " + Integer.parseInt(value));
                y.add(new Entry(Integer.parseInt(value),i));
            }else{
                Log.d(TAG,"--------Float.parseFloat(value) = " + Float.parseFloat(value));
                y.add(new Entry(Float.parseFloat(value),i));
            }

        }
        //y轴坐标信息
        LineDataSet set1 = new LineDataSet(y, "测试折线图");
        set1.setLineWidth(1.75f);
        set1.setCircleSize(4.5f);
        set1.setColor(getResources().getColor(R.color.color_ff4c4d));
        set1.setCircleColor(getResources().getColor(R.color.color_ff4c4d));
        set1.setCircleColorHole(Color.WHITE);
        // Cubic mode draws a smoothed curve through the points instead of straight segments.
        set1.setDrawCubic(true);
        //X轴坐标信息
        LineData data = new LineData(x,set1);
        // Per-point value labels are hidden, so only the left axis carries numbers.
        data.setDrawValues(false);
        lineChartStudyTime.setData(data);
    }
    /**
     * Uses the same styling as the study-time chart with a 4f circle size. Values are parsed only
     * with Integer.parseInt, so a decimal value such as "2.5" throws NumberFormatException instead
     * of being plotted.
     */
    private void setInterruptLineData(List<Point> week) {
        if(week == null || week.size() == 0) {
            return;
        }
        lineChartInterruptCount.setDrawGridBackground(true);
        lineChartInterruptCount.setDragDecelerationFrictionCoef(0.25f);
        lineChartInterruptCount.setDescriptionColor(getResources().getColor(R.color.color_fea73d));
        lineChartInterruptCount.setTouchEnabled(false);
        lineChartInterruptCount.setDescription("");
        //无数据时提示
        lineChartInterruptCount.setNoDataText("No Data");
        lineChartInterruptCount.setDragEnabled(false);
        lineChartInterruptCount.setScaleEnabled(false);
        lineChartInterruptCount.setPinchZoom(false);
        lineChartInterruptCount.setDoubleTapToZoomEnabled(false);

        XAxis xAxis = lineChartInterruptCount.getXAxis();
        // XAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.parseColor("#c2c2c2"));
        xAxis.setTextSize(10f);
        xAxis.setAxisLineColor(getResources().getColor(R.color.color_fea73d));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        YAxis leftAxis = lineChartInterruptCount.getAxisLeft();
        leftAxis.setTextColor(Color.parseColor("#c2c2c2"));
        leftAxis.setTextSize(10f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(getResources().getColor(R.color.color_fea73d));
        lineChartInterruptCount.getAxisRight().setDrawLabels(false);
        lineChartInterruptCount.getAxisRight().setDrawGridLines(false);
        lineChartInterruptCount.getAxisRight().setDrawAxisLine(false);
        lineChartInterruptCount.getLegend().setEnabled(false);
        lineChartInterruptCount.animateX(2000);
        lineChartInterruptCount.animateY(1000);

        ArrayList<String> x = new ArrayList<String>();
        ArrayList<Entry> y = new ArrayList<Entry>();

        int size = week.size();
        for (int i = 0; i < size; i++) {
            // A plain add keeps each label at the same index as its entry's x index i, as in
            // setTimeLineData.
            x.add(week.get(i).getKey());
            y.add(new Entry(Integer.parseInt(week.get(i).getValue()),i));
        }
        LineDataSet set1 = new LineDataSet(y, "测试折线图");
        set1.setLineWidth(1.75f);
        set1.setCircleSize(4f);
        set1.setColor(getResources().getColor(R.color.color_ff4c4d));
        set1.setCircleColor(getResources().getColor(R.color.color_ff4c4d));
        set1.setCircleColorHole(Color.WHITE);
        set1.setDrawCubic(true);
        LineData data = new LineData(x,set1);
        data.setDrawValues(false);
        lineChartInterruptCount.setData(data);
    }
    /**
     * Builds the bar data first and styles the chart after setData. Every value must be an integer
     * string for Integer.parseInt, and list order gives each bar its x position and label.
     */
    private void setSubjectBarData(List<Point> week) {
        if(week == null || week.size() == 0) {
            return;
        }
        ArrayList<String> x = new ArrayList<>();
        ArrayList<BarEntry> y = new ArrayList<>();
        int size = week.size();
        for (int i = 0; i < size; i++) {
            x.add(week.get(i).getKey());
            y.add(new BarEntry(Integer.parseInt(week.get(i).getValue()),i));
        }
        BarDataSet set = new BarDataSet(y,"");
        // Formats bar value labels with the pattern "##", which prints no decimal part, so a value
        // of 12f shows as "12".
        set.setValueFormatter(new ValueFormatter() {
            private DecimalFormat decimalFormat = new DecimalFormat("##");
            @Override
            public String getFormattedValue(float v) {
                return decimalFormat.format(v);
            }
        });
        set.setColor(getResources().getColor(R.color.color_ff4c4d));
        set.setValueTextSize(8f);
        set.setValueTextColor(Color.WHITE);
        // BarData takes a list of data sets; this chart has exactly one.
        ArrayList<BarDataSet> barDataSetList = new ArrayList<BarDataSet>();
        barDataSetList.add(set);
        BarData data = new BarData(x,barDataSetList);

        barChart.setDrawGridBackground(false);
        barChart.setDescription("");
        barChart.setNoDataText("You need to provide data for the chart.");
        barChart.setTouchEnabled(false);
        barChart.setDragEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);
        // Values are drawn above the bars. The left and right axes set below draw no labels or
        // lines, so these value labels are the only numbers shown on this chart.
        barChart.setDrawValueAboveBar(true);
        barChart.setData(data);
        barChart.getLegend().setEnabled(false);
        XAxis xAxis = barChart.getXAxis();
        // XAxis
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextSize(10f);
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getAxisRight().setDrawAxisLine(false);
        barChart.getAxisRight().setDrawLabels(false);
        // Bars animate along x over 2500 ms; no y animation is set for this chart.
        barChart.animateX(2500);

    }
}
