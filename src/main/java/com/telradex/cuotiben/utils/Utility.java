/*
 * Collects stateless helpers used across the app, plus three pieces of static state: the
 * application context and display density set by init, and an OkHttpClient created on the first
 * upload. Many public methods are aliases that forward to one implementation. A change to dip2px,
 * getSubjectType, getFileSuffix, loadHeaderImage or uploadFile therefore reaches all of their
 * callers. Subject lookups read the lists stored in BasePreference, and header pictures are looked
 * for on disk before the network. Uploads run a blocking multipart POST that reports either a
 * status code or a stored file id.
 */
package com.telradex.cuotiben.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SmallCourse;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.view.CustomAlertDialog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * App-wide helpers: sizes, subjects, grades, header pictures, file keys, uploads and formats.
 * {@link #init(Context)} must run first (ClientApplication.onCreate).
 */
public class Utility {

    /**
     * Stays 1 until init runs, so dip2px calls made earlier return the dp value rounded.
     */
    public static float density = 1f;
    private static Context appContext;
    private static OkHttpClient httpClient;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        density = context.getResources().getDisplayMetrics().density;
    }

    // ---- sizes

    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds to nearest for positive values: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28. For negative values the cast truncates toward zero, so -1 dp at
        // density 2 gives -1, not -2.
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dipToPx(float dp) {
        return dip2px(dp);
    }

    public static int dp(float dp) {
        return dip2px(dp);
    }

    public static int a(float dp) {
        return dip2px(dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    // ---- text

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNullOrEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isPhoneNumber(String phone) {
        // matches tests the whole string: a 1 followed by exactly ten digits, eleven in all.
        // Spaces or a country prefix fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    /** Shows the input's hint as a toast and puts the focus in it. */
    public static void showEmptyInputHint(Context context, EditText input) {
        CharSequence hint = input.getHint();
        // Falls back to a fixed message when the field has no hint.
        Toast.makeText(context, TextUtils.isEmpty(hint) ? "输入不能为空" : hint, Toast.LENGTH_SHORT).show();
        input.requestFocus();
    }

    public static void promptEmptyInput(Context context, EditText input) {
        showEmptyInputHint(context, input);
    }

    public static CustomAlertDialog createConfirmDialog(Activity activity, String title, String message,
            DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        // The dialog is only built here; the caller has to show it.
        return new CustomAlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.buttonOK, onOk)
                .setNegativeButton(R.string.buttonCancle, onCancel).create();
    }

    // ---- subjects: "type/name" pairs saved in BasePreference, the default list first

    private static List<SubjectInfo> subjects() {
        BasePreference pref = BasePreference.getInstance();
        // The default list comes first and temporary subjects are appended, so when both hold the
        // same type or name the default entry is the one found.
        List<SubjectInfo> list = pref.getSubjectsInfos();
        List<SubjectInfo> temp = pref.getTempSubjectsInfos();
        if (temp != null) {
            list.addAll(temp);
        }
        return list;
    }

    public static String getSubjectName(String subjectType) {
        for (SubjectInfo info : subjects()) {
            // The first match wins; a null or unknown subjectType matches nothing and yields an
            // empty string.
            if (info.subjectType != null && info.subjectType.equals(subjectType)) {
                return info.subjectName;
            }
        }
        return "";
    }

    public static String j(String subjectType) {
        return getSubjectName(subjectType);
    }

    public static String getSubjectType(String subjectName) {
        for (SubjectInfo info : subjects()) {
            if (info.subjectName != null && info.subjectName.equals(subjectName)) {
                return info.subjectType;
            }
        }
        return "";
    }

    public static String getSubjectTypeByName(String subjectName) {
        return getSubjectType(subjectName);
    }

    public static String getSubjectId(String subjectName) {
        return getSubjectType(subjectName);
    }

    public static String i(String subjectName) {
        return getSubjectType(subjectName);
    }

    /** The subject's icon; a checked subject shows the checked mark, the home page's sync tile its own. */
    public static int getSubjectIcon(boolean checked, String subjectType) {
        // The checked mark takes precedence over the subject's own icon.
        if (checked) {
            return R.drawable.subject_icon_checked;
        }
        // Null is mapped to an empty key so the string switch can't throw and falls through to the
        // default icon.
        switch (subjectType == null ? "" : subjectType) {
            case "chinese": return R.drawable.subject_chinese;
            case "math": return R.drawable.subject_math;
            case "english": return R.drawable.subject_english;
            case "physics": return R.drawable.subject_physics;
            case "chemistry": return R.drawable.subject_chemistry;
            case "biology": return R.drawable.subject_biology;
            case "politics": return R.drawable.subject_politics;
            case "history": return R.drawable.subject_history;
            case "geography": return R.drawable.subject_geography;
            case "sync": return R.drawable.ic_synchro;
            default: return R.drawable.subject_icon_normal;
        }
    }

    public static void setSubjectAvatar(ImageView view, String subjectName) {
        // An unknown name maps to an empty type, and so to the default icon.
        view.setImageResource(getSubjectIcon(false, getSubjectType(subjectName)));
    }

    public static void saveSubjects(List<SubjectInfo> subjectInfos, UserInfo userInfo) {
        StringBuilder sb = new StringBuilder();
        for (SubjectInfo info : subjectInfos) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Subjects (math, M) and (english, E) are saved as "math/M,english/E"; an empty list
            // saves an empty string.
            sb.append(info.subjectType).append('/').append(info.subjectName);
        }
        BasePreference.getInstance().setSubjectsInfos(sb.toString());
        Log.debug("saveSubjects pupilId=" + (userInfo == null ? "" : userInfo.pupilId) + " " + sb);
    }

    // ---- grades and school levels, by name

    public static boolean isSeniorHighGrade(Context context, String grade) {
        // The context argument is not read; these checks look only at the characters of the grade
        // text.
        return grade != null && grade.startsWith("高");
    }

    public static boolean isJuniorHighGrade(Context context, String grade) {
        return grade != null && (grade.startsWith("初") || grade.startsWith("七")
                || grade.startsWith("八") || grade.startsWith("九"));
    }

    public static boolean isPrimaryGrade(Context context, String grade) {
        // matches needs the whole text to be one of 一 to 六 followed by 年级, so "三年级上" fails the
        // pattern and also lacks 小学.
        return grade != null && (grade.contains("小学") || grade.matches("[一二三四五六]年级"));
    }

    public static boolean isJuniorHighSchool(Context context, String schoolCode) {
        // True if the text passes the junior grade test or contains 初中 anywhere.
        return isJuniorHighGrade(context, schoolCode) || (schoolCode != null && schoolCode.contains("初中"));
    }

    public static boolean isSeniorHighSchool(Context context, String schoolCode) {
        return isSeniorHighGrade(context, schoolCode) || (schoolCode != null && schoolCode.contains("高中"));
    }

    // ---- header pictures: a key whose file is kept under Event.IMG_TEMP_PATH/md5(key)

    public static String getImageUrl(String key) {
        // Empty keys and keys already starting with "http" (https too) are returned unchanged; any
        // other key becomes the download address plus the key's MD5.
        if (TextUtils.isEmpty(key) || key.startsWith("http")) {
            return key;
        }
        return ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(key);
    }

    public static String getHeaderUrl(String key) {
        return getImageUrl(key);
    }

    private static void showHeader(RequestManager manager, String key, ImageView view) {
        // A picture already stored under the MD5 of its key is loaded from disk; otherwise it is
        // fetched by URL. Both paths show the same placeholder while loading.
        File local = TextUtils.isEmpty(key) ? null : new File(Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(key));
        if (local != null && local.exists()) {
            manager.load(local).placeholder(R.drawable.studentself_simple).into(view);
        } else {
            manager.load(getImageUrl(key)).placeholder(R.drawable.studentself_simple).into(view);
        }
    }

    public static void loadHeaderImage(Context context, String key, ImageView view) {
        showHeader(Glide.with(context), key, view);
    }

    public static void loadHeaderIcon(Context context, String key, ImageView view) {
        loadHeaderImage(context, key, view);
    }

    public static void loadImage(Context context, String key, ImageView view) {
        loadHeaderImage(context, key, view);
    }

    public static void displayStudentAvatar(Context context, String key, ImageView view) {
        loadHeaderImage(context, key, view);
    }

    public static void displayHeaderImage(Fragment fragment, String key, ImageView view) {
        // Glide.with(fragment) ties the request to the fragment's lifecycle rather than to a
        // context's.
        showHeader(Glide.with(fragment), key, view);
    }

    // ---- keys and times

    public static String getFileSuffix() {
        return getFileSuffixWithBase(0L);
    }

    /** "_" and the current time plus base, so a second key made at once differs from the first. */
    public static String getFileSuffixWithBase(long base) {
        // Keys made in the same millisecond would collide; passing base 1 for the second key gives
        // "_" followed by now + 1.
        return "_" + (System.currentTimeMillis() + base);
    }

    public static String createKeySuffix() {
        return getFileSuffix();
    }

    public static String generateKeySuffix() {
        return getFileSuffix();
    }

    public static String generateSuffix() {
        return getFileSuffix();
    }

    public static String getUniqueKeySuffix() {
        return getFileSuffix();
    }

    public static String getUniqueSuffix() {
        return getFileSuffix();
    }

    public static String getTimestamp() {
        return getFileSuffix();
    }

    public static String getTimeStamp() {
        return getFileSuffix();
    }

    /** Today at 00:00. */
    public static Date getCurrentTimeStartZero() {
        Calendar c = Calendar.getInstance();
        // The fields are set in the default time zone, so the result is local midnight.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static Date getCurrentDate() {
        // Returns today's midnight from getCurrentTimeStartZero, not the current instant.
        return getCurrentTimeStartZero();
    }

    public static String formatDate(String pattern, Date date) {
        // A new formatter is made per call, so concurrent callers share no formatter.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Milliseconds as mm:ss. */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        // Minutes are not capped at 59: 125000 ms gives "02:05", and 3725000 ms gives "62:05".
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Length of an audio file in seconds, 0 when it can't be read. */
    public static int getAudioDuration(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            // getDuration is in milliseconds and integer division truncates, so 4800 ms reports 4.
            return player.getDuration() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // The player is released on both the success and failure paths, after the returned
            // value has been computed.
            player.release();
        }
    }

    public static String formatCourseDate(SmallCourse course) {
        // getStartTime is read as epoch milliseconds.
        return formatDate("yyyy-MM-dd HH:mm", new Date(course.getStartTime()));
    }

    public static String getCourseTime(SmallCourse course) {
        return formatCourseDate(course);
    }

    public static String getCourseTimeText(SmallCourse course) {
        return "上课时间: " + formatCourseDate(course);
    }

    public static String getSmallCourseInfo(SmallCourse course) {
        return course.getGradeName() + " " + getCourseTimeText(course);
    }

    // ---- device

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // ---- bytes

    public static String inputStreamToString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            // The bytes are collected whole and decoded as UTF-8 only at the end, so a multi-byte
            // character split across two 4096-byte reads still decodes correctly.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns an empty string, which looks the same as an empty stream.
            return "";
        }
    }

    public static String computeHash(String s) {
        return BitmapCacheUtil.toMd5(s);
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 has no effect. The bitmap is recycled only after its
        // bytes have been written.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    // ---- uploads: multipart POST with the file in part "file"; the HTTP status, or the file id

    private static Response post(File file, String url, String fileName, Map<String, String> params) throws IOException {
        // One client is made lazily and reused by every later upload.
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        // execute blocks until the reply arrives, so uploads must run off Android's main thread.
        return httpClient.newCall(new Request.Builder().url(url).post(body.build()).build()).execute();
    }

    private static int postForStatus(File file, String url, String fileName, Map<String, String> params) {
        try {
            Response response = post(file, url, fileName, params);
            // The status code can still be read after the response is closed.
            response.close();
            Log.debug("upload " + file.getName() + " -> " + response.code());
            return response.code();
        } catch (Exception e) {
            Log.error("upload " + file.getName() + " failed: " + e);
            // -1 differs from every HTTP status, so callers can tell a failed request from a
            // server error code.
            return -1;
        }
    }

    /** Topic and answer pictures carry their key in the file name: name#topicUrl#notJjwUser#key. */
    public static int uploadFile(File file, String url, String key, boolean isTopic, UserInfo userInfo) {
        // With a key, an answer picture p.jpg with key k1 is sent as
        // "p.jpg#answerUrl#notJjwUser#k1". Without a key the plain file name is used and isTopic
        // is ignored.
        String name = key == null ? file.getName()
                : file.getName() + (isTopic ? "#topicUrl#" : "#answerUrl#") + "notJjwUser#" + key;
        Map<String, String> params = new java.util.HashMap<>();
        if (userInfo != null) {
            // The user id is sent only when userInfo is present.
            params.put("userId", String.valueOf(userInfo.pupilId));
        }
        return postForStatus(file, url, name, params);
    }

    public static int uploadTopicImage(File file, String url, String key, boolean isTopic, UserInfo userInfo) {
        return uploadFile(file, url, key, isTopic, userInfo);
    }

    public static int uploadImage(File file, String url, String key, boolean isTopic, UserInfo userInfo) {
        return uploadFile(file, url, key, isTopic, userInfo);
    }

    public static int uploadImageFile(File file, String url, String key, boolean isTopic, UserInfo userInfo) {
        return uploadFile(file, url, key, isTopic, userInfo);
    }

    public static int uploadVoiceFile(File file, String url, UserInfo userInfo) {
        // A null key keeps the plain file name for voice notes.
        return uploadFile(file, url, null, false, userInfo);
    }

    public static int uploadFileForOcr(File file, String url, Map<String, String> params) {
        return postForStatus(file, url, file.getName(), params);
    }

    /** Returns the id of the stored file ({"flag":0,"data":{"id":n}}), or -1. */
    public static int uploadFile(File file, String url, Map<String, String> params) {
        try {
            Response response = post(file, url, file.getName(), params);
            JSONObject json = new JSONObject(response.body().string());
            // Any flag but 0, or a missing flag, gives -1. Flag 0 without data.id throws
            // JSONException, which the catch also turns into -1.
            return json.optInt("flag", -1) == 0 ? json.getJSONObject("data").getInt("id") : -1;
        } catch (Exception e) {
            Log.error("upload " + file.getName() + " failed: " + e);
            return -1;
        }
    }
}
