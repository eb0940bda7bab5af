/*
 * Shows a user's yearly study statistics. When the view is created it asks ClientApplication for
 * the logged-in user and, if there is one, sends a GET request carrying that user's pupilId. The
 * reply is parsed into a YearInfo: its summary strings fill three text views, and its keyed point
 * lists are drawn as up to two line charts and a bar chart. Each line chart, with its image and
 * label, is made visible only once it gets non-empty data. Returning from an activity with request
 * code 0 and RESULT_OK repeats the request.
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
import android.widget.ImageView;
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
import com.myapplication.bean.YearInfo;
import com.myapplication.parser.YearInfoParser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TotalCountFragment extends Fragment {

    private static final String TAG = "TotalCountFragment";

    private LineChart studyTimeChart ;
    private LineChart interruptCountChart;
    private BarChart barChart;

    private TextView totalTimeView ;
    private TextView sumInterruptTimesView ;
    private TextView avgTimeDayView ;
    /**
     * Labels beside the two line charts; showYearInfo writes the keys found at index 0 and 1 into
     * them.
     */
    private TextView nearYearView;
    private TextView fareYearView;
    private ImageView nearImage, fareImage;


    /**
     * Assigned only in onCreateView; onActivityResult reuses this value, so if no user was found
     * then, reloads stay off until the view is created again.
     */
    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = View.inflate(getActivity(), R.layout.fragment_total_count, null);
        studyTimeChart = (LineChart) view.findViewById(R.id.line_chart_study_time);
        interruptCountChart = (LineChart)view.findViewById(R.id.line_chart_interrupt_count);
        barChart = (BarChart)view.findViewById(R.id.bar_chart);

        totalTimeView = (TextView)view.findViewById(R.id.total_time);
        sumInterruptTimesView = (TextView) view.findViewById(R.id.sum_interrupt_times);
        avgTimeDayView = (TextView) view.findViewById(R.id.avg_time_day);
        nearYearView = (TextView)view.findViewById(R.id.near_year);
        fareYearView = (TextView)view.findViewById(R.id.fare_year);

        nearImage = (ImageView)view.findViewById(R.id.near_iv);
        fareImage = (ImageView)view.findViewById(R.id.fare_iv);


        // With no logged-in user no request is sent, and the views keep the state they had when
        // inflated.
        userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(getActivity());
        if(userInfo!=null) {
            loadYearData();
        }

        return view;
    }


    /**
     * Called only from drawStudyTimeChart after its empty-data check, so an empty series leaves
     * the chart, image and label as they were.
     */
    private void showStudyTimeChart() {
        studyTimeChart.setVisibility(View.VISIBLE);
        nearImage.setVisibility(View.VISIBLE);
        nearYearView.setVisibility(View.VISIBLE);
    }
    /**
     * Same rule for the interrupt chart: only drawInterruptCountChart calls this, and only with
     * non-empty points.
     */
    private void showInterruptChart() {
        interruptCountChart.setVisibility(View.VISIBLE);
        fareImage.setVisibility(View.VISIBLE);
        fareYearView.setVisibility(View.VISIBLE);
    }


    private void loadYearData() {

        HttpUtils httpUtils = new HttpUtils();
        String url = "https://api.example//LoginServer/all.json";


        Log.i(TAG, "year url : "+url);
        url = url+"?uid="+userInfo.pupilId;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i(TAG, "week data : "+result);
                // A null parse result leaves the screen unchanged, as does a reply that comes after
                // the screen was left.
                YearInfo yearInfo = (YearInfo) new YearInfoParser().parse(result);
                if (yearInfo != null && isAdded()) {
                    showYearInfo(yearInfo);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // Failures are only logged; the views keep whatever an earlier successful load put
                // there.
                Log.i(TAG, "--- onFailure ---");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 0 reloads, and only when a user was found in
        // onCreateView.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {

                case 0:
                    if(userInfo!=null){
                        Log.d("info", "-----------loadData _data");
                        loadYearData();
                    }
                    break;
                default:
                    break;
            }
    }

    /**
     * 显示分析数据
     */
    private void showYearInfo(YearInfo yearInfo) {

        //设置参数数据
        String totalTime = yearInfo.getTotalTime();
        // Summary values are shown exactly as the reply sent them; no number formatting happens
        // here.
        String sumInterruptTimes = yearInfo.getSumInterruptTimes();
        String avgTimeDay = yearInfo.getAvgTimeDay();
        totalTimeView.setText(totalTime);
        sumInterruptTimesView.setText(sumInterruptTimes);
        avgTimeDayView.setText(avgTimeDay);

        //设置折线图
        Map<String, List<Point>> data = yearInfo.getData();
        String[] keys = yearInfo.getKeys();

        // Without keys only the summary is shown, and no chart is touched.
        if(keys == null) {
            Log.i(TAG, "keys == null");
        } else {
            // Only two slots, so any key other than "subject" must sit at index 0 or 1; index 0
            // labels the study-time chart and index 1 the interrupt chart.
            TextView[] textViews = new TextView[]{nearYearView, fareYearView};
            for (int i = 0; i < keys.length; ++i) {
               String key = keys[i];
                // Each key must have a list in data, since its size is read right away.
                List<Point> points = data.get(key);
                Log.i(TAG, "size : " + points.size());
                // Example: keys ["A", "B", "subject"] draws A's points on the study-time chart
                // with nearYearView set to A, B's points on the interrupt chart with fareYearView
                // set to B, and the subject points as bars with no label.
                if(key.equals("subject")){
                    Log.w(TAG, "key = " + key);
                    drawBarChart(points);
                }else {
                    if (i == 0) {
                        Log.w(TAG, "key = " + key);
                        drawStudyTimeChart(points);
                    }
                    else if (i == 1)
                        drawInterruptCountChart(points);
                    // The label text is set even when the series is empty, but it becomes visible
                    // only through the matching show method.
                    textViews[i].setText(key);
                }
            }
        }
    }

    /**
     * 显示中断次数折线图
     */
    private void drawInterruptCountChart(List<Point> points) {

        //设置线状图
        if(points == null || points.size() == 0)
            Log.i(TAG, "points == null || points.size() == 0");
        else {
            showInterruptChart();

            interruptCountChart.setDrawGridBackground(true);
            interruptCountChart.setDescription("");
            interruptCountChart.setDescriptionColor(getResources().getColor(R.color.color_fea73d));
            interruptCountChart.setDragDecelerationFrictionCoef(0.25f);
            interruptCountChart.setNoDataText("No Data.");
            // Touch, drag, scaling and zoom are all switched off, so the chart is a static
            // picture.
            interruptCountChart.setTouchEnabled(false);
            interruptCountChart.setDragEnabled(false);
            interruptCountChart.setScaleEnabled(false);
            interruptCountChart.setPinchZoom(false);
            interruptCountChart.setDoubleTapToZoomEnabled(false);


            XAxis xAxis = interruptCountChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextColor(Color.parseColor("#c2c2c2"));
            xAxis.setTextSize(10.0f);
            xAxis.setAxisLineColor(getResources().getColor(R.color.color_fea73d));
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(true);

            YAxis yAxis = interruptCountChart.getAxisLeft();
            yAxis.setDrawGridLines(false);
            yAxis.setDrawAxisLine(true);
            yAxis.setTextColor(Color.parseColor("#c2c2c2"));
            yAxis.setTextSize(10.0f);
            yAxis.setAxisLineColor(getResources().getColor(R.color.color_fea73d));

            // The right axis draws no labels, line or grid, so only the left axis shows values.
            YAxis rightYAxis = interruptCountChart.getAxisRight();
            rightYAxis.setDrawLabels(false);
            rightYAxis.setDrawGridLines(false);
            rightYAxis.setDrawAxisLine(false);

            interruptCountChart.getLegend().setEnabled(false);
            // The x sweep runs for 2000 ms and the y rise for 1000 ms.
            interruptCountChart.animateX(2000);
            interruptCountChart.animateY(1000);

            // 设置X轴的值
            ArrayList<String> xValues = new ArrayList<String>();
            // y轴的数据
            ArrayList<Entry> yValues = new ArrayList<Entry>();

            int size = points.size();
            for(int i = 0; i < size; i++) {
                xValues.add(points.get(i).getKey());
                // Each Entry pairs a parsed value with its index, which ties it to the label at
                // the same position in xValues; for example points (Jan, "3") and (Feb, "5") give
                // labels [Jan, Feb] and entries (3, 0) and (5, 1). Float.parseFloat throws on
                // non-numeric text, so every value must be a number.
                yValues.add(new Entry(Float.parseFloat(points.get(i).getValue()), i));
            }

            LineDataSet dataSet = new LineDataSet(yValues,"测试折线图");
            // y轴数据集
            dataSet.setLineWidth(1.75f);
            dataSet.setCircleSize(4f);
            dataSet.setColor(getResources().getColor(R.color.color_ff4c4d));
            dataSet.setCircleColor(getResources().getColor(R.color.color_ff4c4d));
            dataSet.setCircleColorHole(Color.WHITE);
            // Fills the area under this line; the study-time chart uses a cubic line instead and
            // does not make this call.
            dataSet.setDrawFilled(true);

            // 加入X轴和Y轴的数据集
            LineData lineData = new LineData(xValues, dataSet);
            // Hides the number printed at each point, leaving the left axis as the only way to
            // read values.
            lineData.setDrawValues(false);

            interruptCountChart.setData(lineData);
        }
    }

    /**
     * 显示学习时间折线图
     */
    private void drawStudyTimeChart(List<Point> points) {

        //设置线状图
        if(points == null || points.size() == 0) {
            // An empty or missing series returns before anything is shown or configured.
            return;
        } else {
            showStudyTimeChart();

            studyTimeChart.setDrawGridBackground(true);
            studyTimeChart.setDescription("");
            studyTimeChart.setDragDecelerationFrictionCoef(0.25f);
            studyTimeChart.setDescriptionColor(getResources().getColor(R.color.color_fea73d));
            studyTimeChart.setNoDataText("No Data");
            studyTimeChart.setTouchEnabled(false);
            studyTimeChart.setDragEnabled(false);
            studyTimeChart.setScaleEnabled(false);
            studyTimeChart.setPinchZoom(false);
            studyTimeChart.setDoubleTapToZoomEnabled(false);


            XAxis xAxis = studyTimeChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextColor(Color.parseColor("#c2c2c2"));
            xAxis.setTextSize(10.0f);
            xAxis.setAxisLineColor(getResources().getColor(R.color.color_fea73d));
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(true);

            YAxis yAxis = studyTimeChart.getAxisLeft();
            yAxis.setDrawGridLines(false);
            yAxis.setDrawAxisLine(true);
            yAxis.setTextColor(Color.parseColor("#c2c2c2"));
            yAxis.setTextSize(10.0f);
            yAxis.setAxisLineColor(getResources().getColor(R.color.color_fea73d));

            YAxis rightYAxis = studyTimeChart.getAxisRight();
            rightYAxis.setDrawLabels(false);
            rightYAxis.setDrawGridLines(false);
            rightYAxis.setDrawAxisLine(false);

            studyTimeChart.getLegend().setEnabled(false);
            studyTimeChart.animateX(2000);
            studyTimeChart.animateY(1000);

            // 设置X轴的值
            ArrayList<String> xValues = new ArrayList<String>();
            // y轴的数据
            ArrayList<Entry> yValues = new ArrayList<Entry>();

            int size = points.size();
            for(int i = 0; i < size; i++) {
                // Inserting at index i is the same as appending, because i always equals the
                // list's current size here.
                xValues.add(i, points.get(i).getKey());
                String value = points.get(i).getValue();
                // Values without a dot go through Integer.parseInt and the rest through
                // Float.parseFloat: "12" gives 12 and "12.5" gives 12.5, so dot-free text must be
                // a plain integer within int range.
                if(!value.contains("."))
                    yValues.add(new Entry(Integer.parseInt(value), i));
                else
                    yValues.add(new Entry(Float.parseFloat(value), i));
            }

            LineDataSet dataSet = new LineDataSet(yValues,"测试折线图");
            // y轴数据集
            dataSet.setLineWidth(1.75f);
            dataSet.setCircleSize(4.5f);
            dataSet.setColor(getResources().getColor(R.color.color_ff4c4d));
            dataSet.setCircleColor(getResources().getColor(R.color.color_ff4c4d));
            dataSet.setCircleColorHole(Color.WHITE);
            dataSet.setDrawCubic(true);

            // 加入X轴和Y轴的数据集
            LineData lineData = new LineData(xValues, dataSet);
            lineData.setDrawValues(false);

            studyTimeChart.setData(lineData);
        }
    }

    /**
     * 分析柱状图
     */
    private void drawBarChart(List<Point> points) {
        // No show method is called for the bar chart, so its visibility stays as the layout set
        // it.
        Log.w(TAG, "--- showBarChart ---");
        //设置柱状图
        if(points == null || points.size() == 0) {
            return;
        } else {
            //绘制柱状图
            ArrayList<String> mBarXValues = new ArrayList<String>();
            //第一组数据
            ArrayList<BarEntry> mBarYValues1 = new ArrayList<BarEntry>();
            int size = points.size();
            for (int i = 0; i < size; i++) {
                mBarXValues.add(points.get(i).getKey());
                // Same integer-or-float parse rule as the study-time chart.
                if(!points.get(i).getValue().contains("."))
                    mBarYValues1.add(new BarEntry(Integer.parseInt(points.get(i).getValue()), i));
                else
                    mBarYValues1.add(new BarEntry(Float.parseFloat(points.get(i).getValue()), i));
            }
            BarDataSet barDataSet1 = new BarDataSet(mBarYValues1, "");
            barDataSet1.setValueFormatter(new ValueFormatter() {
                // The "##" pattern prints each bar value with no decimals, rounding half to even:
                // 12.6 shows as 13, 2.5 as 2 and 3.5 as 4.
                DecimalFormat formatter = new DecimalFormat("##");
                @Override
                public String getFormattedValue(float value) {
                    return formatter.format(value);
                }
            });

            barDataSet1.setColor(getResources().getColor(R.color.color_ff4c4d));
            barDataSet1.setValueTextSize(8f);
            // Value labels are drawn in white above each bar, as setDrawValueAboveBar below
            // requests.
            barDataSet1.setValueTextColor(Color.WHITE);


            //创建多个对象集合用来保存柱状图
            ArrayList<BarDataSet> mBarDataSets = new ArrayList<BarDataSet>();
            mBarDataSets.add(barDataSet1);
            // A single data set whose entry indexes pick their labels from mBarXValues.
            BarData barData = new BarData(mBarXValues, mBarDataSets);

            // A transparent grid color hides the x-axis grid lines.
            barChart.getXAxis().setGridColor(Color.TRANSPARENT);
            barChart.setDrawGridBackground(false);
            barChart.setDescription("");
            barChart.setNoDataText("You need to provide data for the chart.");

            barChart.setTouchEnabled(false);
            barChart.setDragEnabled(false);
            barChart.setScaleEnabled(false);
            barChart.setPinchZoom(false);
            barChart.setDoubleTapToZoomEnabled(false);

            barChart.setDrawValueAboveBar(true);
            barChart.setData(barData);
            barChart.getLegend().setEnabled(false);


            XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawAxisLine(false);
            xAxis.setTextSize(10.0f);

            // Both y axes are hidden completely, so bar heights can be read only from the value
            // labels.
            YAxis yAxisL = barChart.getAxisLeft();
            yAxisL.setDrawGridLines(false);
            yAxisL.setDrawAxisLine(false);
            yAxisL.setDrawLabels(false);

            YAxis yAxisR = barChart.getAxisRight();
            yAxisR.setDrawGridLines(false);
            yAxisR.setDrawAxisLine(false);
            yAxisR.setDrawLabels(false);

            // Only an x animation runs on the bars, lasting 2500 ms.
            barChart.animateX(2500);// 立即执行的动画,x轴

        }
    }
}
