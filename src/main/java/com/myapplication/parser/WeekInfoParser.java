/*
 * Turns the weekly statistics JSON into a WeekInfo made of three summary strings and a map of
 * three point lists. The map is keyed by the public constants that WeekCountFragment reads back.
 * parse returns that object, or null when any JSONException occurs, so callers get either every
 * required field or nothing. The map is put in place before the arrays are read, and the loops
 * then fill the lists already stored in dataMap.
 */
package com.myapplication.parser;

import android.util.Log;

import com.myapplication.bean.Point;
import com.myapplication.bean.WeekInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeekInfoParser extends BaseParser {

    private static final String TAG = "WeekInfoParser";
    /**
     * These three strings are both the JSON array names read below and the map keys the fragment
     * looks up.
     */
    public static final String WEEK_TIME_KEY =  "week_time";
    public static final String WEEK_INTERRUPT_KEY = "week_interrupt";
    public static final String WEEK_SUBJECT_KEY = "week_subject";

    @Override
    public Object parse(String data) {
        WeekInfo weekInfo = new WeekInfo();

        String totalTime;         //周学习总时长
        String sumInterruptTimes; //周打断总次数
        String avgTimeDay;        //日均学习时长
        try {
            JSONObject object = new JSONObject(data);
            // getString turns JSON numbers into text, so a total_time of 120 becomes "120". A
            // missing key throws JSONException, and the whole parse then yields null.
            totalTime = object.getString("total_time");
            sumInterruptTimes = object.getString("interrupt_times");
            avgTimeDay = object.getString("avg_time");

            weekInfo.setTotalTime(totalTime);
            weekInfo.setSumInterruptTimes(sumInterruptTimes);
            weekInfo.setAvgTimeDay(avgTimeDay);

            List<Point> week1 = new ArrayList<>();
            List<Point> week2 = new ArrayList<>();
            List<Point> week4 = new ArrayList<>();

            Map<String, List<Point>> dataMap = new HashMap<String, List<Point>>();
            dataMap.put(WEEK_TIME_KEY,week1);
            dataMap.put(WEEK_INTERRUPT_KEY,week2);
            dataMap.put(WEEK_SUBJECT_KEY,week4);
            weekInfo.setData(dataMap);

            String key;
            String value;
            // Each array item must be an object with a key and a value. For example,
            // [{"key":"Mon","value":30}] adds one Point with key Mon and value "30". Items keep
            // the array's order, which the charts use as x positions.
            JSONArray jsonArray1 = object.getJSONArray(WEEK_TIME_KEY);
            int size = jsonArray1.length();
            for (int i = 0; i < size ; i++) {
                JSONObject o = jsonArray1.getJSONObject(i);
                Point point = new Point();
                key = o.getString("key");
                value = o.getString("value");
                Log.d(TAG,"---week_time----key : " + key + " --- value : " + value);
                point.setKey(key);
                point.setValue(value);
                week1.add(point);
            }

            JSONArray jsonArray2 = object.getJSONArray(WEEK_INTERRUPT_KEY);
            int size2 = jsonArray2.length();
            for (int i = 0; i < size2 ; i++) {
                JSONObject o = jsonArray2.getJSONObject(i);
                Point point = new Point();
                key = o.getString("key");
                value = o.getString("value");
                Log.d(TAG,"---week_interrupt----key : " + key + " --- value : " + value);

                point.setKey(key);
                point.setValue(value);
                week2.add(point);
            }

            JSONArray jsonArray4 = object.getJSONArray(WEEK_SUBJECT_KEY);
            int size4 = jsonArray4.length();
            for (int i = 0; i < size4 ; i++) {
                JSONObject o = jsonArray4.getJSONObject(i);
                Point point = new Point();
                key = o.getString("key");
                value = o.getString("value");
                point.setKey(key);
                point.setValue(value);
                week4.add(point);
            }


        } catch (JSONException e) {
            Log.i(TAG, "解析 JSONException");
            e.printStackTrace();
            // Dropping the partly filled object means that a reply with week_time and
            // week_interrupt but no week_subject gives null rather than two filled lists.
            weekInfo = null;
        }
        return weekInfo;
    }

}
