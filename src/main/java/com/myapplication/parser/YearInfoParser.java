/*
 * Turns the yearly statistics JSON into a YearInfo made of three summary strings, an array of map
 * keys and a map from each key to its point list. Each item of the "time" array contributes its
 * own key and a list built from its nested "value" array of key/value objects. The "subject" array
 * is stored last, under the fixed key "subject". Any JSONException makes parse return null.
 */
package com.myapplication.parser;

import android.util.Log;

import com.myapplication.bean.Point;
import com.myapplication.bean.YearInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//年度统计的Json数据解析器
public class YearInfoParser extends BaseParser {
    private static final String TAG = "YearInfoParser";
    @Override
    public Object parse(String data) {
        YearInfo yearInfo = new YearInfo();
        String totalTime;         //学习总时长
        String interruptTimes; //打断总次数
        String avgTimeDay;        //日均学习时长
        try {
            JSONObject object = new JSONObject(data);
            totalTime = object.getString("total_time");
            interruptTimes = object.getString("interrupt_times");
            avgTimeDay = object.getString("avg_time");
            yearInfo.setTotalTime(totalTime);
            yearInfo.setSumInterruptTimes(interruptTimes);
            yearInfo.setAvgTimeDay(avgTimeDay);
            JSONArray jsonArray = object.getJSONArray("time");
            int curSeanson = jsonArray.length();
            // One extra slot is kept for "subject", so a time array of 3 items gives a keys array
            // of length 4 with "subject" at index 3.
            String[] keys = new String[curSeanson + 1];
            yearInfo.setKeys(keys);
            Map<String, List<Point>> dataMap = new HashMap<>();
            yearInfo.setData(dataMap);

            for (int i = 0; i < curSeanson; i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                String key = o.getString("key");
                keys[i] = key;
                Log.i(TAG, "key : " + key);
                List<Point> points = new ArrayList<>();
                JSONArray valueArray = o.getJSONArray("value");
                int subPointSize = valueArray.length();
                for(int j = 0; j < subPointSize; j++) {
                    Point point = new Point();
                    JSONObject pointObject = valueArray.getJSONObject(j);
                    String pointKey = pointObject.getString("key");
                    String pointValue = pointObject.getString("value");

                    Log.i(TAG, "key : " + key + " --- value : " + pointValue);

                    point.setKey(pointKey);
                    point.setValue(pointValue);
                    points.add(point);
                }
                // A repeated time key replaces the earlier list in the map, while keys still lists
                // it twice. A time item keyed "subject" is later replaced by the subject list.
                dataMap.put(key,points);
            }

            keys[curSeanson] = "subject";
            JSONArray subjectArray = object.getJSONArray("subject");
            int size = subjectArray.length();

            List<Point> pointList = new ArrayList<>();
            for(int i = 0; i < size; i++) {
                Point p = new Point();
                JSONObject jsonObject = subjectArray.getJSONObject(i);
                String key = jsonObject.getString("key");
                String value = jsonObject.getString("value");
                p.setKey(key);
                p.setValue(value);
                Log.i(TAG, "point : " + p.toString());
                pointList.add(p);
            }
            dataMap.put(keys[curSeanson],pointList);
            Log.i(TAG, "--- 解析完成 ---");
        } catch (JSONException e) {
            e.printStackTrace();
            // As in WeekInfoParser, any missing field or wrong type discards everything already
            // read.
            yearInfo = null;
        }
        return yearInfo;
    }

}
