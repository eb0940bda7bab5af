/*
 * Reads and writes the app's local data: topics, per-subject knowledge points, schools, tags,
 * grades, the logged-in user and joined schools. Most reads and writes go through content provider
 * URIs, while bulk inserts compile SQLite statements straight on the helper's writable database.
 * Most callback-based methods wrap their work in a Runnable for one shared background
 * HandlerThread, running it inline when already on that thread so nested steps stay in order;
 * their callbacks therefore fire on that worker thread, not the UI thread. Methods that return a
 * value, and a few callback ones, query synchronously on the caller's thread. Most topic queries
 * first look up the user whose loginStatus is 1 and do nothing, not even call back, when there is
 * none. getJoinedSchools alone uses RxJava, querying on the io scheduler and delivering on the
 * main thread.
 */
package com.telradex.cuotiben.controller;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.TagActivity;
import com.telradex.cuotiben.common.ApplicationSettings;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.BaseInfo;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.FaultAnalysisSearchCallback;
import com.telradex.cuotiben.common.GradeInfo;
import com.telradex.cuotiben.common.KnowledgePointInsertCallback;
import com.telradex.cuotiben.common.KnowledgePointWithTopicCallback;
import com.telradex.cuotiben.common.KnowledgePointsCallback;
import com.telradex.cuotiben.common.KnowledgePointsInfo;
import com.telradex.cuotiben.common.SchoolInfo;
import com.telradex.cuotiben.common.SchoolInfoCallback;
import com.telradex.cuotiben.common.SearchAllTopicCallback;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.TagInfo;
import com.telradex.cuotiben.common.TopicInfoCallback;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.model.ItemDefineSortData;
import com.telradex.cuotiben.request.ReqGetSchoolInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationModel {
    /**
     * One worker thread serves every ApplicationModel instance because the field is static.
     * Runnables posted to it run one at a time in posting order, so a write posted before a read
     * finishes before that read starts. Work done synchronously on other threads, such as
     * getLoginUser or saveTopic, is not part of this ordering and can interleave with it.
     */
    private static final HandlerThread handlerThread = new HandlerThread("application-loader");
    /**
     * Bound to the worker's Looper. It can only be created once the thread has started, which is
     * why it is assigned in the static block below rather than where it is declared.
     */
    private static final Handler handler;

    static {
        // start() has to come before getLooper(). getLooper waits until the started thread has
        // prepared its Looper, so the Handler created on the next line is bound to a live queue
        // from class loading onward.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Guards the assignment of callbacks. setCallbacks is the only method here that takes it.
     */
    private final Object lock = new Object();

    /**
     * Held weakly, so a listener registered here, such as an Activity, is not kept reachable by
     * this long-lived model once nothing else refers to it.
     */
    private WeakReference<Callbacks> callbacks;

    /**
     * Context given to the constructor. The topic methods use it to look up the logged-in user,
     * and deleteJoinedSchools uses it for its resolver. Every other method uses the Context passed
     * into that call.
     */
    private Context context;

    /**
     * Nothing is started here; the worker thread is already running from class initialisation.
     */
    public ApplicationModel(Context context) {
        this.context = context;
    }

    /**
     * Replaces any earlier listener with a new weak reference. Passing null stores a reference to
     * null rather than clearing the field.
     */
    public void setCallbacks(Callbacks callback) {
        synchronized (lock) {
            callbacks = new WeakReference<Callbacks>(callback);
        }
    }

    /**
     * Returns the logged-in pupil's topics that match every key/value in conditions exactly,
     * newest createTime first. With no logged-in user nothing happens and the callback is never
     * called. With null or empty conditions the callback gets an empty list at once on the
     * caller's thread. Otherwise the query runs on the worker thread and the callback is invoked
     * there. The caller's map is modified, because a pupilId entry is added to it inside run().
     */
    public void queryTopicsByConditions(final Context context, final HashMap<String, String> conditions, final TopicInfoCallback callback) {
        final ContentResolver resolver = context.getContentResolver();
        // Created here but filled and handed over on the worker thread. Each call gets its own
        // list, so two concurrent queries never share results.
        final List<CreateTopicInfo> topicInfos = new ArrayList<CreateTopicInfo>();

        // The user is read synchronously on the calling thread, through the application's shared
        // model and with this instance's constructor context. The pupilId used in the query is
        // therefore fixed at call time, even if the Runnable runs later.
        final UserInfo user = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this.context);
        if (user != null) {
            if (conditions != null && conditions.size() > 0) {
                Runnable r = new Runnable() {
                    public void run() {
                        String columns = "";
                        // Added inside the Runnable and before size is read, so the pupil clause
                        // is counted and joined like any other condition. A pupilId key already in
                        // the map is overwritten with the logged-in pupil's id.
                        conditions.put("pupilId", user.pupilId + "");
                        int size = conditions.size();
                        // Sized after pupilId was added, so it holds exactly one argument per ?
                        // placeholder built in the loop.
                        final String[] selectionArgs = new String[size];
                        int i = 0;
                        // HashMap iteration order is unspecified, but the selection text and
                        // selectionArgs are filled in the same pass, so placeholder i always pairs
                        // with argument i. Example: {subjectType=math} plus pupil 7 can give
                        // 'subjectType=? and pupilId=?' with args [math, 7], or the reverse order
                        // of both.
                        for (Map.Entry<String, String> entry : conditions.entrySet()) {
                            final String key = entry.getKey();
                            final String columnVal = entry.getValue();
                            // ' and ' follows every entry except the last, so n entries produce
                            // n-1 joins. Example: three entries give 'a=? and b=? and c=?'.
                            if (i != size - 1) {
                                columns += key + "=? and ";
                            } else {
                                columns += key + "=?";
                            }

                            // Only the values are bound as arguments. The keys are pasted into the
                            // selection text as they are, so every key has to be a real column of
                            // the topic table.
                            selectionArgs[i] = columnVal;
                            i++;
                        }
                        // 2. 解析 conditions，并且查询数据库

                        Cursor topicCursor = resolver.query(ApplicationSettings.Topic.CONTENT_URI,
                                null
                                , columns,
                                selectionArgs,
                                "createTime desc");

                        try {
                            // getColumnIndex returns -1 for a name the cursor does not have, so
                            // each column name below has to match the topic table. Any exception
                            // while reading rows is caught and printed, and the callback is then
                            // skipped for the whole query rather than receiving a partial list.
                            if (topicCursor != null && topicCursor.getCount() > 0) {
                                while (topicCursor.moveToNext()) {
                                    int _id_index = topicCursor
                                            .getColumnIndex("_id");
                                    int mTopUrlKey_index = topicCursor
                                            .getColumnIndex("topicUrl");
                                    int mAnswerUrlKey_index = topicCursor
                                            .getColumnIndex("answerUrl");
                                    int mTextAnswer_index = topicCursor
                                            .getColumnIndex("textAnswer");
                                    int mTopicType_index = topicCursor
                                            .getColumnIndex("topicType");
                                    int mKnowledgePoint_index = topicCursor
                                            .getColumnIndex("knowledgePoint");
                                    int mFaultAnilysis_index = topicCursor
                                            .getColumnIndex("faultAnilysis");
                                    int mImportance_index = topicCursor
                                            .getColumnIndex("importance");
                                    int mErrorNum_index = topicCursor
                                            .getColumnIndex("errorNum");
                                    int mSummarize_index = topicCursor
                                            .getColumnIndex("summarize");
                                    int mSubjectType_index = topicCursor
                                            .getColumnIndex("subjectType");
                                    int mNeedUpload_index = topicCursor
                                            .getColumnIndex("needUpload");
                                    int mCreateTime_index = topicCursor
                                            .getColumnIndex("createTime");
                                    int mLastModify_index = topicCursor
                                            .getColumnIndex("lastModify");
                                    int mTopicCategory_index = topicCursor
                                            .getColumnIndex("topicCategory");
                                    int mTopicBitmapUploaded_index = topicCursor
                                            .getColumnIndex("topicUploaded");
                                    int mAnswerBitmapUploaded_index = topicCursor
                                            .getColumnIndex("answerUploaded");
                                    int mIsParentTopic_index = topicCursor
                                            .getColumnIndex("isParentTopic");
                                    int mPupilId_index = topicCursor
                                            .getColumnIndex("pupilId");
                                    int isDraft_index = topicCursor
                                            .getColumnIndex("isDraft");
                                    int mTopicSource_index = topicCursor
                                            .getColumnIndex("topicSource");
                                    int mVoiceMsgTime_index = topicCursor
                                            .getColumnIndex("voiceMsgTime");
                                    int mVoiceMsgUrl_index = topicCursor
                                            .getColumnIndex("voiceMsgUrl");
                                    int mTopicTag_index = topicCursor
                                            .getColumnIndex("topicTag");
                                    int mTopicBitmapUploaded1_index = topicCursor
                                            .getColumnIndex("topicUploaded1");
                                    int mTopicBitmapUploaded2_index = topicCursor
                                            .getColumnIndex("topicUploaded2");
                                    int mAnswerBitmapUploaded1_index = topicCursor
                                            .getColumnIndex("answerUploaded1");
                                    int mAnswerBitmapUploaded2_index = topicCursor
                                            .getColumnIndex("answerUploaded2");
                                    int mTeacherId_index = topicCursor
                                            .getColumnIndex("teacherId");
                                    // A field-by-field copy of one row. The same copy is repeated
                                    // in the other topic readers of this class, so a new topic
                                    // column has to be added to each of them to appear in every
                                    // result.
                                    CreateTopicInfo topicInfo = new CreateTopicInfo();
                                    topicInfo.id = topicCursor.getInt(_id_index);
                                    topicInfo.mTopUrlKey = topicCursor
                                            .getString(mTopUrlKey_index);
                                    topicInfo.mAnswerUrlKey = topicCursor
                                            .getString(mAnswerUrlKey_index);
                                    topicInfo.mTextAnswer = topicCursor
                                            .getString(mTextAnswer_index);
                                    topicInfo.mTopicType = topicCursor
                                            .getString(mTopicType_index);
                                    topicInfo.mKnowledgePoint = topicCursor
                                            .getString(mKnowledgePoint_index);
                                    topicInfo.mFaultAnilysis = topicCursor
                                            .getString(mFaultAnilysis_index);
                                    topicInfo.mImportance = topicCursor
                                            .getString(mImportance_index);
                                    topicInfo.mErrorNum = topicCursor
                                            .getInt(mErrorNum_index);
                                    topicInfo.mSummarize = topicCursor
                                            .getString(mSummarize_index);
                                    topicInfo.mSubjectType = topicCursor
                                            .getString(mSubjectType_index);
                                    topicInfo.mNeedUpload = topicCursor.getString(mNeedUpload_index);
                                    topicInfo.mCreateTime = topicCursor.getLong(mCreateTime_index);
                                    topicInfo.mLastModify = topicCursor.getLong(mLastModify_index);
                                    topicInfo.mTopicCategory = topicCursor.getString(mTopicCategory_index);
                                    topicInfo.mTopicBitmapUploaded = topicCursor.getInt(mTopicBitmapUploaded_index);
                                    topicInfo.mAnswerBitmapUploaded = topicCursor.getInt(mAnswerBitmapUploaded_index);
                                    topicInfo.mIsParentTopic = topicCursor.getInt(mIsParentTopic_index);
                                    topicInfo.pupilId = topicCursor.getInt(mPupilId_index);
                                    topicInfo.isDraft = topicCursor.getInt(isDraft_index);
                                    topicInfo.topicSource = topicCursor.getString(mTopicSource_index);
                                    topicInfo.mVoiceMsgTime = topicCursor.getString(mVoiceMsgTime_index);
                                    topicInfo.mVoiceMsgUrl = topicCursor.getString(mVoiceMsgUrl_index);
                                    topicInfo.topicTag = topicCursor.getString(mTopicTag_index);
                                    topicInfo.mTopicBitmapUploaded1 = topicCursor.getInt(mTopicBitmapUploaded1_index);
                                    topicInfo.mTopicBitmapUploaded2 = topicCursor.getInt(mTopicBitmapUploaded2_index);
                                    topicInfo.mAnswerBitmapUploaded1 = topicCursor.getInt(mAnswerBitmapUploaded1_index);
                                    topicInfo.mAnswerBitmapUploaded2 = topicCursor.getInt(mAnswerBitmapUploaded2_index);
                                    topicInfo.teacherId = topicCursor.getInt(mTeacherId_index);
                                    topicInfos.add(topicInfo);
                                }
                            }

                            // Reached with an empty list when nothing matched. It is never reached
                            // if reading any row throws.
                            callback.onQueryTopicInfoDatas(topicInfos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            topicCursor.close();
                        }
                    }
                };

                // HandlerThread.getThreadId and Process.myTid both give Linux thread ids, so this
                // is true only when the caller is itself running on the worker. Running inline
                // there means a Runnable that calls another method of this class does not queue
                // behind itself, and the nested step finishes before the outer one continues.
                boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

                if (runningOnWorkerThread) {
                    r.run();
                } else {
                    // Posted work runs after everything already queued on the worker, including
                    // earlier writes posted by this class.
                    handler.post(r);
                }
            } else {
                // The empty-conditions path answers synchronously on the caller's thread, unlike
                // the query path, so a caller may get its callback before this method returns.
                callback.onQueryTopicInfoDatas(topicInfos);
            }
        }
    }

    /**
     * A topic search with per-column matching rules, an optional createTime window, and random
     * sampling down to numberLimit. topicTag, faultAnilysis and knowledgePoint are matched as
     * substrings with LIKE; every other key is matched exactly. A comma in a value turns it into
     * an OR group over its parts. The caller's map is not changed; the pupil clause is appended
     * after the loop. User and empty-condition handling are the same as in
     * queryTopicsByConditions.
     */
    public void queryTopicsByFilterRandom(final Context context, final HashMap<String, String> conditions, final TopicInfoCallback callback,
                                          final long startTimeMillis, final long endTimeMillis, final int numberLimit) {
        final ContentResolver resolver = context.getContentResolver();
        // topicInfos is what the callback receives: either every row that passed the time window
        // or a random subset of them.
        final List<CreateTopicInfo> topicInfos = new ArrayList<CreateTopicInfo>();
        // Holds the rows that passed the createTime window, in the cursor's createTime-descending
        // order.
        final List<CreateTopicInfo> filterInfos = new ArrayList<CreateTopicInfo>();
        final UserInfo user = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this.context);
        if (user != null) {
            if (conditions != null && conditions.size() > 0) {
                Runnable r = new Runnable() {
                    public void run() {
                        // Number of condition entries, used to tell which clause is last and needs
                        // no trailing ' and '. It is reused later as the count of filtered topics
                        // for sampling.
                        int size = conditions.size();
                        ArrayList<String> selectionArgList = new ArrayList<String>();
                        String columns = "";
                        int i = 0;
                        for (Map.Entry<String, String> entry : conditions.entrySet()) {
                            final String key = entry.getKey();
                            final String columnVal = entry.getValue();
                            // These three columns are matched by substring; their values are
                            // wrapped in % before binding, so 'a' also matches a stored 'xay'.
                            if ("topicTag".equals(key)
                                    || "faultAnilysis".equals(key)
                                    || "knowledgePoint".equals(key)) {
                                if (columnVal != null && columnVal.contains(",")) {
                                    // Example: key topicTag with value 'a,b,c' gives '(topicTag
                                    // like ? or topicTag like ? or topicTag like ?)' with args
                                    // %a%, %b%, %c%. The loop writes '(' and 'key like ? or ' for
                                    // each part except the last, then just the key, and the
                                    // following lines close it with ' like ?)'.
                                    String[] singleColVals = columnVal.split(",");
                                    String colVals = "";
                                    for (int j = 0; j < singleColVals.length; j++) {
                                        if (j != singleColVals.length - 1) {
                                            if (j == 0) {
                                                colVals += "(";
                                            }
                                            colVals += (key + " like ? or ");
                                        } else {
                                            colVals += key;
                                        }
                                    }

                                    // The finished OR group is followed by ' and ' unless it is
                                    // the last condition entry.
                                    if (i != size - 1) {
                                        columns += colVals + " like ?) and ";
                                    } else {
                                        columns += colVals + " like ?)";
                                    }

                                    for (int k = 0; k < singleColVals.length; k++) {
                                        selectionArgList.add("%" + singleColVals[k] + "%");
                                    }
                                } else {
                                    // With a single condition there is nothing to join. This
                                    // branch produces the same text as the else branch's
                                    // last-clause case.
                                    if (size == 1) {
                                        columns += key + " like ?";
                                    } else {
                                        if (i != size - 1) {
                                            columns += key + " like ? and ";
                                        } else {
                                            columns += key + " like ?";
                                        }
                                    }
                                    // A single value wrapped in % on both sides. Example:
                                    // knowledgePoint 'Angles' binds %Angles%, which also matches
                                    // 'Angles of triangles'; % or _ inside the value act as LIKE
                                    // wildcards.
                                    selectionArgList.add("%" + columnVal + "%");
                                }
                            } else {
                                // Exact-match version of the comma group. Example: key subjectType
                                // with value 'math,physics' gives '(subjectType=? or
                                // subjectType=?)' with args math and physics, bound without %.
                                if (columnVal != null && columnVal.contains(",")) {
                                    String[] singleColVals = columnVal.split(",");
                                    String colVals = "";
                                    for (int j = 0; j < singleColVals.length; j++) {
                                        if (j != singleColVals.length - 1) {
                                            if (j == 0) {
                                                colVals += "(";
                                            }
                                            colVals += (key + "=? or ");
                                        } else {
                                            colVals += key;
                                        }
                                    }

                                    if (i == size - 1) {
                                        columns += colVals + "=?)";
                                    } else {
                                        columns += colVals + "=?) and ";
                                    }

                                    for (int k = 0; k < singleColVals.length; k++) {
                                        // Each part must equal the column value exactly; no
                                        // wildcards are added.
                                        selectionArgList.add(singleColVals[k]);
                                    }
                                } else {
                                    if (size == 1) {
                                        columns += key + " = ?";
                                    } else {
                                        if (i != size - 1) {
                                            columns += key + " = ? and ";
                                        } else {
                                            columns += key + " = ?";
                                        }
                                    }
                                    selectionArgList.add(columnVal);
                                }
                            }
                            i++;
                        }
                        // 2. 解析 conditions，并且查询数据库
                        columns += " and pupilId=?";
                        // The pupil clause is appended after the loop, so its argument has to be
                        // added last to line up with the final placeholder. conditions is
                        // non-empty on this path, so the leading ' and ' always follows at least
                        // one clause.
                        selectionArgList.add(user.pupilId + "");
                        // Copies the list into the String[] that query expects. Its length equals
                        // the number of ? in columns: one per plain value, one per comma part,
                        // plus the pupil id.
                        final String[] selectionArgs = new String[selectionArgList.size()];
                        for (int k = 0; k < selectionArgs.length; k++) {
                            selectionArgs[k] = selectionArgList.get(k);
                        }

                        // Sorted newest first, which fixes the order of the unsampled result.
                        Cursor topicCursor = resolver.query(ApplicationSettings.Topic.CONTENT_URI,
                                null
                                , columns,
                                selectionArgs,
                                "createTime DESC");

                        try {
                            if (topicCursor != null && topicCursor.getCount() > 0) {
                                while (topicCursor.moveToNext()) {
                                    int _id_index = topicCursor
                                            .getColumnIndex("_id");
                                    int mTopUrlKey_index = topicCursor
                                            .getColumnIndex("topicUrl");
                                    int mAnswerUrlKey_index = topicCursor
                                            .getColumnIndex("answerUrl");
                                    int mTextAnswer_index = topicCursor
                                            .getColumnIndex("textAnswer");
                                    int mTopicType_index = topicCursor
                                            .getColumnIndex("topicType");
                                    int mKnowledgePoint_index = topicCursor
                                            .getColumnIndex("knowledgePoint");
                                    int mFaultAnilysis_index = topicCursor
                                            .getColumnIndex("faultAnilysis");
                                    int mImportance_index = topicCursor
                                            .getColumnIndex("importance");
                                    int mErrorNum_index = topicCursor
                                            .getColumnIndex("errorNum");
                                    int mSummarize_index = topicCursor
                                            .getColumnIndex("summarize");
                                    int mSubjectType_index = topicCursor
                                            .getColumnIndex("subjectType");
                                    int mNeedUpload_index = topicCursor
                                            .getColumnIndex("needUpload");
                                    int mCreateTime_index = topicCursor
                                            .getColumnIndex("createTime");
                                    int mLastModify_index = topicCursor
                                            .getColumnIndex("lastModify");
                                    int mTopicCategory_index = topicCursor
                                            .getColumnIndex("topicCategory");
                                    int mTopicBitmapUploaded_index = topicCursor
                                            .getColumnIndex("topicUploaded");
                                    int mAnswerBitmapUploaded_index = topicCursor
                                            .getColumnIndex("answerUploaded");
                                    int mIsParentTopic_index = topicCursor
                                            .getColumnIndex("isParentTopic");
                                    int mPupilId_index = topicCursor
                                            .getColumnIndex("pupilId");
                                    int isDraft_index = topicCursor
                                            .getColumnIndex("isDraft");
                                    int mTopicSource_index = topicCursor
                                            .getColumnIndex("topicSource");
                                    int mVoiceMsgTime_index = topicCursor
                                            .getColumnIndex("voiceMsgTime");
                                    int mVoiceMsgUrl_index = topicCursor
                                            .getColumnIndex("voiceMsgUrl");
                                    int mTopicTag_index = topicCursor
                                            .getColumnIndex("topicTag");
                                    int isLearn_index = topicCursor
                                            .getColumnIndex("isLearn");
                                    int mTeacherId_index = topicCursor
                                            .getColumnIndex("teacherId");
                                    CreateTopicInfo topicInfo = new CreateTopicInfo();
                                    topicInfo.id = topicCursor.getInt(_id_index);
                                    topicInfo.mTopUrlKey = topicCursor
                                            .getString(mTopUrlKey_index);
                                    topicInfo.mAnswerUrlKey = topicCursor
                                            .getString(mAnswerUrlKey_index);
                                    topicInfo.mTextAnswer = topicCursor
                                            .getString(mTextAnswer_index);
                                    topicInfo.mTopicType = topicCursor
                                            .getString(mTopicType_index);
                                    topicInfo.mKnowledgePoint = topicCursor
                                            .getString(mKnowledgePoint_index);
                                    topicInfo.mFaultAnilysis = topicCursor
                                            .getString(mFaultAnilysis_index);
                                    topicInfo.mImportance = topicCursor
                                            .getString(mImportance_index);
                                    topicInfo.mErrorNum = topicCursor
                                            .getInt(mErrorNum_index);
                                    topicInfo.mSummarize = topicCursor
                                            .getString(mSummarize_index);
                                    topicInfo.mSubjectType = topicCursor
                                            .getString(mSubjectType_index);
                                    topicInfo.mNeedUpload = topicCursor.getString(mNeedUpload_index);
                                    topicInfo.mCreateTime = topicCursor.getLong(mCreateTime_index);
                                    topicInfo.mLastModify = topicCursor.getLong(mLastModify_index);
                                    topicInfo.mTopicCategory = topicCursor.getString(mTopicCategory_index);
                                    topicInfo.mTopicBitmapUploaded = topicCursor.getInt(mTopicBitmapUploaded_index);
                                    topicInfo.mAnswerBitmapUploaded = topicCursor.getInt(mAnswerBitmapUploaded_index);
                                    topicInfo.mIsParentTopic = topicCursor.getInt(mIsParentTopic_index);
                                    topicInfo.pupilId = topicCursor.getInt(mPupilId_index);
                                    topicInfo.isDraft = topicCursor.getInt(isDraft_index);
                                    topicInfo.topicSource = topicCursor.getString(mTopicSource_index);
                                    topicInfo.mVoiceMsgTime = topicCursor.getString(mVoiceMsgTime_index);
                                    topicInfo.mVoiceMsgUrl = topicCursor.getString(mVoiceMsgUrl_index);
                                    topicInfo.topicTag = topicCursor.getString(mTopicTag_index);
                                    topicInfo.isLearn = topicCursor.getInt(isLearn_index);
                                    topicInfo.teacherId = topicCursor.getInt(mTeacherId_index);
                                    // 将满足时间范围的题目加入到结果列表
                                    if (startTimeMillis == 0 && endTimeMillis == 0) {
                                        // A bound of 0 means no bound. With 0 and 0 every row is
                                        // kept; with only start, rows with createTime >= start;
                                        // with only end, rows with createTime <= end; with both,
                                        // the inclusive range. Example: start 1000 and end 0 keep
                                        // a topic created at 1000 and drop one at 999.
                                        filterInfos.add(topicInfo);
                                    } else if (startTimeMillis != 0 && endTimeMillis == 0) {
                                        if (topicInfo.mCreateTime >= startTimeMillis) {
                                            filterInfos.add(topicInfo);
                                        }
                                    } else if (startTimeMillis == 0 && endTimeMillis != 0) {
                                        if (topicInfo.mCreateTime <= endTimeMillis) {
                                            filterInfos.add(topicInfo);
                                        }
                                    } else {
                                        if (topicInfo.mCreateTime >= startTimeMillis && topicInfo.mCreateTime <= endTimeMillis) {
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                            filterInfos.add(topicInfo);
                                        }
                                    }
                                }
                            }

                            // Sampling happens only when there are more filtered topics than the
                            // limit and the limit is non-zero. Otherwise every filtered topic is
                            // returned in createTime-descending order. Example: 10 filtered with
                            // limit 3 gives 3 distinct random topics; 2 filtered with limit 3
                            // gives both; a limit of 0 gives all 10.
                            if (filterInfos.size() > numberLimit && numberLimit != 0) {
                                size = filterInfos.size();
                                boolean isSet = false;
                                for (int m = 0; m < numberLimit; m++) {
                                    // Math.random() returns a value in [0,1), so the index always
                                    // lies in [0, size-1]. Example: with size 10, a draw of 0.95
                                    // gives index 9.
                                    int index = (int) (Math.random() * size);
                                    CreateTopicInfo baseInfo = filterInfos.get(index);
                                    // Rejection sampling that redraws until it finds a topic not
                                    // yet picked. Because this path requires numberLimit < size,
                                    // an unpicked topic always exists, but the expected number of
                                    // redraws grows as the result fills up.
                                    while ((!isSet)) {
                                        if (topicInfos.contains(baseInfo)) {
                                            index = (int) (Math.random() * size);
                                            baseInfo = filterInfos.get(index);
                                        } else {
                                            topicInfos.add(baseInfo);
                                            isSet = true;
                                        }
                                    }
                                    // Reset so the next pick enters the redraw loop again.
                                    isSet = false;
                                }
                            } else {
                                topicInfos.addAll(filterInfos);
                            }
                            // Sampled results are in draw order, not createTime order. The
                            // callback runs on the worker thread.
                            callback.onQueryTopicInfoDatas(topicInfos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            topicCursor.close();
                        }
                    }
                };

                boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

                if (runningOnWorkerThread) {
                    r.run();
                } else {
                    handler.post(r);
                }
            } else {
                callback.onQueryTopicInfoDatas(topicInfos);
            }
        }
    }

    /**
     * Synchronous: queries and calls back on the caller's thread. Both time bounds are exclusive,
     * and only rows with isDraft 0 are returned. userId is bound as given rather than taken from
     * the logged-in user. No sort order is passed, so rows come in the order the provider returns
     * them.
     */
    public void queryTopicsByCreateTimeRange(Context context, String startTime, String endTime, String userId, TopicInfoCallback callback) {
        ArrayList<CreateTopicInfo> topicInfos = new ArrayList<CreateTopicInfo>();
        // With a null context the method returns without querying, and the callback is never
        // called.
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor topicCursor = contentResolver.query(ApplicationSettings.Topic.CONTENT_URI, null, "( ? < createTime and createTime< ?) and pupilId = ? and isDraft = 0",
                    new String[]{startTime, endTime, userId}, null);

            try {
                if (topicCursor != null && topicCursor.getCount() > 0) {
                    while (topicCursor.moveToNext()) {
                        int _id_index = topicCursor
                                .getColumnIndex("_id");
                        int mTopUrlKey_index = topicCursor
                                .getColumnIndex("topicUrl");
                        int mAnswerUrlKey_index = topicCursor
                                .getColumnIndex("answerUrl");
                        int mTextAnswer_index = topicCursor
                                .getColumnIndex("textAnswer");
                        int mTopicType_index = topicCursor
                                .getColumnIndex("topicType");
                        int mKnowledgePoint_index = topicCursor
                                .getColumnIndex("knowledgePoint");
                        int mFaultAnilysis_index = topicCursor
                                .getColumnIndex("faultAnilysis");
                        int mImportance_index = topicCursor
                                .getColumnIndex("importance");
                        int mErrorNum_index = topicCursor
                                .getColumnIndex("errorNum");
                        int mSummarize_index = topicCursor
                                .getColumnIndex("summarize");
                        int mSubjectType_index = topicCursor
                                .getColumnIndex("subjectType");
                        int mNeedUpload_index = topicCursor
                                .getColumnIndex("needUpload");
                        int mCreateTime_index = topicCursor
                                .getColumnIndex("createTime");
                        int mLastModify_index = topicCursor
                                .getColumnIndex("lastModify");
                        int mTopicCategory_index = topicCursor
                                .getColumnIndex("topicCategory");
                        int mTopicBitmapUploaded_index = topicCursor
                                .getColumnIndex("topicUploaded");
                        int mAnswerBitmapUploaded_index = topicCursor
                                .getColumnIndex("answerUploaded");
                        int mIsParentTopic_index = topicCursor
                                .getColumnIndex("isParentTopic");
                        int mPupilId_index = topicCursor
                                .getColumnIndex("pupilId");
                        int isDraft_index = topicCursor
                                .getColumnIndex("isDraft");
                        int mTopicSource_index = topicCursor
                                .getColumnIndex("topicSource");
                        int mVoiceMsgTime_index = topicCursor
                                .getColumnIndex("voiceMsgTime");
                        int mVoiceMsgUrl_index = topicCursor
                                .getColumnIndex("voiceMsgUrl");
                        int mTopicTag_index = topicCursor
                                .getColumnIndex("topicTag");
                        int mTopicBitmapUploaded1_index = topicCursor
                                .getColumnIndex("topicUploaded1");
                        int mTopicBitmapUploaded2_index = topicCursor
                                .getColumnIndex("topicUploaded2");
                        int mAnswerBitmapUploaded1_index = topicCursor
                                .getColumnIndex("answerUploaded1");
                        int mAnswerBitmapUploaded2_index = topicCursor
                                .getColumnIndex("answerUploaded2");
                        int mTeacherId_index = topicCursor
                                .getColumnIndex("teacherId");
                        CreateTopicInfo topicInfo = new CreateTopicInfo();
                        topicInfo.id = topicCursor.getInt(_id_index);
                        topicInfo.mTopUrlKey = topicCursor
                                .getString(mTopUrlKey_index);
                        topicInfo.mAnswerUrlKey = topicCursor
                                .getString(mAnswerUrlKey_index);
                        topicInfo.mTextAnswer = topicCursor
                                .getString(mTextAnswer_index);
                        topicInfo.mTopicType = topicCursor
                                .getString(mTopicType_index);
                        topicInfo.mKnowledgePoint = topicCursor
                                .getString(mKnowledgePoint_index);
                        topicInfo.mFaultAnilysis = topicCursor
                                .getString(mFaultAnilysis_index);
                        topicInfo.mImportance = topicCursor
                                .getString(mImportance_index);
                        topicInfo.mErrorNum = topicCursor
                                .getInt(mErrorNum_index);
                        topicInfo.mSummarize = topicCursor
                                .getString(mSummarize_index);
                        topicInfo.mSubjectType = topicCursor
                                .getString(mSubjectType_index);
                        topicInfo.mNeedUpload = topicCursor.getString(mNeedUpload_index);
                        topicInfo.mCreateTime = topicCursor.getLong(mCreateTime_index);
                        topicInfo.mLastModify = topicCursor.getLong(mLastModify_index);
                        topicInfo.mTopicCategory = topicCursor.getString(mTopicCategory_index);
                        topicInfo.mTopicBitmapUploaded = topicCursor.getInt(mTopicBitmapUploaded_index);
                        topicInfo.mAnswerBitmapUploaded = topicCursor.getInt(mAnswerBitmapUploaded_index);
                        topicInfo.mIsParentTopic = topicCursor.getInt(mIsParentTopic_index);
                        topicInfo.pupilId = topicCursor.getInt(mPupilId_index);
                        topicInfo.isDraft = topicCursor.getInt(isDraft_index);
                        topicInfo.topicSource = topicCursor.getString(mTopicSource_index);
                        topicInfo.mVoiceMsgTime = topicCursor.getString(mVoiceMsgTime_index);
                        topicInfo.mVoiceMsgUrl = topicCursor.getString(mVoiceMsgUrl_index);
                        topicInfo.topicTag = topicCursor.getString(mTopicTag_index);
                        topicInfo.mTopicBitmapUploaded1 = topicCursor.getInt(mTopicBitmapUploaded1_index);
                        topicInfo.mTopicBitmapUploaded2 = topicCursor.getInt(mTopicBitmapUploaded2_index);
                        topicInfo.mAnswerBitmapUploaded1 = topicCursor.getInt(mAnswerBitmapUploaded1_index);
                        topicInfo.mAnswerBitmapUploaded2 = topicCursor.getInt(mAnswerBitmapUploaded2_index);
                        topicInfo.teacherId = topicCursor.getInt(mTeacherId_index);
                        topicInfos.add(topicInfo);
                    }
                }
                // Reached only after every row was read. An exception while reading is printed and
                // the callback is skipped.
                callback.onQueryTopicInfoDatas(topicInfos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (topicCursor != null) {
                    topicCursor.close();
                }
            }
        }

    }


    /**
     * Synchronous query of one user's topics in one subject within an exclusive time window.
     * Unlike queryTopicsByCreateTimeRange, it keeps drafts and does not check context for null.
     * The callback runs on the caller's thread.
     */
    public void queryTopicsBySubjectInRange(Context context, String startTime, String endTime, String userId, String subject, TopicInfoCallback callback) {
        ArrayList<CreateTopicInfo> topicInfos = new ArrayList<CreateTopicInfo>();
        ContentResolver contentResolver = context.getContentResolver();
        // Four placeholders, filled in order: start time, end time, user id, subject.
        Cursor topicCursor = contentResolver.query(ApplicationSettings.Topic.CONTENT_URI, null, "( ? < createTime and createTime< ?) and pupilId = ? and subjectType=?", new String[]{startTime, endTime, userId, subject}, null);

        try {
            if (topicCursor != null && topicCursor.getCount() > 0) {
                while (topicCursor.moveToNext()) {
                    int _id_index = topicCursor
                            .getColumnIndex("_id");
                    int mTopUrlKey_index = topicCursor
                            .getColumnIndex("topicUrl");
                    int mAnswerUrlKey_index = topicCursor
                            .getColumnIndex("answerUrl");
                    int mTextAnswer_index = topicCursor
                            .getColumnIndex("textAnswer");
                    int mTopicType_index = topicCursor
                            .getColumnIndex("topicType");
                    int mKnowledgePoint_index = topicCursor
                            .getColumnIndex("knowledgePoint");
                    int mFaultAnilysis_index = topicCursor
                            .getColumnIndex("faultAnilysis");
                    int mImportance_index = topicCursor
                            .getColumnIndex("importance");
                    int mErrorNum_index = topicCursor
                            .getColumnIndex("errorNum");
                    int mSummarize_index = topicCursor
                            .getColumnIndex("summarize");
                    int mSubjectType_index = topicCursor
                            .getColumnIndex("subjectType");
                    int mNeedUpload_index = topicCursor
                            .getColumnIndex("needUpload");
                    int mCreateTime_index = topicCursor
                            .getColumnIndex("createTime");
                    int mLastModify_index = topicCursor
                            .getColumnIndex("lastModify");
                    int mTopicCategory_index = topicCursor
                            .getColumnIndex("topicCategory");
                    int mTopicBitmapUploaded_index = topicCursor
                            .getColumnIndex("topicUploaded");
                    int mAnswerBitmapUploaded_index = topicCursor
                            .getColumnIndex("answerUploaded");
                    int mIsParentTopic_index = topicCursor
                            .getColumnIndex("isParentTopic");
                    int mPupilId_index = topicCursor
                            .getColumnIndex("pupilId");
                    int isDraft_index = topicCursor
                            .getColumnIndex("isDraft");
                    int mTopicSource_index = topicCursor
                            .getColumnIndex("topicSource");
                    int mVoiceMsgTime_index = topicCursor
                            .getColumnIndex("voiceMsgTime");
                    int mVoiceMsgUrl_index = topicCursor
                            .getColumnIndex("voiceMsgUrl");
                    int mTopicTag_index = topicCursor
                            .getColumnIndex("topicTag");
                    int mTopicBitmapUploaded1_index = topicCursor
                            .getColumnIndex("topicUploaded1");
                    int mTopicBitmapUploaded2_index = topicCursor
                            .getColumnIndex("topicUploaded2");
                    int mAnswerBitmapUploaded1_index = topicCursor
                            .getColumnIndex("answerUploaded1");
                    int mAnswerBitmapUploaded2_index = topicCursor
                            .getColumnIndex("answerUploaded2");
                    int mTeacherId_index = topicCursor
                            .getColumnIndex("teacherId");
                    CreateTopicInfo topicInfo = new CreateTopicInfo();
                    topicInfo.id = topicCursor.getInt(_id_index);
                    topicInfo.mTopUrlKey = topicCursor
                            .getString(mTopUrlKey_index);
                    topicInfo.mAnswerUrlKey = topicCursor
                            .getString(mAnswerUrlKey_index);
                    topicInfo.mTextAnswer = topicCursor
                            .getString(mTextAnswer_index);
                    topicInfo.mTopicType = topicCursor
                            .getString(mTopicType_index);
                    topicInfo.mKnowledgePoint = topicCursor
                            .getString(mKnowledgePoint_index);
                    topicInfo.mFaultAnilysis = topicCursor
                            .getString(mFaultAnilysis_index);
                    topicInfo.mImportance = topicCursor
                            .getString(mImportance_index);
                    topicInfo.mErrorNum = topicCursor
                            .getInt(mErrorNum_index);
                    topicInfo.mSummarize = topicCursor
                            .getString(mSummarize_index);
                    topicInfo.mSubjectType = topicCursor
                            .getString(mSubjectType_index);
                    topicInfo.mNeedUpload = topicCursor.getString(mNeedUpload_index);
                    topicInfo.mCreateTime = topicCursor.getLong(mCreateTime_index);
                    topicInfo.mLastModify = topicCursor.getLong(mLastModify_index);
                    topicInfo.mTopicCategory = topicCursor.getString(mTopicCategory_index);
                    topicInfo.mTopicBitmapUploaded = topicCursor.getInt(mTopicBitmapUploaded_index);
                    topicInfo.mAnswerBitmapUploaded = topicCursor.getInt(mAnswerBitmapUploaded_index);
                    topicInfo.mIsParentTopic = topicCursor.getInt(mIsParentTopic_index);
                    topicInfo.pupilId = topicCursor.getInt(mPupilId_index);
                    topicInfo.isDraft = topicCursor.getInt(isDraft_index);
                    topicInfo.topicSource = topicCursor.getString(mTopicSource_index);
                    topicInfo.mVoiceMsgTime = topicCursor.getString(mVoiceMsgTime_index);
                    topicInfo.mVoiceMsgUrl = topicCursor.getString(mVoiceMsgUrl_index);
                    topicInfo.topicTag = topicCursor.getString(mTopicTag_index);
                    topicInfo.mTopicBitmapUploaded1 = topicCursor.getInt(mTopicBitmapUploaded1_index);
                    topicInfo.mTopicBitmapUploaded2 = topicCursor.getInt(mTopicBitmapUploaded2_index);
                    topicInfo.mAnswerBitmapUploaded1 = topicCursor.getInt(mAnswerBitmapUploaded1_index);
                    topicInfo.mAnswerBitmapUploaded2 = topicCursor.getInt(mAnswerBitmapUploaded2_index);
                    topicInfo.teacherId = topicCursor.getInt(mTeacherId_index);
                    topicInfos.add(topicInfo);
                }
            }
            callback.onQueryTopicInfoDatas(topicInfos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (topicCursor != null) {
                topicCursor.close();
            }
        }


    }


    /**
     * Lists the logged-in pupil's non-draft topics, newest first, optionally limited to one
     * subject; an empty or null subjectType means all subjects. The query and the callback run on
     * the worker thread. With no logged-in user there is no query and no callback.
     */
    public void queryTopicsBySubject(final Context context, final String subjectType, final TopicInfoCallback callback) {
        final ContentResolver resolver = context.getContentResolver();
        final List<CreateTopicInfo> topicInfos = new ArrayList<CreateTopicInfo>();
        final UserInfo user = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this.context);
        if (user != null) {
            Runnable r = new Runnable() {
                public void run() {
                    if (user != null) {
                        // Builds 'subjectType=? and pupilId=?' for a subject, or just 'pupilId=?'
                        // without one. The args array below makes the same choice, so the
                        // placeholder and argument counts always match. Example: subject math and
                        // pupil 7 bind [math, 7]; no subject binds [7].
                        String colums = (TextUtils.isEmpty(subjectType)) ? null : "subjectType=?";
                        colums = (TextUtils.isEmpty(colums)) ?
                                "pupilId=?"
                                :
                                colums + " and pupilId=?";
                        String pupilId = user.pupilId + "";
                        Cursor topicCursor = resolver.query(ApplicationSettings.Topic.CONTENT_URI,
                                null
                                , colums,
                                TextUtils.isEmpty(subjectType) ? new String[]{pupilId} : new String[]{subjectType, pupilId},
                                "createTime DESC");
                        try {
                            if (topicCursor != null && topicCursor.getCount() > 0) {
                                while (topicCursor.moveToNext()) {

                                    int _id_index = topicCursor
                                            .getColumnIndex("_id");
                                    int mTopUrlKey_index = topicCursor
                                            .getColumnIndex("topicUrl");
                                    int mAnswerUrlKey_index = topicCursor
                                            .getColumnIndex("answerUrl");
                                    int mTextAnswer_index = topicCursor
                                            .getColumnIndex("textAnswer");
                                    int mTopicType_index = topicCursor
                                            .getColumnIndex("topicType");
                                    int mKnowledgePoint_index = topicCursor
                                            .getColumnIndex("knowledgePoint");
                                    int mFaultAnilysis_index = topicCursor
                                            .getColumnIndex("faultAnilysis");
                                    int mImportance_index = topicCursor
                                            .getColumnIndex("importance");
                                    int mErrorNum_index = topicCursor
                                            .getColumnIndex("errorNum");
                                    int mSummarize_index = topicCursor
                                            .getColumnIndex("summarize");
                                    int mSubjectType_index = topicCursor
                                            .getColumnIndex("subjectType");
                                    int mNeedUpload_index = topicCursor
                                            .getColumnIndex("needUpload");
                                    int mCreateTime_index = topicCursor
                                            .getColumnIndex("createTime");
                                    int mLastModify_index = topicCursor
                                            .getColumnIndex("lastModify");
                                    int mTopicCategory_index = topicCursor
                                            .getColumnIndex("topicCategory");
                                    int mTopicBitmapUploaded_index = topicCursor
                                            .getColumnIndex("topicUploaded");
                                    int mAnswerBitmapUploaded_index = topicCursor
                                            .getColumnIndex("answerUploaded");
                                    int mIsParentTopic_index = topicCursor
                                            .getColumnIndex("isParentTopic");
                                    int mPupilId_index = topicCursor
                                            .getColumnIndex("pupilId");
                                    int isDraft_index = topicCursor
                                            .getColumnIndex("isDraft");
                                    int mTopicSource_index = topicCursor
                                            .getColumnIndex("topicSource");
                                    int mVoiceMsgTime_index = topicCursor
                                            .getColumnIndex("voiceMsgTime");
                                    int mVoiceMsgUrl_index = topicCursor
                                            .getColumnIndex("voiceMsgUrl");
                                    int mTopicTag_index = topicCursor
                                            .getColumnIndex("topicTag");
                                    int mTopicBitmapUploaded1_index = topicCursor.getColumnIndex("topicUploaded1");
                                    int mTopicBitmapUploaded2_index = topicCursor.getColumnIndex("topicUploaded2");
                                    int mAnswerBitmapUploaded1_index = topicCursor.getColumnIndex("answerUploaded1");
                                    int mAnswerBitmapUploaded2_index = topicCursor.getColumnIndex("answerUploaded2");
                                    int isLearn_index = topicCursor.getColumnIndex("isLearn");
                                    int mTeacherId_index = topicCursor
                                            .getColumnIndex("teacherId");
                                    CreateTopicInfo topicInfo = new CreateTopicInfo();
                                    topicInfo.id = topicCursor.getInt(_id_index);
                                    topicInfo.mTopUrlKey = topicCursor
                                            .getString(mTopUrlKey_index);
                                    topicInfo.mAnswerUrlKey = topicCursor
                                            .getString(mAnswerUrlKey_index);
                                    topicInfo.mTextAnswer = topicCursor
                                            .getString(mTextAnswer_index);
                                    topicInfo.mTopicType = topicCursor
                                            .getString(mTopicType_index);
                                    topicInfo.mKnowledgePoint = topicCursor
                                            .getString(mKnowledgePoint_index);
                                    topicInfo.mFaultAnilysis = topicCursor
                                            .getString(mFaultAnilysis_index);
                                    topicInfo.mImportance = topicCursor
                                            .getString(mImportance_index);
                                    topicInfo.mErrorNum = topicCursor
                                            .getInt(mErrorNum_index);
                                    topicInfo.mSummarize = topicCursor
                                            .getString(mSummarize_index);
                                    topicInfo.mSubjectType = topicCursor
                                            .getString(mSubjectType_index);
                                    topicInfo.mNeedUpload = topicCursor
                                            .getString(mNeedUpload_index);
                                    topicInfo.mCreateTime = topicCursor
                                            .getLong(mCreateTime_index);
                                    topicInfo.mLastModify = topicCursor
                                            .getLong(mLastModify_index);
                                    topicInfo.mTopicCategory = topicCursor
                                            .getString(mTopicCategory_index);
                                    topicInfo.mTopicBitmapUploaded = topicCursor
                                            .getInt(mTopicBitmapUploaded_index);
                                    topicInfo.mAnswerBitmapUploaded = topicCursor
                                            .getInt(mAnswerBitmapUploaded_index);
                                    topicInfo.mIsParentTopic = topicCursor
                                            .getInt(mIsParentTopic_index);
                                    topicInfo.pupilId = topicCursor
                                            .getInt(mPupilId_index);
                                    topicInfo.isDraft = topicCursor
                                            .getInt(isDraft_index);
                                    topicInfo.topicSource = topicCursor.getString(mTopicSource_index);

                                    topicInfo.mVoiceMsgTime = topicCursor.getString(mVoiceMsgTime_index);
                                    topicInfo.mVoiceMsgUrl = topicCursor.getString(mVoiceMsgUrl_index);
                                    topicInfo.topicTag = topicCursor.getString(mTopicTag_index);
                                    topicInfo.mTopicBitmapUploaded1 = topicCursor.getInt(mTopicBitmapUploaded1_index);
                                    topicInfo.mTopicBitmapUploaded2 = topicCursor.getInt(mTopicBitmapUploaded2_index);
                                    topicInfo.mAnswerBitmapUploaded1 = topicCursor.getInt(mAnswerBitmapUploaded1_index);
                                    topicInfo.mAnswerBitmapUploaded2 = topicCursor.getInt(mAnswerBitmapUploaded2_index);
                                    topicInfo.teacherId = topicCursor.getInt(mTeacherId_index);
                                    topicInfo.isLearn = topicCursor.getInt(isLearn_index);
                                    // Drafts are dropped here, after reading, rather than in the
                                    // selection, so the cursor still carries them and each draft
                                    // row is read before it is discarded.
                                    if (topicInfo.isDraft == 0) {
                                        topicInfos.add(topicInfo);
                                    }
                                }
                            }
                            callback.onQueryTopicInfoDatas(topicInfos);
                        } catch (SQLiteException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            topicCursor.close();
                        }
                    }
                }

            };

            boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

            if (runningOnWorkerThread) {
                r.run();
            } else {
                handler.post(r);
            }
        }
    }

    /**
     * Lists the logged-in pupil's topics whose faultAnilysis equals fault exactly, in provider
     * order, on the worker thread. The result is delivered only when callback is a
     * FaultAnalysisSearchCallback, through onTopicInfoDatas together with the fault value, which
     * lets the receiver match each list to the fault it asked for. A plain TopicInfoCallback
     * receives nothing.
     */
    public void queryTopicsByFault(final Context context, final String fault, final TopicInfoCallback callback) {
        final ContentResolver resolver = context.getContentResolver();
        final List<CreateTopicInfo> topicInfos = new ArrayList<CreateTopicInfo>();
        final UserInfo user = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this.context);
        if (user != null) {
            Runnable r = new Runnable() {
                public void run() {
                    // Equality, not LIKE: a stored faultAnilysis that contains this fault among
                    // other text does not match. This differs from queryTopicsByFilterRandom,
                    // which matches faultAnilysis by substring.
                    String colums = (TextUtils.isEmpty(fault)) ? null : "faultAnilysis=? and pupilId=?";
                    String pupilId = user.pupilId + "";
                    Cursor topicCursor = resolver.query(ApplicationSettings.Topic.CONTENT_URI,
                            null
                            , colums,
                            TextUtils.isEmpty(fault) ? null : new String[]{fault, pupilId},
                            null);

                    try {
                        if (topicCursor != null && topicCursor.getCount() > 0) {
                            while (topicCursor.moveToNext()) {

                                int _id_index = topicCursor
                                        .getColumnIndex("_id");
                                int mTopUrlKey_index = topicCursor
                                        .getColumnIndex("topicUrl");
                                int mAnswerUrlKey_index = topicCursor
                                        .getColumnIndex("answerUrl");
                                int mTextAnswer_index = topicCursor
                                        .getColumnIndex("textAnswer");
                                int mTopicType_index = topicCursor
                                        .getColumnIndex("topicType");
                                int mKnowledgePoint_index = topicCursor
                                        .getColumnIndex("knowledgePoint");
                                int mFaultAnilysis_index = topicCursor
                                        .getColumnIndex("faultAnilysis");
                                int mImportance_index = topicCursor
                                        .getColumnIndex("importance");
                                int mErrorNum_index = topicCursor
                                        .getColumnIndex("errorNum");
                                int mSummarize_index = topicCursor
                                        .getColumnIndex("summarize");
                                int mSubjectType_index = topicCursor
                                        .getColumnIndex("subjectType");
                                int mNeedUpload_index = topicCursor
                                        .getColumnIndex("needUpload");
                                int mLastModify_index = topicCursor
                                        .getColumnIndex("lastModify");
                                int mTopicCategory_index = topicCursor
                                        .getColumnIndex("topicCategory");
                                int mTopicBitmapUploaded_index = topicCursor
                                        .getColumnIndex("topicUploaded");
                                int mAnswerBitmapUploaded_index = topicCursor
                                        .getColumnIndex("answerUploaded");
                                int mIsParentTopic_index = topicCursor
                                        .getColumnIndex("isParentTopic");
                                int mPupilId_index = topicCursor
                                        .getColumnIndex("pupilId");
                                int isDraft_index = topicCursor
                                        .getColumnIndex("isDraft");
                                int mTopicSource_index = topicCursor
                                        .getColumnIndex("topicSource");


                                int mVoiceMsgTime_index = topicCursor
                                        .getColumnIndex("voiceMsgTime");
                                int mVoiceMsgUrl_index = topicCursor
                                        .getColumnIndex("voiceMsgUrl");
                                int mTopicTag_index = topicCursor
                                        .getColumnIndex("topicTag");

                                int mTeacherId_index = topicCursor
                                        .getColumnIndex("teacherId");
                                // createTime and the numbered upload flags are not read in this
                                // method, so those fields keep whatever CreateTopicInfo sets by
                                // default in these results.
                                CreateTopicInfo topicInfo = new CreateTopicInfo();
                                topicInfo.id = topicCursor.getInt(_id_index);
                                topicInfo.mTopUrlKey = topicCursor
                                        .getString(mTopUrlKey_index);
                                topicInfo.mAnswerUrlKey = topicCursor
                                        .getString(mAnswerUrlKey_index);
                                topicInfo.mTextAnswer = topicCursor
                                        .getString(mTextAnswer_index);
                                topicInfo.mTopicType = topicCursor
                                        .getString(mTopicType_index);
                                topicInfo.mKnowledgePoint = topicCursor
                                        .getString(mKnowledgePoint_index);
                                topicInfo.mFaultAnilysis = topicCursor
                                        .getString(mFaultAnilysis_index);
                                topicInfo.mImportance = topicCursor
                                        .getString(mImportance_index);
                                topicInfo.mErrorNum = topicCursor
                                        .getInt(mErrorNum_index);
                                topicInfo.mSummarize = topicCursor
                                        .getString(mSummarize_index);
                                topicInfo.mSubjectType = topicCursor
                                        .getString(mSubjectType_index);
                                topicInfo.mNeedUpload = topicCursor
                                        .getString(mNeedUpload_index);
                                topicInfo.mLastModify = topicCursor
                                        .getLong(mLastModify_index);
                                topicInfo.mTopicCategory = topicCursor
                                        .getString(mTopicCategory_index);
                                topicInfo.mTopicBitmapUploaded = topicCursor
                                        .getInt(mTopicBitmapUploaded_index);
                                topicInfo.mAnswerBitmapUploaded = topicCursor
                                        .getInt(mAnswerBitmapUploaded_index);
                                topicInfo.mIsParentTopic = topicCursor
                                        .getInt(mIsParentTopic_index);
                                topicInfo.pupilId = topicCursor
                                        .getInt(mPupilId_index);
                                topicInfo.isDraft = topicCursor
                                        .getInt(isDraft_index);
                                topicInfo.topicSource = topicCursor.getString(mTopicSource_index);
                                topicInfo.mVoiceMsgTime = topicCursor.getString(mVoiceMsgTime_index);
                                topicInfo.mVoiceMsgUrl = topicCursor.getString(mVoiceMsgUrl_index);
                                topicInfo.topicTag = topicCursor.getString(mTopicTag_index);
                                topicInfo.teacherId = topicCursor.getInt(mTeacherId_index);
                                topicInfos.add(topicInfo);
                            }

                        }

                        // Any other callback type falls through with no call at all, so a caller
                        // expecting onQueryTopicInfoDatas never hears back.
                        if (callback instanceof FaultAnalysisSearchCallback) {
                            ((FaultAnalysisSearchCallback) callback).onTopicInfoDatas(topicInfos, fault);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        topicCursor.close();
                    }
                }

            };

            boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

            if (runningOnWorkerThread) {
                r.run();
            } else {
                handler.post(r);
            }
        }
    }

    /**
     * Counts the logged-in pupil's topics that have any fault recorded and hands the number to
     * onQueryAllTopics on the worker thread. Every row of the pupil is loaded and checked in Java
     * rather than counted in SQL.
     */
    public void countTopicsWithFault(final Context context, final SearchAllTopicCallback callback) {
        final ContentResolver resolver = context.getContentResolver();
        final UserInfo user = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this.context);
        if (user != null) {
            Runnable r = new Runnable() {
                public void run() {
                    int allTopic = 0;
                    String pupilId = user.pupilId + "";
                    Cursor topicCursor = resolver.query(ApplicationSettings.Topic.CONTENT_URI,
                            null
                            , "pupilId=?",
                            new String[]{pupilId},
                            null);
                    if (topicCursor != null && topicCursor != null && topicCursor.getCount() > 0) {
                        while (topicCursor.moveToNext()) {
                            int mFaultAnilysis_index = topicCursor
                                    .getColumnIndex("faultAnilysis");
                            // TextUtils.isEmpty treats null and '' alike, so a row with no fault
                            // stored, or an empty string, is not counted.
                            String faults = topicCursor.getString(mFaultAnilysis_index);
                            if (!TextUtils.isEmpty(faults)) {
                                allTopic += 1;
                            }
                        }
                    }
                    topicCursor.close();
                    callback.onQueryAllTopics(allTopic);
                }
            };
            if (handlerThread.getThreadId() == android.os.Process.myTid()) {
                r.run();
            } else {
                handler.post(r);
            }
        }
    }

    /**
     * Finds the logged-in pupil's topics that still have something to upload: any of the six image
     * upload flags equal to 0, or needUpload equal to the text 'true'. Results reach the callback
     * on the worker thread.
     */
    public void queryUploadPendingTopics(Context context, final TopicInfoCallback callback) {
        final ContentResolver resolver = context.getContentResolver();
        final List<CreateTopicInfo> topicInfos = new ArrayList<CreateTopicInfo>();
        final UserInfo user = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this.context);
        if (user != null) {
            // This outer try only covers building and posting the Runnable; failures inside run()
            // are caught by its own try.
            try {
                Runnable r = new Runnable() {
                    public void run() {
                        String pupilId = user.pupilId + "";
                        // The OR group is wrapped in parentheses so 'and pupilId=?' applies to all
                        // seven tests. Without them AND binds tighter, and only the needUpload
                        // test would be limited to this pupil. The six flags are bound as '0' and
                        // needUpload as 'true', in the same order as the placeholders.
                        Cursor topicCursor = resolver.query(ApplicationSettings.Topic.CONTENT_URI,
                                null
                                , "(topicUploaded=? or topicUploaded1=? or topicUploaded2=? or answerUploaded=? or answerUploaded1=? or answerUploaded2=? or needUpload=?)and pupilId=?",
                                new String[]{"0", "0", "0", "0", "0", "0", "true", pupilId},
                                null);
                        try {
                            if (topicCursor != null && topicCursor.getCount() > 0) {
                                while (topicCursor.moveToNext()) {
                                    int _id_index = topicCursor
                                            .getColumnIndex("_id");
                                    int mTopUrlKey_index = topicCursor
                                            .getColumnIndex("topicUrl");
                                    int mAnswerUrlKey_index = topicCursor
                                            .getColumnIndex("answerUrl");
                                    int mTextAnswer_index = topicCursor
                                            .getColumnIndex("textAnswer");
                                    int mTopicType_index = topicCursor
                                            .getColumnIndex("topicType");
                                    int mKnowledgePoint_index = topicCursor
                                            .getColumnIndex("knowledgePoint");
                                    int mFaultAnilysis_index = topicCursor
                                            .getColumnIndex("faultAnilysis");
                                    int mImportance_index = topicCursor
                                            .getColumnIndex("importance");
                                    int mErrorNum_index = topicCursor
                                            .getColumnIndex("errorNum");
                                    int mSummarize_index = topicCursor
                                            .getColumnIndex("summarize");
                                    int mSubjectType_index = topicCursor
                                            .getColumnIndex("subjectType");
                                    int mNeedUpload_index = topicCursor
                                            .getColumnIndex("needUpload");
                                    int mCreateTime_index = topicCursor
                                            .getColumnIndex("createTime");
                                    int mLastModify_index = topicCursor
                                            .getColumnIndex("lastModify");
                                    int mTopicCategory_index = topicCursor
                                            .getColumnIndex("topicCategory");
                                    int mTopicBitmapUploaded_index = topicCursor
                                            .getColumnIndex("topicUploaded");
                                    int mTopicBitmapUploaded1_index = topicCursor
                                            .getColumnIndex("topicUploaded1");
                                    int mTopicBitmapUploaded2_index = topicCursor
                                            .getColumnIndex("topicUploaded2");
                                    int mAnswerBitmapUploaded_index = topicCursor
                                            .getColumnIndex("answerUploaded");
                                    int mAnswerBitmapUploaded1_index = topicCursor
                                            .getColumnIndex("answerUploaded1");
                                    int mAnswerBitmapUploaded2_index = topicCursor
                                            .getColumnIndex("answerUploaded2");
                                    int mIsParentTopic_index = topicCursor
                                            .getColumnIndex("isParentTopic");
                                    int mPupilId_index = topicCursor
                                            .getColumnIndex("pupilId");
                                    int isDraft_index = topicCursor
                                            .getColumnIndex("isDraft");
                                    int mTopicSource_index = topicCursor
                                            .getColumnIndex("topicSource");
                                    int mVoiceMsgTime_index = topicCursor
                                            .getColumnIndex("voiceMsgTime");
                                    int mVoiceMsgUrl_index = topicCursor
                                            .getColumnIndex("voiceMsgUrl");
                                    int mTopicTag_index = topicCursor
                                            .getColumnIndex("topicTag");

                                    int mTeacherId_index = topicCursor
                                            .getColumnIndex("teacherId");
                                    CreateTopicInfo topicInfo = new CreateTopicInfo();
                                    topicInfo.id = topicCursor.getInt(_id_index);
                                    topicInfo.mTopUrlKey = topicCursor
                                            .getString(mTopUrlKey_index);
                                    topicInfo.mAnswerUrlKey = topicCursor
                                            .getString(mAnswerUrlKey_index);
                                    topicInfo.mTextAnswer = topicCursor
                                            .getString(mTextAnswer_index);
                                    topicInfo.mTopicType = topicCursor
                                            .getString(mTopicType_index);
                                    topicInfo.mKnowledgePoint = topicCursor
                                            .getString(mKnowledgePoint_index);
                                    topicInfo.mFaultAnilysis = topicCursor
                                            .getString(mFaultAnilysis_index);
                                    topicInfo.mImportance = topicCursor
                                            .getString(mImportance_index);
                                    topicInfo.mErrorNum = topicCursor
                                            .getInt(mErrorNum_index);
                                    topicInfo.mSummarize = topicCursor
                                            .getString(mSummarize_index);
                                    topicInfo.mSubjectType = topicCursor
                                            .getString(mSubjectType_index);
                                    topicInfo.mNeedUpload = topicCursor
                                            .getString(mNeedUpload_index);
                                    topicInfo.mCreateTime = topicCursor
                                            .getLong(mCreateTime_index);
                                    topicInfo.mLastModify = topicCursor
                                            .getLong(mLastModify_index);
                                    topicInfo.mTopicCategory = topicCursor
                                            .getString(mTopicCategory_index);
                                    topicInfo.mTopicBitmapUploaded = topicCursor
                                            .getInt(mTopicBitmapUploaded_index);
                                    topicInfo.mAnswerBitmapUploaded = topicCursor
                                            .getInt(mAnswerBitmapUploaded_index);
                                    topicInfo.mTopicBitmapUploaded1 = topicCursor
                                            .getInt(mTopicBitmapUploaded1_index);
                                    topicInfo.mTopicBitmapUploaded2 = topicCursor
                                            .getInt(mTopicBitmapUploaded2_index);
                                    topicInfo.mAnswerBitmapUploaded1 = topicCursor
                                            .getInt(mAnswerBitmapUploaded1_index);
                                    topicInfo.mAnswerBitmapUploaded2 = topicCursor
                                            .getInt(mAnswerBitmapUploaded2_index);
                                    topicInfo.mIsParentTopic = topicCursor
                                            .getInt(mIsParentTopic_index);
                                    topicInfo.pupilId = topicCursor
                                            .getInt(mPupilId_index);
                                    topicInfo.isDraft = topicCursor
                                            .getInt(isDraft_index);
                                    topicInfo.topicSource = topicCursor.getString(mTopicSource_index);
                                    topicInfo.mVoiceMsgTime = topicCursor.getString(mVoiceMsgTime_index);
                                    topicInfo.mVoiceMsgUrl = topicCursor.getString(mVoiceMsgUrl_index);
                                    topicInfo.topicTag = topicCursor.getString(mTopicTag_index);
                                    topicInfo.teacherId = topicCursor.getInt(mTeacherId_index);
                                    topicInfos.add(topicInfo);
                                }
                            }


                            callback.onQueryTopicInfoDatas(topicInfos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            topicCursor.close();
                        }
                    }
                };

                boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

                if (runningOnWorkerThread) {
                    r.run();
                } else {
                    handler.post(r);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronous check that at least one topic, of any pupil, has exactly this topicUrl. An empty
     * or null key returns false without querying.
     */
    public boolean isTopicExist(Context context, String topicUrlKey) {
        boolean isExist = false;
        ContentResolver resolver = context.getContentResolver();

        if (!TextUtils.isEmpty(topicUrlKey)) {
            Cursor mCursor = resolver.query(ApplicationSettings.Topic.CONTENT_URI, null, "topicUrl=?", new String[]{topicUrlKey},
                    "createTime DESC");

            int count = 0;

            try {
                if (mCursor != null) {
                    count = mCursor.getCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mCursor.close();
            }

            if (count > 0) {
                isExist = true;
            }
        }

        return isExist;
    }

    /**
     * Insert-or-update keyed on topicUrl. A CreateTopicInfo with an empty mTopUrlKey is dropped
     * without writing. One whose topicUrl is already stored is handed to updateTopic, which may
     * run later on the worker thread. Any other BaseInfo skips the lookup and is always inserted.
     * Everything apart from that update runs on the caller's thread.
     */
    public void saveTopic(Context context, BaseInfo baseInfo, boolean notifyModelChanged) {
        ContentValues values = new ContentValues();
        ContentResolver contentResolver = context.getContentResolver();

        // Values are captured before any check, so later changes to baseInfo do not reach the
        // insert.
        baseInfo.onAddToDatabase(values);
        Uri uri;

        try {

            if (baseInfo instanceof CreateTopicInfo) {
                CreateTopicInfo topicInfo = (CreateTopicInfo) baseInfo;
                if (TextUtils.isEmpty(((CreateTopicInfo) baseInfo).mTopUrlKey)) {
                    return;
                }

                // The lookup matches topicUrl across all pupils, not only the logged-in one.
                Cursor mCursor = contentResolver.query(ApplicationSettings.Topic.CONTENT_URI, null, "topicUrl = ?", new String[]{topicInfo.mTopUrlKey}, null);
                if (mCursor != null && mCursor.getCount() > 0) {
                    // false is passed whatever notifyModelChanged says, so an update reached
                    // through saveTopic always goes to the no-notification URI.
                    updateTopic(context, baseInfo, false);
                    mCursor.close();
                    return;
                }
                mCursor.close();
            }

            if (notifyModelChanged) {
                uri = ApplicationSettings.Topic.CONTENT_URI;
            } else {
                uri = ApplicationSettings.Topic.CONTENT_URI_NO_NOTIFICATION;
            }

            // The returned row URI is not examined and the method returns nothing, so callers
            // cannot tell whether the row was written.
            uri = contentResolver.insert(uri, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the given knowledge points one by one into the table for subjectInfo's subject on
     * the worker thread, then reports true. Any exception reports false instead. No transaction is
     * used, so rows inserted before the failure stay in place.
     */
    public void insertKnowledgePoints(final Context context, final SubjectInfo subjectInfo, final List<KnowledgePointsInfo> knowledgePointsInfoList, boolean notifyModelChanged,
                                      final KnowledgePointInsertCallback callback) {
        // One ContentValues is reused for every row; each onAddToDatabase call writes into it
        // before that row's insert.
        final ContentValues values = new ContentValues();
        final ContentResolver contentResolver = context.getContentResolver();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // The list is read when run() executes, not when the method is called, so the
                    // caller has to leave it unchanged until the callback fires.
                    int size = knowledgePointsInfoList.size();
                    Uri uri;
                    // Each known subject name maps to its own knowledge point URI; any other value
                    // goes to the English table. A null subjectType throws here, and the catch
                    // reports false.
                    if (subjectInfo.subjectType.equals("chinese")) {
                        uri = ApplicationSettings.KnowledgePoints.CHINESE_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("math")) {
                        uri = ApplicationSettings.KnowledgePoints.MATH_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("english")) {
                        uri = ApplicationSettings.KnowledgePoints.ENGLISH_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("physics")) {
                        uri = ApplicationSettings.KnowledgePoints.PHYSICS_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("chemistry")) {
                        uri = ApplicationSettings.KnowledgePoints.CHEMISTRY_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("biology")) {
                        uri = ApplicationSettings.KnowledgePoints.BIOLOGY_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("history")) {
                        uri = ApplicationSettings.KnowledgePoints.HISTORY_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("politics")) {
                        uri = ApplicationSettings.KnowledgePoints.POLITICS_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("geography")) {
                        uri = ApplicationSettings.KnowledgePoints.GEOGRAPHY_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("toefl")) {
                        uri = ApplicationSettings.KnowledgePoints.TOEFL_CONTENT_URI;
                    } else {
                        uri = ApplicationSettings.KnowledgePoints.ENGLISH_CONTENT_URI;
                    }

                    for (int i = 0; i < size; i++) {
                        knowledgePointsInfoList.get(i).onAddToDatabase(values);
                        contentResolver.insert(uri, values);
                    }
                    // onInsertSuccess runs on the worker thread, after every row in the list has
                    // been inserted.
                    callback.onInsertSuccess(true);
                } catch (Exception e) {
                    // Also reached when the callback's own onInsertSuccess(true) throws, so a
                    // listener can receive true and then false for the same call.
                    callback.onInsertSuccess(false);
                    e.printStackTrace();
                }
            }
        };

        boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

        if (runningOnWorkerThread) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /**
     * Looks up knowledge points of one subject, optionally narrowed by grade, and returns them as
     * items carrying id, pid and name. A null subjectInfo answers at once with an empty list on
     * the caller's thread. Otherwise the query and the callback run on the worker thread.
     */
    public void queryKnowledgePoints(Context context, final SubjectInfo subjectInfo, final String gradeVal, final KnowledgePointsCallback callback) {
        final ContentResolver contentResolver = context.getContentResolver();
        final List<ItemDefineSortData> knowPoints = new ArrayList<ItemDefineSortData>();

        if (subjectInfo == null) {
            callback.onKnowledgePointsInfo(knowPoints, subjectInfo);
        } else {
            Runnable r = new Runnable() {
                public void run() {
                    String colums = null;
                    List<String> conditionsList = new ArrayList<String>();
                    if (subjectInfo != null && !TextUtils.isEmpty(subjectInfo.subjectType)) {
                        colums = "subjectType=?";
                        conditionsList.add(subjectInfo.subjectType);
                    }

                    // gradeVal may hold several grades separated by '#', matched as alternatives.
                    // Example: 'g1#g2#g3' appends ' and (grade LIKE ? or grade LIKE ? or grade
                    // LIKE ?)' and adds g1, g2 and g3. A value without '#' appends a single ' and
                    // grade LIKE ?'.
                    if (!TextUtils.isEmpty(gradeVal)) {
                        if (gradeVal.contains("#")) {
                            String[] colModel = gradeVal.split("#");

                            for (int k = 0; k < colModel.length; k++) {
                                if (k == 0) {
                                    colums += " and (grade LIKE ?";
                                } else if (k == colModel.length - 1) {
                                    colums += " or grade LIKE ?)";
                                } else {
                                    colums += " or grade LIKE ?";
                                }

                                // Raw grade text is collected here; the % wrapping happens when
                                // the argument array is built below.
                                conditionsList.add(colModel[k]);
                            }
                        } else {
                            colums += " and grade LIKE ?";
                            conditionsList.add(gradeVal);
                        }
                    }

                    Uri uri2;
                    String[] conditions = null;
                    // Entry 0 is the subject type and is bound exactly. Every later entry is a
                    // grade and is wrapped in % for a substring match. Example: [math, g1, g2]
                    // becomes [math, %g1%, %g2%].
                    if (conditionsList.size() > 0) {
                        conditions = new String[conditionsList.size()];
                        for (int i = 0; i < conditionsList.size(); i++) {
                            if (i > 0) {
                                conditions[i] = "%" + conditionsList.get(i) + "%";
                            } else {
                                conditions[i] = conditionsList.get(i);
                            }
                        }
                    }

                    // Same subject-to-URI mapping as insertKnowledgePoints, so points are read
                    // from the table they were written to, and an unknown subject falls back to
                    // English in both.
                    if (subjectInfo.subjectType.equals("chinese")) {
                        uri2 = ApplicationSettings.KnowledgePoints.CHINESE_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("math")) {
                        uri2 = ApplicationSettings.KnowledgePoints.MATH_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("english")) {
                        uri2 = ApplicationSettings.KnowledgePoints.ENGLISH_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("physics")) {
                        uri2 = ApplicationSettings.KnowledgePoints.PHYSICS_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("chemistry")) {
                        uri2 = ApplicationSettings.KnowledgePoints.CHEMISTRY_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("biology")) {
                        uri2 = ApplicationSettings.KnowledgePoints.BIOLOGY_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("history")) {
                        uri2 = ApplicationSettings.KnowledgePoints.HISTORY_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("politics")) {
                        uri2 = ApplicationSettings.KnowledgePoints.POLITICS_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("geography")) {
                        uri2 = ApplicationSettings.KnowledgePoints.GEOGRAPHY_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("toefl")) {
                        uri2 = ApplicationSettings.KnowledgePoints.TOEFL_CONTENT_URI;
                    } else {
                        uri2 = ApplicationSettings.KnowledgePoints.ENGLISH_CONTENT_URI;
                    }


                    Cursor knowPointCursor = contentResolver.query(uri2, null, colums, conditions, null);

                    try {
                        if (knowPointCursor != null && knowPointCursor.getCount() > 0) {
                            while (knowPointCursor.moveToNext()) {
                                // id and pid are read as ints and stored as their decimal strings
                                // in ItemDefineSortData, e.g. 12 becomes '12'.
                                int idIndex = knowPointCursor.getColumnIndex("id");
                                int pidIndex = knowPointCursor.getColumnIndex("pid");
                                int contentIndex = knowPointCursor.getColumnIndex("content");

                                ItemDefineSortData tempData = new ItemDefineSortData();
                                tempData.setId(knowPointCursor.getInt(idIndex) + "");
                                tempData.setPid(knowPointCursor.getInt(pidIndex) + "");
                                tempData.setName(knowPointCursor.getString(contentIndex));
                                knowPoints.add(tempData);
                            }
                        }

                        // Runs on the worker thread with an empty list when nothing matched;
                        // skipped if reading any row throws.
                        callback.onKnowledgePointsInfo(knowPoints, subjectInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        knowPointCursor.close();
                    }
                }

            };

            boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

            if (runningOnWorkerThread) {
                r.run();
            } else {
                handler.post(r);
            }
        }
    }

    /**
     * Like queryKnowledgePoints, but each item also gets its level and the number of the logged-in
     * pupil's topics that mention it. Points with no such topics are left out. With no user or no
     * subject, the two-argument callback gets an empty list on the caller's thread. Otherwise the
     * query and the three-argument callback run on the worker thread.
     */
    public void queryKnowledgePointsWithTopicCount(final Context context, final SubjectInfo subjectInfo, final String gradeVal, final KnowledgePointWithTopicCallback callback) {
        final ContentResolver contentResolver = context.getContentResolver();
        final List<ItemDefineSortData> knowPoints = new ArrayList<ItemDefineSortData>();
        final UserInfo user = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this.context);
        if (user != null && subjectInfo != null) {
            Runnable r = new Runnable() {
                public void run() {
                    String colums = null;
                    List<String> conditionsList = new ArrayList<String>();
                    if (subjectInfo != null && !TextUtils.isEmpty(subjectInfo.subjectType)) {
                        colums = "subjectType=?";
                        conditionsList.add(subjectInfo.subjectType);
                    }

                    if (!TextUtils.isEmpty(gradeVal)) {
                        if (gradeVal.contains("#")) {
                            String[] colModel = gradeVal.split("#");

                            for (int i = 0; i < colModel.length; i++) {
                                if (i == 0) {
                                    colums += " and (grade LIKE ?";
                                } else if (i == colModel.length - 1) {
                                    colums += " or grade LIKE ?)";
                                } else {
                                    colums += " or grade LIKE ?";
                                }

                                conditionsList.add(colModel[i]);
                            }
                        } else {
                            colums += " and grade LIKE ?";
                            conditionsList.add(gradeVal);
                        }
                    }

                    Uri uri2;
                    String[] conditions = null;
                    if (conditionsList.size() > 0) {
                        conditions = new String[conditionsList.size()];
                        for (int i = 0; i < conditionsList.size(); i++) {
                            if (i > 0) {
                                conditions[i] = "%" + conditionsList.get(i) + "%";
                            } else {
                                conditions[i] = conditionsList.get(i);
                            }
                        }
                    }

                    if (subjectInfo.subjectType.equals("chinese")) {
                        uri2 = ApplicationSettings.KnowledgePoints.CHINESE_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("math")) {
                        uri2 = ApplicationSettings.KnowledgePoints.MATH_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("english")) {
                        uri2 = ApplicationSettings.KnowledgePoints.ENGLISH_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("physics")) {
                        uri2 = ApplicationSettings.KnowledgePoints.PHYSICS_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("chemistry")) {
                        uri2 = ApplicationSettings.KnowledgePoints.CHEMISTRY_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("biology")) {
                        uri2 = ApplicationSettings.KnowledgePoints.BIOLOGY_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("history")) {
                        uri2 = ApplicationSettings.KnowledgePoints.HISTORY_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("politics")) {
                        uri2 = ApplicationSettings.KnowledgePoints.POLITICS_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("geography")) {
                        uri2 = ApplicationSettings.KnowledgePoints.GEOGRAPHY_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("toefl")) {
                        uri2 = ApplicationSettings.KnowledgePoints.TOEFL_CONTENT_URI;
                    } else {
                        uri2 = ApplicationSettings.KnowledgePoints.ENGLISH_CONTENT_URI;
                    }


                    Cursor knowPointCursor = contentResolver.query(uri2, null, colums, conditions, null);

                    try {
                        if (knowPointCursor != null && knowPointCursor.getCount() > 0) {
                            while (knowPointCursor.moveToNext()) {
                                int idIndex = knowPointCursor.getColumnIndex("id");
                                // Despite its name, this variable holds the index of the level
                                // column, read a few lines below with getInt.
                                int level = knowPointCursor.getColumnIndex("level");
                                int pidIndex = knowPointCursor.getColumnIndex("pid");
                                int contentIndex = knowPointCursor.getColumnIndex("content");

                                ItemDefineSortData tempData = new ItemDefineSortData();
                                tempData.setId(knowPointCursor.getInt(idIndex) + "");
                                tempData.setPid(knowPointCursor.getInt(pidIndex) + "");
                                tempData.setName(knowPointCursor.getString(contentIndex));
                                tempData.setLevel(knowPointCursor.getInt(level));
                                // One extra synchronous topic query per knowledge point, run
                                // inside this worker Runnable. With 200 points, that is 200
                                // queries before the callback. Matching is by the point's name as
                                // a substring of the topic's knowledgePoint.
                                int count = countTopicsInKnowledgePoint(context, tempData.getName(), user.pupilId);
                                // Points mentioned by no topic are dropped here, so the list can
                                // be empty even when the subject has knowledge points.
                                if (count > 0) {
                                    tempData.setDataCount(count);
                                    knowPoints.add(tempData);
                                }
                            }
                        }
                        // The flag is true when the knowledge point query returned any rows,
                        // however many survived the topic count, so a caller can tell 'no points
                        // defined' from 'no topics for the points'.
                        callback.onKnowledgePointsInfo(knowPoints, subjectInfo, knowPointCursor.getCount() > 0 ? true : false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (knowPointCursor != null) {
                            knowPointCursor.close();
                        }
                    }
                }

            };

            boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

            if (runningOnWorkerThread) {
                r.run();
            } else {
                handler.post(r);
            }
        } else {
            // Reached when there is no logged-in user or subjectInfo is null. It uses the
            // two-argument callback, on the caller's thread, with an empty list.
            callback.onKnowledgePointsInfo(knowPoints, subjectInfo);
        }
    }

    /**
     * Synchronously counts one pupil's topics whose knowledgePoint contains the given name
     * anywhere. Because of the substring match, the name 'Angles' also counts topics listing
     * 'Angles of triangles', and % or _ in a name act as wildcards. Returns 0 when the cursor is
     * null or empty.
     */
    public int countTopicsInKnowledgePoint(Context context, String knowledgePoint, int pupilId) {
        ContentResolver resolver = context.getContentResolver();
        // pupilId and the pattern are bound in that order; the pattern is built as %name% on the
        // next call.
        String columns = "pupilId=? and knowledgePoint like ?";
        int count = 0;
        Cursor topicCursor = resolver.query(ApplicationSettings.Topic.CONTENT_URI,
                null
                , columns,
                new String[]{String.valueOf(pupilId), "%" + knowledgePoint + "%"},
                "createTime DESC");

        if (topicCursor != null) {
            if (topicCursor.getCount() > 0) {
                count = topicCursor.getCount();
            }
            topicCursor.close();
        }
        return count;
    }

    /**
     * Finds knowledge points of a subject whose content contains the given text. Like the other
     * knowledge point lookups, a subject not listed falls back to the English table.
     */
    public void queryKnowledgePointsByContent(Context context, final SubjectInfo subjectInfo, final String content, final KnowledgePointsCallback callback) {
        final ContentResolver contentResolver = context.getContentResolver();
        final List<ItemDefineSortData> knowPoints = new ArrayList<ItemDefineSortData>();

        if (subjectInfo == null) {
            callback.onKnowledgePointsInfo(knowPoints, subjectInfo);
        } else {
            Runnable r = new Runnable() {
                public void run() {
                    String colums = null;
                    List<String> conditionsList = new ArrayList<String>();
                    if (subjectInfo != null && !TextUtils.isEmpty(subjectInfo.subjectType)) {
                        colums = "subjectType=?";
                        conditionsList.add(subjectInfo.subjectType);
                    }

                    // The content text is added raw and then wrapped in % along with the other
                    // non-first entries below, so it matches anywhere in the stored content. % or
                    // _ in the text act as LIKE wildcards.
                    if (!TextUtils.isEmpty(content)) {
                        colums += " and content LIKE ?";
                        conditionsList.add(content);
                    }

                    String[] conditions = null;
                    if (conditionsList.size() > 0) {
                        conditions = new String[conditionsList.size()];
                        for (int i = 0; i < conditionsList.size(); i++) {
                            if (i > 0) {
                                conditions[i] = "%" + conditionsList.get(i) + "%";
                            } else {
                                conditions[i] = conditionsList.get(i);
                            }
                        }
                    }

                    Uri uri2 = null;
                    if (subjectInfo.subjectType.equals("chinese")) {
                        uri2 = ApplicationSettings.KnowledgePoints.CHINESE_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("math")) {
                        uri2 = ApplicationSettings.KnowledgePoints.MATH_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("english")) {
                        uri2 = ApplicationSettings.KnowledgePoints.ENGLISH_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("physics")) {
                        uri2 = ApplicationSettings.KnowledgePoints.PHYSICS_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("chemistry")) {
                        uri2 = ApplicationSettings.KnowledgePoints.CHEMISTRY_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("biology")) {
                        uri2 = ApplicationSettings.KnowledgePoints.BIOLOGY_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("history")) {
                        uri2 = ApplicationSettings.KnowledgePoints.HISTORY_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("politics")) {
                        uri2 = ApplicationSettings.KnowledgePoints.POLITICS_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("geography")) {
                        uri2 = ApplicationSettings.KnowledgePoints.GEOGRAPHY_CONTENT_URI;
                    } else if (subjectInfo.subjectType.equals("toefl")) {
                        uri2 = ApplicationSettings.KnowledgePoints.TOEFL_CONTENT_URI;
                    } else {
                        uri2 = ApplicationSettings.KnowledgePoints.ENGLISH_CONTENT_URI;
                    }


                    Cursor knowPointCursor = contentResolver.query(uri2, null, colums, conditions, null);

                    try {
                        if (knowPointCursor != null && knowPointCursor.getCount() > 0) {
                            while (knowPointCursor.moveToNext()) {
                                int idIndex = knowPointCursor.getColumnIndex("id");
                                int pidIndex = knowPointCursor.getColumnIndex("pid");
                                int contentIndex = knowPointCursor.getColumnIndex("content");

                                ItemDefineSortData tempData = new ItemDefineSortData();
                                tempData.setId(knowPointCursor.getInt(idIndex) + "");
                                tempData.setPid(knowPointCursor.getInt(pidIndex) + "");
                                tempData.setName(knowPointCursor.getString(contentIndex));
                                knowPoints.add(tempData);
                            }
                        }

                        callback.onKnowledgePointsInfo(knowPoints, subjectInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        knowPointCursor.close();
                    }
                }

            };

            boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

            if (runningOnWorkerThread) {
                r.run();
            } else {
                handler.post(r);
            }
        }
    }


    /**
     * Rewrites the stored row whose topicUrl equals baseInfo's mTopUrlKey, on the worker thread.
     * baseInfo has to be a CreateTopicInfo; otherwise the cast fails inside run() and the error is
     * only printed.
     */
    public void updateTopic(Context context, final BaseInfo baseInfo, final boolean notifyModelChanged) {
        final ContentValues values = new ContentValues();
        final ContentResolver contentResolver = context.getContentResolver();
        // Values are collected on the caller's thread before posting, so later changes to baseInfo
        // are not written even if the update runs afterwards.
        baseInfo.onAddToDatabase(values);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri;
                    // The key is read when run() executes, so a change to mTopUrlKey between
                    // posting and running changes which row is matched.
                    String[] conditions = {((CreateTopicInfo) baseInfo).mTopUrlKey};

                    if (notifyModelChanged) {
                        uri = ApplicationSettings.Topic.CONTENT_URI;
                    } else {
                        uri = ApplicationSettings.Topic.CONTENT_URI_NO_NOTIFICATION;
                    }
                    // The updated-row count is discarded, so a topicUrl that matches no row goes
                    // unreported.
                    contentResolver.update(uri, values, "topicUrl=?", conditions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

        if (runningOnWorkerThread) {
            r.run();
        } else {
            handler.post(r);
        }

    }

    /**
     * Same as updateTopic, but the row is matched on _id, taken from CreateTopicInfo.id. Because
     * the match is not on topicUrl, the values written may change topicUrl itself.
     */
    public void updateTopicById(Context context, final BaseInfo baseInfo, final boolean notifyModelChanged) {
        final ContentValues values = new ContentValues();
        final ContentResolver contentResolver = context.getContentResolver();
        baseInfo.onAddToDatabase(values);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri;
                    // The id is bound as its decimal text, e.g. 42 becomes '42'.
                    String[] conditions = {String.valueOf(((CreateTopicInfo) baseInfo).id)};

                    if (notifyModelChanged) {
                        uri = ApplicationSettings.Topic.CONTENT_URI;
                    } else {
                        uri = ApplicationSettings.Topic.CONTENT_URI_NO_NOTIFICATION;
                    }
                    contentResolver.update(uri, values, "_id=?", conditions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

        if (runningOnWorkerThread) {
            r.run();
        } else {
            handler.post(r);
        }

    }

    /**
     * Matches on an explicit topicUrl argument instead of the one inside baseInfo, so a row can be
     * found by its stored url while baseInfo carries a different one.
     */
    public void updateTopicByUrl(Context context, final BaseInfo baseInfo, final String topicUrl, final boolean notifyModelChanged) {
        final ContentValues values = new ContentValues();
        final ContentResolver contentResolver = context.getContentResolver();
        baseInfo.onAddToDatabase(values);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri;
                    // topicUrl is captured when the method is called, unlike updateTopic, which
                    // reads the key inside run().
                    String[] conditions = {topicUrl};

                    if (notifyModelChanged) {
                        uri = ApplicationSettings.Topic.CONTENT_URI;
                    } else {
                        uri = ApplicationSettings.Topic.CONTENT_URI_NO_NOTIFICATION;
                    }
                    contentResolver.update(uri, values, "topicUrl=?", conditions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

        if (runningOnWorkerThread) {
            r.run();
        } else {
            handler.post(r);
        }

    }

    /**
     * Synchronous delete by topicUrl. Only when at least one row was removed is
     * "delete_topic_success" broadcast, both in-process through LocalBroadcastManager and
     * to this app's own package through the context, with the deleted topic under "EXTRAL_DEL_TOPIC_INFO";
     * receivers must use these exact strings. A baseInfo that is not a CreateTopicInfo fails the
     * cast and is only printed.
     */
    public void deleteTopic(Context context, BaseInfo baseInfo, boolean notifyModelChanged) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            CreateTopicInfo topicInfo = (CreateTopicInfo) baseInfo;
            String[] conditions = {topicInfo.mTopUrlKey};

            Uri uri;
            if (notifyModelChanged) {
                uri = ApplicationSettings.Topic.CONTENT_URI;
            } else {
                uri = ApplicationSettings.Topic.CONTENT_URI_NO_NOTIFICATION;
            }

            // Rows are matched on topicUrl alone, so every stored row with that url is removed,
            // for any pupil, and all of them count toward the broadcast check.
            int count = contentResolver.delete(uri, "topicUrl=?", conditions);
            if (count > 0) {

                Intent intent = new Intent("delete_topic_success");
                intent.putExtra("EXTRAL_DEL_TOPIC_INFO", topicInfo);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                // The same Intent object is sent twice. setPackage is applied only after the local
                // send, so only the system broadcast is limited to this package.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bulk-loads school rows in one SQLite transaction on the worker thread, writing straight to
     * the helper's database and bypassing the content provider. A null or empty list returns at
     * once without calling either callback.
     */
    public void insertSchools(final Context context, final List<SchoolInfo> schoolInfos,
                              boolean notifyModelChanged, final ReqGetSchoolInfo.SchoolDataInsertCallback callback) {
        if (schoolInfos == null || schoolInfos.size() <= 0) {
            return;
        }
        // The writable database is opened on the caller's thread; only the inserts are deferred to
        // the worker.
        final SQLiteDatabase database = ClientApplication.getInstance2().getApplicationProvider().getDatabaseHelper().getWritableDatabase();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // One compiled statement is re-bound for every school. Each bind replaces the
                    // previous row's value at that index, and all six are set on every row, so no
                    // value leaks from one school to the next.
                    SQLiteStatement stmt = database.compileStatement("insert into schools(_id,province,city,district,school,stage) values(?,?,?,?,?,?)");
                    database.beginTransaction();
                    int size = schoolInfos.size();
                    for (int i = 0; i < size; i++) {
                        SchoolInfo schoolInfo = schoolInfos.get(i);
                        stmt.bindLong(1, schoolInfo.getId());
                        stmt.bindString(2, schoolInfo.province);
                        stmt.bindString(3, schoolInfo.city);
                        stmt.bindString(4, schoolInfo.district);
                        stmt.bindString(5, schoolInfo.school);
                        // bindString throws IllegalArgumentException for null, so a school with
                        // any null text field aborts the batch. A duplicate _id makes
                        // executeInsert throw as well. Either way onInsertFailure is called and
                        // endTransaction rolls back every row of this call.
                        stmt.bindString(6, schoolInfo.stage);

                        stmt.executeInsert();
                    }
                    // Success is marked before the callback, so onInsertSuccess runs while the
                    // transaction is still open. The rows are committed by endTransaction in
                    // finally, after the callback returns.
                    database.setTransactionSuccessful();
                    callback.onInsertSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Runs on the worker thread after the exception is printed; the rollback
                    // follows in finally.
                    callback.onInsertFailure();
                } finally {
                    database.endTransaction();
                }
            }
        };
        boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

        if (runningOnWorkerThread) {
            r.run();
        } else {
            handler.post(r);
        }
    }


    /**
     * Counts every stored school by opening a cursor over the whole table and reporting getCount
     * to the callback on the worker thread.
     */
    public void countSchools(final Context context
            , final SchoolInfoCallback callback) {
        final ContentResolver resolver = context.getContentResolver();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    Cursor schoolCursor = resolver.query(ApplicationSettings.SchoolInfoColumns.SCHOOL_CONTENT_URI, null
                            , null
                            , null
                            , null);
                    int count = 0;

                    if (schoolCursor != null) {
                        // A null cursor leaves the count at 0.
                        count = schoolCursor.getCount();
                    }
                    schoolCursor.close();
                    callback.onSchoolInfoCount(count);
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

        if (runningOnWorkerThread) {
            r.run();
        } else {
            handler.post(r);
        }

    }


    /**
     * Returns the schools whose province equals provinceVal exactly, in provider order, through
     * onSchoolInfo on the worker thread. An empty list is delivered when nothing matches.
     */
    public void querySchoolsByProvince(Context context, final String provinceVal, final SchoolInfoCallback callback) {
        final ContentResolver contentResolver = context.getContentResolver();
        final List<SchoolInfo> schoolInfos = new ArrayList<SchoolInfo>();
        Runnable r = new Runnable() {
            public void run() {
                // A null provinceVal becomes a null argument in the array.
                Cursor schoolCursor = contentResolver.query(
                        ApplicationSettings.SchoolInfoColumns.SCHOOL_CONTENT_URI, null
                        , "province=?"
                        , new String[]{provinceVal}
                        , null
                );

                try {
                    if (schoolCursor != null && schoolCursor.getCount() > 0) {
                        while (schoolCursor.moveToNext()) {
                            int idIndedx = schoolCursor.getColumnIndex("_id");
                            int provinceIndex = schoolCursor.getColumnIndex("province");
                            int cityIndex = schoolCursor.getColumnIndex("city");
                            int districtIndex = schoolCursor.getColumnIndex("district");
                            int schoolIndex = schoolCursor.getColumnIndex("school");
                            int stageIndex= schoolCursor.getColumnIndex("stage");
                            SchoolInfo tempSchoolInfo = new SchoolInfo();
                            tempSchoolInfo.setId(schoolCursor.getInt(idIndedx));
                            tempSchoolInfo.province = schoolCursor.getString(provinceIndex);
                            tempSchoolInfo.city = schoolCursor.getString(cityIndex);
                            tempSchoolInfo.district = schoolCursor.getString(districtIndex);
                            tempSchoolInfo.school = schoolCursor.getString(schoolIndex);
                            tempSchoolInfo.stage= schoolCursor.getString(stageIndex);
                            schoolInfos.add(tempSchoolInfo);
                        }
                    }

                    // Skipped if reading any row throws, so the caller gets no answer in that
                    // case.
                    callback.onSchoolInfo(schoolInfos);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    schoolCursor.close();
                }
            }

        };

        boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

        if (runningOnWorkerThread) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /**
     * Same as querySchoolsByProvince, but the city column must equal cityVal exactly. The result
     * goes to onSchoolInfo on the worker thread.
     */
    public void querySchoolsByCity(Context context, final String cityVal, final SchoolInfoCallback callback) {
        final ContentResolver contentResolver = context.getContentResolver();
        final List<SchoolInfo> schoolInfos = new ArrayList<SchoolInfo>();
        Runnable r = new Runnable() {
            public void run() {
                // Only city is tested, so two cities with the same name in different provinces are
                // returned together.
                Cursor schoolCursor = contentResolver.query(
                        ApplicationSettings.SchoolInfoColumns.SCHOOL_CONTENT_URI, null
                        , "city=?"
                        , new String[]{cityVal}
                        , null);

                try {
                    if (schoolCursor != null && schoolCursor.getCount() > 0) {
                        while (schoolCursor.moveToNext()) {
                            int idIndedx = schoolCursor.getColumnIndex("_id");
                            int provinceIndex = schoolCursor.getColumnIndex("province");
                            int cityIndex = schoolCursor.getColumnIndex("city");
                            int districtIndex = schoolCursor.getColumnIndex("district");
                            int schoolIndex = schoolCursor.getColumnIndex("school");
                            int stageIndex= schoolCursor.getColumnIndex("stage");
                            SchoolInfo tempSchoolInfo = new SchoolInfo();
                            tempSchoolInfo.setId(schoolCursor.getInt(idIndedx));
                            tempSchoolInfo.province = schoolCursor.getString(provinceIndex);
                            tempSchoolInfo.city = schoolCursor.getString(cityIndex);
                            tempSchoolInfo.district = schoolCursor.getString(districtIndex);
                            tempSchoolInfo.school = schoolCursor.getString(schoolIndex);
                            tempSchoolInfo.stage= schoolCursor.getString(stageIndex);
                            schoolInfos.add(tempSchoolInfo);
                        }
                    }

                    callback.onSchoolInfo(schoolInfos);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    schoolCursor.close();
                }
            }

        };

        boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

        if (runningOnWorkerThread) {
            r.run();
        } else {
            handler.post(r);
        }
    }


    /**
     * Same as querySchoolsByProvince, but the district column must equal districtVal exactly. The
     * result goes to onSchoolInfo on the worker thread.
     */
    public void querySchoolsByDistrict(Context context, final String districtVal, final SchoolInfoCallback callback) {
        final ContentResolver contentResolver = context.getContentResolver();
        final List<SchoolInfo> schoolInfos = new ArrayList<SchoolInfo>();
        Runnable r = new Runnable() {
            public void run() {
                // Only district is tested, so same-named districts in different cities are
                // returned together.
                Cursor schoolCursor = contentResolver.query(
                        ApplicationSettings.SchoolInfoColumns.SCHOOL_CONTENT_URI, null
                        , "district=?"
                        , new String[]{districtVal}
                        , null);

                try {
                    if (schoolCursor != null && schoolCursor.getCount() > 0) {
                        while (schoolCursor.moveToNext()) {
                            int idIndedx = schoolCursor.getColumnIndex("_id");
                            int provinceIndex = schoolCursor.getColumnIndex("province");
                            int cityIndex = schoolCursor.getColumnIndex("city");
                            int districtIndex = schoolCursor.getColumnIndex("district");
                            int schoolIndex = schoolCursor.getColumnIndex("school");
                            int stageIndex= schoolCursor.getColumnIndex("stage");
                            SchoolInfo tempSchoolInfo = new SchoolInfo();
                            tempSchoolInfo.setId(schoolCursor.getInt(idIndedx));
                            tempSchoolInfo.province = schoolCursor.getString(provinceIndex);
                            tempSchoolInfo.city = schoolCursor.getString(cityIndex);
                            tempSchoolInfo.district = schoolCursor.getString(districtIndex);
                            tempSchoolInfo.school = schoolCursor.getString(schoolIndex);
                            tempSchoolInfo.stage= schoolCursor.getString(stageIndex);
                            schoolInfos.add(tempSchoolInfo);
                        }
                    }

                    callback.onSchoolInfo(schoolInfos);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    schoolCursor.close();
                }
            }

        };

        boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

        if (runningOnWorkerThread) {
            r.run();
        } else {
            handler.post(r);
        }
    }


    /**
     * Removes every draft topic, meaning every row with isDraft 1, for all pupils, on the worker
     * thread through the notifying topic URI.
     */
    public void deleteDraftTopics(Context context, boolean notifyModelChanged) {
        final ContentResolver contentResolver = context.getContentResolver();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = ApplicationSettings.Topic.CONTENT_URI;
                    // The flag is compared as the text '1'; the count of deleted rows is
                    // discarded.
                    contentResolver.delete(uri, "isDraft=?", new String[]{"1"});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

        if (runningOnWorkerThread) {
            r.run();
        } else {
            handler.post(r);
        }

    }

    /**
     * Synchronously inserts one tag built by onAddToDatabase and returns true when the provider
     * returned a row URI. Exceptions are printed and give false.
     */
    public boolean saveTag(Context context, TagInfo info, boolean notifyModelChanged) {
        boolean isStoreSuccess = false;
        ContentValues values = new ContentValues();
        ContentResolver contentResolver = context.getContentResolver();
        info.onAddToDatabase(values);

        try {
            Uri resultUri;
            Uri uri;
            if (notifyModelChanged) {
                uri = ApplicationSettings.TagInfoColumns.TAG_CONTENT_URI;
            } else {
                uri = ApplicationSettings.TagInfoColumns.TAG_CONTENT_URI_NO_NOTIFICATION;
            }
            resultUri = contentResolver.insert(uri, values);

            // A null URI from insert means the provider did not create a row.
            if (resultUri != null) {
                isStoreSuccess = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isStoreSuccess;
    }

    /**
     * Synchronous batch insert of tags in one transaction, written straight into the taginfo
     * table. Empty or null fields are stored as '' rather than NULL, since bindString cannot take
     * null. An SQLException returns false, and endTransaction in finally rolls back every row of
     * the batch. Other runtime exceptions propagate to the caller after the same rollback.
     */
    public boolean saveTags(Context context, List<TagInfo> infos) {
        final SQLiteDatabase database = ClientApplication.getInstance2().getApplicationProvider().getDatabaseHelper().getWritableDatabase();
        // Compiled before the transaction starts. The eleven placeholders follow this column
        // order, and the binds below use the same indexes.
        SQLiteStatement stmt = database.compileStatement("insert into taginfo(id,subjectType,userName,topicTag,tagId,tagTypeId,typeName,alias,id_typeName,category,categoryUsername) values(?,?,?,?,?,?,?,?,?,?,?)");
        database.beginTransaction();
        try {
            for (int i = 0; i < infos.size(); i++) {
                TagInfo tagInfo = infos.get(i);
                // isEmpty covers both null and '', so either becomes ''.
                stmt.bindString(1, TextUtils.isEmpty(tagInfo.id)?"":tagInfo.id);
                stmt.bindString(2, TextUtils.isEmpty(tagInfo.subjectType)?"":tagInfo.subjectType);
                stmt.bindString(3, TextUtils.isEmpty(tagInfo.userName)?"":tagInfo.userName);
                stmt.bindString(4, TextUtils.isEmpty(tagInfo.topicTag)?"":tagInfo.topicTag);
                stmt.bindString(5, TextUtils.isEmpty(tagInfo.tagId)?"":tagInfo.tagId);
                stmt.bindString(6, TextUtils.isEmpty(tagInfo.tagTypeId)?"":tagInfo.tagTypeId);
                stmt.bindString(7, TextUtils.isEmpty(tagInfo.typeName)?"":tagInfo.typeName);
                stmt.bindString(8, TextUtils.isEmpty(tagInfo.alias)?"":tagInfo.alias);
                stmt.bindString(9, TextUtils.isEmpty(tagInfo.id_typeName)?"":tagInfo.id_typeName);
                stmt.bindString(10, TextUtils.isEmpty(tagInfo.category)?"":tagInfo.category);
                stmt.bindString(11, TextUtils.isEmpty(tagInfo.categoryUsername)?"":tagInfo.categoryUsername);

                // executeInsert returns the new rowid, or -1 if no row was inserted without an
                // error being thrown; either value is only logged.
                long result = stmt.executeInsert();
                Log.debug("addTagInfosToDataBase--insert=" + result);
            }
            // Reached only after every tag has been inserted; without it, endTransaction discards
            // the whole batch.
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            Log.debug("addTagInfosToDataBase--e=" + e);
            // finally still runs endTransaction before the false is returned, undoing any tags
            // inserted earlier in this batch.
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }


    /**
     * Synchronous read of the tags visible for one subject and user, in provider order. An empty
     * list is returned when nothing matches or the read fails.
     */
    public ArrayList<TagInfo> queryTags(Context context, String subjectType, String userName) {
        ArrayList<TagInfo> tagList = new ArrayList<TagInfo>();
        ContentResolver contentResolver = context.getContentResolver();
        // Argument pairing: subjectType must be 'ALL' or the given subject; userName must be the
        // text 'null' (a four-letter string, not SQL NULL) or the given user; category and
        // categoryUsername must equal the given subject and user. Example: subject math and user
        // u1 bind [ALL, math, null, u1, math, u1].
        Cursor cursor = contentResolver.query(ApplicationSettings.TagInfoColumns.TAG_CONTENT_URI, null,
                "(subjectType=? or subjectType=?) and (userName=? or userName=?) and category=? and categoryUsername=?",
                new String[]{"ALL", subjectType,"null",userName,subjectType,userName}, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    TagInfo info = new TagInfo();
                    // Only id, subjectType, userName, topicTag, tagTypeId, category and
                    // categoryUsername are copied; tagId, typeName, alias and id_typeName stay
                    // unset on the returned objects.
                    int idIndex = cursor.getColumnIndex("id");
                    int subjectTypeIndex = cursor.getColumnIndex("subjectType");
                    int userNameIndex = cursor.getColumnIndex("userName");
                    int topicTagIndex = cursor.getColumnIndex("topicTag");

                    info.id = cursor.getString(idIndex);
                    info.subjectType = cursor.getString(subjectTypeIndex);
                    info.userName = cursor.getString(userNameIndex);
                    info.topicTag = cursor.getString(topicTagIndex);
                    info.tagTypeId = cursor.getString(cursor.getColumnIndex("tagTypeId"));
                    info.category = cursor.getString(cursor.getColumnIndex("category"));
                    info.categoryUsername = cursor.getString(cursor.getColumnIndex("categoryUsername"));
                    tagList.add(info);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return tagList;
    }

    /**
     * Deletes the tag whose topicTag equals value for this subject, user and tag type,
     * synchronously, and returns true when at least one row went. Exceptions are printed and give
     * false.
     */
    public boolean deleteTag(Context context, String subjectType, String userName, String tagTypeId, String value) {
        boolean isDeleteSuccess = false;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // category and categoryUsername are matched against subjectType and userName again, as
            // in queryTags. An entry saved with userName 'null' or subjectType 'ALL' is therefore
            // not matched here.
            int count = contentResolver.delete(ApplicationSettings.TagInfoColumns.TAG_CONTENT_URI,
                    "subjectType=? and userName=? and topicTag=? and  tagTypeId=? and category=? and categoryUsername=?",
                    new String[]{subjectType, userName,value,tagTypeId,subjectType,userName});
            // When context is a TagActivity with a non-null handler, message 3 is sent whether or
            // not a row was removed.
            if ((context instanceof TagActivity) && ((TagActivity)context).handler != null) {
                ((TagActivity)context).handler.sendEmptyMessage(3);
            }
            if (count > 0) {
                isDeleteSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDeleteSuccess;
    }


    /**
     * Returns only id, answerUrl and textAnswer of the topic with this topicUrl, or null when the
     * key is empty or nothing matches. With several matches, the last row read wins.
     */
    public CreateTopicInfo getTopicAnswerByUrl(Context context, String topicUrlKey) {
        CreateTopicInfo topicInfo = null;

        if (!TextUtils.isEmpty(topicUrlKey)) {
            Cursor mCursor = context.getContentResolver().query(ApplicationSettings.Topic.CONTENT_URI, null, "topicUrl = ?", new String[]{topicUrlKey}, null);
            if (mCursor != null) {
                try {
                    if (mCursor.getCount() > 0) {
                        // A new object is created per row, so only the last match survives the
                        // loop.
                        while (mCursor.moveToNext()) {
                            int mTextAnswer_index = mCursor.getColumnIndex("textAnswer");
                            int mAnswerUrlKey_index = mCursor.getColumnIndex("answerUrl");
                            int _id_index = mCursor.getColumnIndex("_id");
                            topicInfo = new CreateTopicInfo();
                            topicInfo.id = mCursor.getInt(_id_index);
                            topicInfo.mAnswerUrlKey = mCursor.getString(mAnswerUrlKey_index);
                            topicInfo.mTextAnswer = mCursor.getString(mTextAnswer_index);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mCursor.close();
                }
            } else {
                mCursor.close();
            }
        }

        return topicInfo;
    }


    /**
     * Synchronously inserts a user row built by onAddToDatabase and returns true when the provider
     * returned a row URI. It does not touch existing rows for the same pupil; saveLoginUser does
     * that check first.
     */
    public boolean insertUser(Context context, BaseInfo baseInfo, boolean notifyModelChanged) {
        boolean isStoreSuccess = false;
        ContentValues values = new ContentValues();
        ContentResolver contentResolver = context.getContentResolver();
        baseInfo.onAddToDatabase(values);

        try {
            Uri resultUri;
            Uri uri;
            if (notifyModelChanged) {
                uri = ApplicationSettings.UserInfoColumns.USER_CONTENT_URI;
            } else {
                uri = ApplicationSettings.UserInfoColumns.USER_CONTENT_URI_NO_NOTIFICATION;
            }
            resultUri = contentResolver.insert(uri, values);

            if (resultUri != null) {
                isStoreSuccess = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isStoreSuccess;
    }

    /**
     * Returns the user whose loginStatus is 1, read synchronously, or null if there is none or the
     * read fails. If several rows have that status, the last one read wins. Most topic methods
     * call this first, so its query runs on each of those calls.
     */
    public UserInfo getLoginUser(Context context) {
        UserInfo user = null;
        Cursor c = null;
        try {
            // Queried through the notifying user URI; only rows with loginStatus '1' qualify.
            c = context.getContentResolver().query(ApplicationSettings.UserInfoColumns.USER_CONTENT_URI, null,
                    "loginStatus=?", new String[]{"1"}, null);
            Log.debug("--T-getLoginedUser------c=" + c);
            if (c != null && c.getCount() > 0) {
                // A new UserInfo is built per row, so only the last matching row is returned.
                while (c.moveToNext()) {
                    user = new UserInfo();
                    int pupilId_index = c.getColumnIndex("pupilId");
                    int pupilUsername_index = c.getColumnIndex("pupilUsername");
                    int pupilPhoneNumber_index = c.getColumnIndex("pupilPhoneNumber");
                    int pupilName_index = c.getColumnIndex("pupilName");
                    int pupilPassword_index = c.getColumnIndex("pupilPassword");
                    int pupilHeaderPic_index = c.getColumnIndex("pupilHeaderPic");
                    int region_index = c.getColumnIndex("region");
                    int school_index = c.getColumnIndex("school");
                    int grade_index = c.getColumnIndex("grade");
                    int pupilClass_index = c.getColumnIndex("pupilClass");
                    int nickName_index = c.getColumnIndex("pupilNickName");
                    int signature_index = c.getColumnIndex("signature");
                    int pupilRegisterTime_index = c.getColumnIndex("pupilRegisterTime");
                    int gender_index = c.getColumnIndex("gender");
                    int qr_code_index = c.getColumnIndex("qr_code");
                    int infoComplete_index = c.getColumnIndex("infoComplete");
                    int channelId_index = c.getColumnIndex("channelId");

                    int provinceIndex = c.getColumnIndex("province");
                    int cityIndex = c.getColumnIndex("city");
                    int districtIndex = c.getColumnIndex("district");

                    int parentId_index = c.getColumnIndex("parentId");
                    int parentUsername_index = c.getColumnIndex("parentUsername");
                    int parentPhoneNumber_index = c.getColumnIndex("parentPhoneNumber");
                    int parentRealName_index = c.getColumnIndex("parentName");
                    int parentPassword_index = c.getColumnIndex("parentPassword");
                    int parentHeaderPic_index = c.getColumnIndex("parentHeaderPic");
                    int parentNickname_index = c.getColumnIndex("parentNickName");
                    int parentRegisterTime_index = c.getColumnIndex("parentRegisterTime");

                    int userType_index = c.getColumnIndex("userType");
                    int userBelongs_index = c.getColumnIndex("userBelongs");

                    int loginStatus_index = c.getColumnIndex("loginStatus");
                    int classCode_index = c.getColumnIndex("classCode");


                    user.pupilId = c.getInt(pupilId_index);
                    user.pupilUsername = c.getString(pupilUsername_index);
                    user.pupilPhoneNumber = c.getString(pupilPhoneNumber_index);
                    user.pupilRealName = c.getString(pupilName_index);
                    user.pupilPassword = c.getString(pupilPassword_index);
                    user.pupilHeaderPic = c.getString(pupilHeaderPic_index);
                    user.region = c.getString(region_index);
                    user.school = c.getString(school_index);
                    user.grade = c.getString(grade_index);
                    user.pupilClass = c.getString(pupilClass_index);
                    user.pupilNickName = c.getString(nickName_index);
                    user.signature = c.getString(signature_index);
                    user.pupilRegisterTime = c.getLong(pupilRegisterTime_index);
                    user.gender = c.getString(gender_index);
                    user.qrCode = c.getString(qr_code_index);
                    user.infoComplete = c.getString(infoComplete_index);
                    user.channelId = c.getString(channelId_index);

                    user.province = c.getString(provinceIndex);
                    user.city = c.getString(cityIndex);
                    user.district = c.getString(districtIndex);

                    user.parentId = c.getInt(parentId_index);
                    user.parentUsername = c.getString(parentUsername_index);
                    user.pupilClass = c.getString(pupilClass_index);
                    user.parentPhoneNumber = c.getString(parentPhoneNumber_index);
                    user.parentRealName = c.getString(parentRealName_index);
                    user.parentPassword = c.getString(parentPassword_index);
                    user.parentHeaderPic = c.getString(parentHeaderPic_index);
                    user.parentNickName = c.getString(parentNickname_index);
                    user.parentRegisterTime = c.getLong(parentRegisterTime_index);

                    user.userType = c.getInt(userType_index);
                    user.userBelongs = c.getInt(userBelongs_index);

                    user.loginStatus = c.getInt(loginStatus_index);
                    user.classCode = c.getString(classCode_index);
                }
            } else {
                user = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return user;
    }

    /**
     * Synchronously removes the logged-in user's row through the no-notification URI and returns
     * true when at least one row was deleted.
     */
    public boolean deleteLoginUser(Context context) {
        boolean isDeleteSuccess = false;
        ContentResolver contentResolver = context.getContentResolver();
        int count = contentResolver.delete(ApplicationSettings.UserInfoColumns.USER_CONTENT_URI_NO_NOTIFICATION,
                "loginStatus=?",
                new String[]{"1"});
        if (count > 0) {
            isDeleteSuccess = true;
        }
        return isDeleteSuccess;
    }

    /**
     * Signs the logged-in user out on this device: the user row and the IM token go.
     */
    public void logout(Context context) {
        // The boolean from deleteLoginUser is not checked, so the token set through setImToken is
        // cleared even when no row matched.
        deleteLoginUser(context);
        BasePreference.getInstance().setImToken(null);
    }

    /**
     * Signs out and drops the topics stored on this device, as when the account is signed in elsewhere.
     */
    public void clearUserData(Context context) {
        // Sign-out happens first; deleteAllTopics then removes every topic row, of all pupils, not
        // only this user's.
        logout(context);
        deleteAllTopics(context);
    }

    /**
     * Marks the given user as logged in, synchronously. If a row with this pupilId exists, only
     * loginStatus (set to 1) and userType are written, and its other stored fields are kept.
     * Otherwise the whole object is inserted with loginStatus 1. Returns false for a null user or
     * when nothing was written.
     */
    public boolean saveLoginUser(Context context, UserInfo loginedUserInfo) {
        boolean isSaveSuccess = false;
        if (loginedUserInfo != null) {
            ContentResolver contentResolver = context.getContentResolver();
            // The lookup is by pupilId only, not by login status, so a logged-out row for the same
            // pupil is reused rather than duplicated.
            Cursor userCursor = contentResolver.query(ApplicationSettings.UserInfoColumns.USER_CONTENT_URI, null, "pupilId=?",
                    new String[]{String.valueOf(loginedUserInfo.pupilId)}, null);
            try {
                if (userCursor != null && userCursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("loginStatus", 1);
                    values.put("userType", loginedUserInfo.userType);
                    // Only two columns are written, so profile fields that changed since the row
                    // was stored are not refreshed by this path; updateUserInfo writes the full
                    // set.
                    int updateResult = contentResolver.update(ApplicationSettings.UserInfoColumns.USER_CONTENT_URI
                            , values
                            , "pupilId=?"
                            , new String[]{String.valueOf(loginedUserInfo.pupilId)}
                    );

                    if (updateResult > 0) {
                        isSaveSuccess = true;
                    }
                } else {
                    // Set on the caller's object before insertUser serializes it, so the new row
                    // stores loginStatus 1, and the caller sees the change too.
                    loginedUserInfo.loginStatus = 1;
                    isSaveSuccess = insertUser(context, loginedUserInfo, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (userCursor != null) {
                    userCursor.close();
                }
            }
        }
        return isSaveSuccess;
    }

    /**
     * Writes every value onAddToDatabase produces to the row with the same pupilId, synchronously
     * through the notifying URI. Returns true when at least one row changed. A non-UserInfo
     * argument fails the cast, which is caught, and false is returned.
     */
    public boolean updateUserInfo(Context context, BaseInfo userInfo, boolean logModelChanged) {
        boolean isSuccess = false;
        ContentValues values = new ContentValues();
        ContentResolver contentResolver = context.getContentResolver();
        userInfo.onAddToDatabase(values);
        try {
            // The cast comes after values were built, so onAddToDatabase has already run even for
            // an argument that then fails here.
            UserInfo loginUserInfo = (UserInfo) userInfo;
            int count = contentResolver.update(ApplicationSettings.UserInfoColumns.USER_CONTENT_URI, values,
                    "pupilId=?",
                    new String[]{String.valueOf(loginUserInfo.pupilId)});
            if (count > 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Seeds the grade table once. If any grade row already exists it returns true without
     * inserting; otherwise it inserts the list in one transaction on the caller's thread. Returns
     * false for a null or empty list, or after an exception.
     */
    public boolean insertGrades(Context context, List<GradeInfo> gradeInfos) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor gradesCursor = contentResolver.query(ApplicationSettings.GradeListColumns.GRADE_LIST_URI, null, null, null, null);
        // A non-empty table counts as success, so calling this again with a different list does
        // not replace stored grades.
        if (gradesCursor != null && gradesCursor.getCount() > 0) {
            gradesCursor.close();
            return true;
        }

        try {
            if (gradeInfos != null && gradeInfos.size() > 0) {
                // Writes directly through the database helper, bypassing the content provider.
                SQLiteDatabase database = ClientApplication.getInstance2().getApplicationProvider().getDatabaseHelper().getWritableDatabase();
                SQLiteStatement stmt = database.compileStatement("insert into grade(id,name) values(?,?)");
                database.beginTransaction();
                int size = gradeInfos.size();
                for (int i = 0; i < size; i++) {
                    GradeInfo gradeInfo = gradeInfos.get(i);
                    stmt.bindLong(1, gradeInfo.id);
                    stmt.bindString(2, gradeInfo.name);
                    stmt.executeInsert();
                }
                database.setTransactionSuccessful();
                database.endTransaction();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor from the check above is closed here on the insert path; the early return
            // closes it itself.
            if (gradesCursor != null) {
                gradesCursor.close();
            }
        }

        return false;
    }

    /**
     * Synchronously looks up a grade by exact name; with several matches the last row read wins.
     * String.valueOf turns a null name into the text 'null', which is then bound and matched
     * literally.
     */
    public GradeInfo getGradeByName(Context context, String gradeName) {
        GradeInfo grade = null;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor gradesCursor = null;
        try {
            // Returns null when nothing matches; an exception also leaves grade null unless it
            // came after a row was found.
            gradesCursor = contentResolver.query(ApplicationSettings.GradeListColumns.GRADE_LIST_URI, null, "name=?", new String[]{String.valueOf(gradeName)}, null);
            if (gradesCursor != null && gradesCursor.getCount() > 0) {
                grade = new GradeInfo();
                // The same GradeInfo is overwritten on each row, so only the last match's id and
                // name remain.
                while (gradesCursor.moveToNext()) {
                    int idIndex = gradesCursor.getColumnIndex("id");
                    int nameIndex = gradesCursor.getColumnIndex("name");
                    int id = gradesCursor.getInt(idIndex);
                    String name = gradesCursor.getString(nameIndex);
                    grade.id = id;
                    grade.name = name;
                }
            } else {
                grade = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (gradesCursor != null) {
                gradesCursor.close();
            }
        }
        return grade;
    }

    /**
     * All grades in provider order. An empty list, not null, is returned when the table is empty
     * or the read fails.
     */
    public List<GradeInfo> getGrades(Context context) {
        List<GradeInfo> gradeList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor gradesCursor = null;
        try {
            gradesCursor = contentResolver.query(ApplicationSettings.GradeListColumns.GRADE_LIST_URI, null, null, null, null);
            if (gradesCursor != null && gradesCursor.getCount() > 0) {
                while (gradesCursor.moveToNext()) {
                    GradeInfo grade = new GradeInfo();
                    int idIndex = gradesCursor.getColumnIndex("id");
                    int nameIndex = gradesCursor.getColumnIndex("name");
                    int id = gradesCursor.getInt(idIndex);
                    String name = gradesCursor.getString(nameIndex);
                    grade.id = id;
                    grade.name = name;
                    gradeList.add(grade);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (gradesCursor != null) {
                gradesCursor.close();
            }
        }
        return gradeList;
    }

    /**
     * Replaces the topic table with the given list. An empty list returns without touching
     * anything. Otherwise every existing topic row, of every pupil, is deleted synchronously on
     * the caller's thread, and the inserts then run in one transaction on the worker thread.
     */
    public void insertTopics(final Context context, final List<CreateTopicInfo> topics) {
        // The list must not be null; an empty list returns before the delete, so stored topics
        // stay.
        if (topics.isEmpty()) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // Lets deleteAllTopics run only when there is something to delete; deleteAllTopics queries
        // again itself before deleting.
        Cursor c = contentResolver.query(ApplicationSettings.Topic.CONTENT_URI, null,
                null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                // 删除数据库中的所有题目
                deleteAllTopics(context);
            }
            c.close();
        }

        // Obtained on the caller's thread before posting; the worker only compiles and runs the
        // statement.
        final SQLiteDatabase database = ClientApplication.getInstance2().getApplicationProvider().getDatabaseHelper().getWritableDatabase();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // 31 columns and 31 placeholders. The bind indexes below follow this column
                    // order, so a new column has to be added to the column list, to the values
                    // list, and as a bind at the matching index.
                    SQLiteStatement stmt = database.compileStatement("insert into topic(_id,topicUrl,answerUrl,textAnswer,topicType,knowledgePoint,faultAnilysis,importance,errorNum,summarize,subjectType,needUpload,createTime,lastModify,topicCategory,topicUploaded,topicUploaded1,topicUploaded2,answerUploaded,answerUploaded1,answerUploaded2,isParentTopic,pupilId,isDraft,topicSource,voiceMsgTime,voiceMsgUrl,voiceFileUploaded,topicTag,isLearn,teacherId) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                    database.beginTransaction();
                    for (CreateTopicInfo topic : topics) {
                        stmt.bindLong(1, topic.id);
                        // Null text fields are bound as NULL. Any other failure ends the batch;
                        // with no successful mark the transaction rolls back, while the delete
                        // done before posting has already taken effect.
                        bindStringOrNull(stmt, 2, topic.mTopUrlKey);
                        bindStringOrNull(stmt, 3, topic.mAnswerUrlKey);
                        bindStringOrNull(stmt, 4, topic.mTextAnswer);
                        bindStringOrNull(stmt, 5, topic.mTopicType);
                        bindStringOrNull(stmt, 6, topic.mKnowledgePoint);
                        bindStringOrNull(stmt, 7, topic.mFaultAnilysis);
                        bindStringOrNull(stmt, 8, topic.mImportance);
                        // Integer fields are bound as decimal text, e.g. an mErrorNum of 3 becomes
                        // '3'.
                        stmt.bindString(9, String.valueOf(topic.mErrorNum));
                        bindStringOrNull(stmt, 10, topic.mSummarize);
                        bindStringOrNull(stmt, 11, topic.mSubjectType);
                        bindStringOrNull(stmt, 12, topic.mNeedUpload);
                        // createTime and lastModify are bound as longs, keeping full millisecond
                        // values.
                        stmt.bindLong(13, topic.mCreateTime);
                        stmt.bindLong(14, topic.mLastModify);
                        bindStringOrNull(stmt, 15, topic.mTopicCategory);
                        stmt.bindString(16, String.valueOf(topic.mTopicBitmapUploaded));
                        stmt.bindString(17, String.valueOf(topic.mTopicBitmapUploaded1));
                        stmt.bindString(18, String.valueOf(topic.mTopicBitmapUploaded2));
                        stmt.bindString(19, String.valueOf(topic.mAnswerBitmapUploaded));
                        stmt.bindString(20, String.valueOf(topic.mAnswerBitmapUploaded1));
                        stmt.bindString(21, String.valueOf(topic.mAnswerBitmapUploaded2));
                        stmt.bindString(22, String.valueOf(topic.mIsParentTopic));
                        stmt.bindString(23, String.valueOf(topic.pupilId));
                        stmt.bindString(24, String.valueOf(topic.isDraft));
                        bindStringOrNull(stmt, 25, topic.topicSource);
                        bindStringOrNull(stmt, 26, topic.mVoiceMsgTime);
                        bindStringOrNull(stmt, 27, topic.mVoiceMsgUrl);
                        stmt.bindString(28, String.valueOf(topic.mVoiceFileUploaded));
                        bindStringOrNull(stmt, 29, topic.topicTag);
                        stmt.bindString(30, String.valueOf(topic.isLearn));
                        stmt.bindString(31, String.valueOf(topic.teacherId));
                        stmt.executeInsert();
                    }
                    // Marked only after the last row is inserted, so a failure on any row leaves
                    // the whole list unwritten.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // endTransaction commits only when setTransactionSuccessful was reached.
                        // Its own exception is caught so that it does not escape the Runnable on
                        // the worker thread.
                        database.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();

        if (runningOnWorkerThread) {
            r.run();
        } else {
            handler.post(r);
        }


    }

    /**
     * bindString rejects null, so this binds SQL NULL for a null value instead of aborting the
     * batch.
     */
    private static void bindStringOrNull(SQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    /**
     * Synchronously deletes every topic row, of all pupils, through the notifying URI. Returns
     * true only when at least one row was removed; an empty table returns false without issuing
     * the delete.
     */
    public boolean deleteAllTopics(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor c = contentResolver.query(ApplicationSettings.Topic.CONTENT_URI, null,
                null, null, null);
        boolean deleteSuccess = false;
        if (c.getCount() > 0) {
            // A null selection deletes all rows of the topic table.
            int count = contentResolver.delete(ApplicationSettings.Topic.CONTENT_URI, null, null);
            Log.debug("------Model---delete topic count = " + count);
            if (count > 0) {
                deleteSuccess = true;
            }
        }
        if (c != null) {
            c.close();
        }
        return deleteSuccess;
    }

    /**
     * Synchronously returns the full topic row with this topicUrl, or null when the key is empty,
     * nothing matches, or reading fails. With several matches, the last row read wins. isLearn is
     * not copied by this reader.
     */
    public CreateTopicInfo getTopicByUrl(Context context, String topicKey) {
        CreateTopicInfo topicInfo = null;
        if (!TextUtils.isEmpty(topicKey)) {
            Cursor c = context.getContentResolver().query(ApplicationSettings.Topic.CONTENT_URI, null, "topicUrl = ?", new String[]{topicKey}, null);
            if (c != null) {
                try {
                    if (c.getCount() > 0) {
                        // A fresh object per row, so only the last match is kept.
                        while (c.moveToNext()) {
                            int _id_index = c
                                    .getColumnIndex("_id");
                            int mTopUrlKey_index = c
                                    .getColumnIndex("topicUrl");
                            int mAnswerUrlKey_index = c
                                    .getColumnIndex("answerUrl");
                            int mTextAnswer_index = c
                                    .getColumnIndex("textAnswer");
                            int mTopicType_index = c
                                    .getColumnIndex("topicType");
                            int mKnowledgePoint_index = c
                                    .getColumnIndex("knowledgePoint");
                            int mFaultAnilysis_index = c
                                    .getColumnIndex("faultAnilysis");
                            int mImportance_index = c
                                    .getColumnIndex("importance");
                            int mErrorNum_index = c
                                    .getColumnIndex("errorNum");
                            int mSummarize_index = c
                                    .getColumnIndex("summarize");
                            int mSubjectType_index = c
                                    .getColumnIndex("subjectType");
                            int mNeedUpload_index = c
                                    .getColumnIndex("needUpload");
                            int mCreateTime_index = c
                                    .getColumnIndex("createTime");
                            int mLastModify_index = c
                                    .getColumnIndex("lastModify");
                            int mTopicCategory_index = c
                                    .getColumnIndex("topicCategory");
                            int mTopicBitmapUploaded_index = c
                                    .getColumnIndex("topicUploaded");
                            int mAnswerBitmapUploaded_index = c
                                    .getColumnIndex("answerUploaded");
                            int mIsParentTopic_index = c
                                    .getColumnIndex("isParentTopic");
                            int mPupilId_index = c
                                    .getColumnIndex("pupilId");
                            int isDraft_index = c
                                    .getColumnIndex("isDraft");
                            int mTopicSource_index = c
                                    .getColumnIndex("topicSource");
                            int mVoiceMsgTime_index = c
                                    .getColumnIndex("voiceMsgTime");
                            int mVoiceMsgUrl_index = c
                                    .getColumnIndex("voiceMsgUrl");
                            int mTopicTag_index = c
                                    .getColumnIndex("topicTag");
                            int mTopicBitmapUploaded1_index = c
                                    .getColumnIndex("topicUploaded1");
                            int mTopicBitmapUploaded2_index = c
                                    .getColumnIndex("topicUploaded2");
                            int mAnswerBitmapUploaded1_index = c
                                    .getColumnIndex("answerUploaded1");
                            int mAnswerBitmapUploaded2_index = c
                                    .getColumnIndex("answerUploaded2");
                            int mTeacherId_index = c
                                    .getColumnIndex("teacherId");
                            topicInfo = new CreateTopicInfo();
                            topicInfo.id = c.getInt(_id_index);
                            topicInfo.mTopUrlKey = c
                                    .getString(mTopUrlKey_index);
                            topicInfo.mAnswerUrlKey = c
                                    .getString(mAnswerUrlKey_index);
                            topicInfo.mTextAnswer = c
                                    .getString(mTextAnswer_index);
                            topicInfo.mTopicType = c
                                    .getString(mTopicType_index);
                            topicInfo.mKnowledgePoint = c
                                    .getString(mKnowledgePoint_index);
                            topicInfo.mFaultAnilysis = c
                                    .getString(mFaultAnilysis_index);
                            topicInfo.mImportance = c
                                    .getString(mImportance_index);
                            topicInfo.mErrorNum = c
                                    .getInt(mErrorNum_index);
                            topicInfo.mSummarize = c
                                    .getString(mSummarize_index);
                            topicInfo.mSubjectType = c
                                    .getString(mSubjectType_index);
                            topicInfo.mNeedUpload = c.getString(mNeedUpload_index);
                            topicInfo.mCreateTime = c.getLong(mCreateTime_index);
                            topicInfo.mLastModify = c.getLong(mLastModify_index);
                            topicInfo.mTopicCategory = c.getString(mTopicCategory_index);
                            topicInfo.mTopicBitmapUploaded = c.getInt(mTopicBitmapUploaded_index);
                            topicInfo.mAnswerBitmapUploaded = c.getInt(mAnswerBitmapUploaded_index);
                            topicInfo.mIsParentTopic = c.getInt(mIsParentTopic_index);
                            topicInfo.pupilId = c.getInt(mPupilId_index);
                            topicInfo.isDraft = c.getInt(isDraft_index);
                            topicInfo.topicSource = c.getString(mTopicSource_index);
                            topicInfo.mVoiceMsgTime = c.getString(mVoiceMsgTime_index);
                            topicInfo.mVoiceMsgUrl = c.getString(mVoiceMsgUrl_index);
                            topicInfo.topicTag = c.getString(mTopicTag_index);
                            topicInfo.mTopicBitmapUploaded1 = c.getInt(mTopicBitmapUploaded1_index);
                            topicInfo.mTopicBitmapUploaded2 = c.getInt(mTopicBitmapUploaded2_index);
                            topicInfo.mAnswerBitmapUploaded1 = c.getInt(mAnswerBitmapUploaded1_index);
                            topicInfo.mAnswerBitmapUploaded2 = c.getInt(mAnswerBitmapUploaded2_index);
                            topicInfo.teacherId = c.getInt(mTeacherId_index);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A read failure discards any partly filled object, so callers get either a
                    // complete topic or null.
                    topicInfo = null;
                } finally {
                    c.close();
                }
                return topicInfo;
            } else {
                c.close();
            }

        }
        return topicInfo;
    }


    /**
     * Stores joined schools in one transaction on the worker thread, directly in the joined_school
     * table. Each row carries tempPupilId, which getJoinedSchools later filters on. Booleans are
     * written as 'true' or 'false' text. A null or empty list returns without doing anything.
     */
    public void insertJoinedSchools(final List<SchoolInfo> schoolInfos) {
        if (schoolInfos == null || schoolInfos.isEmpty()) {
            return ;
        }
        Log.debug("---调用--addJoindSchoolToDataBase---");
        // Opened on the caller's thread; the inserts run later on the worker.
        final SQLiteDatabase database = ClientApplication.getInstance2().getApplicationProvider().getDatabaseHelper().getWritableDatabase();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.debug("addJoindSchoolToDataBase---db isOpen=" + database.isOpen());
                    SQLiteStatement stmt = database.compileStatement("insert into joined_school(id,headmasterId,logo,coverImage,logoVideo,phonenumber,paidFlag,schoolName,schoolAddress,schoolCode,schoolCreateTime,teacherNum,rank,platformAddr,pictureDspt,dspt,feeClassEnable,withdrawCommissionProportion,downloadFlag,pupilId) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                    database.beginTransaction();
                    for (SchoolInfo schoolInfo : schoolInfos) {
                        // bindLong is used for id, teacherNum and the pupil id, bindDouble for the
                        // commission proportion, and text for the rest. The order has to match the
                        // 20 columns in the statement, and bindString throws on any null text
                        // field, which rolls back the whole list.
                        stmt.bindLong(1, schoolInfo.getId());
                        stmt.bindString(2, String.valueOf(schoolInfo.getHeadmasterId()));
                        stmt.bindString(3, schoolInfo.getLogo());
                        stmt.bindString(4, schoolInfo.getCoverImage());
                        stmt.bindString(5, schoolInfo.getLogoVideo());
                        stmt.bindString(6, schoolInfo.getPhonenumber());
                        stmt.bindString(7, String.valueOf(schoolInfo.isPaidFlag()));
                        stmt.bindString(8, schoolInfo.getSchoolName());
                        stmt.bindString(9, schoolInfo.getSchoolAddress());
                        stmt.bindString(10, schoolInfo.getSchoolCode());
                        stmt.bindString(11, schoolInfo.getSchoolCreateTime());
                        stmt.bindLong(12, schoolInfo.getTeacherNum());
                        stmt.bindString(13, schoolInfo.getRank());
                        stmt.bindString(14, schoolInfo.getPlatformAddr());
                        stmt.bindString(15, schoolInfo.getPictureDspt());
                        stmt.bindString(16, schoolInfo.getDspt());
                        stmt.bindString(17, String.valueOf(schoolInfo.isFeeClassEnable()));
                        stmt.bindDouble(18, schoolInfo.getWithdrawCommissionProportion());
                        stmt.bindString(19, schoolInfo.getDownloadFlag());
                        stmt.bindLong(20, schoolInfo.tempPupilId);
                        stmt.executeInsert();
                    }
                    // Marked only after every school is inserted; any exception leaves it
                    // unmarked, so endTransaction rolls back the whole list.
                    database.setTransactionSuccessful();
                    Log.debug("addJoindSchoolToDataBase---插入schoolInfo成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.debug("addJoindSchoolToDataBase---e=" + e.getMessage());
                } finally {
                    database.endTransaction();
                }
            }
        };

        boolean runningOnWorkerThread = handlerThread.getThreadId() == android.os.Process.myTid();
        if (runningOnWorkerThread) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /**
     * 删除全部报名的学校
     */
    public void deleteJoinedSchools() {
        try {
            // Uses the constructor's context rather than a parameter, and the null selection
            // removes the joined schools of every pupil.
            ContentResolver contentResolver = context.getContentResolver();
            int count = contentResolver.delete(ApplicationSettings.JoinedSchoolColumns.CONTENT_URI, null, null);
            Log.debug("delJoinedSchool---已删除--count=" + count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从数据库获取用户报名的学校
     *
     * @param pupilId 用户 id
     */
    public Observable<List<SchoolInfo>> getJoinedSchools(final Context context, final int pupilId) {
        Log.debug("ApplicationModel------getJoindSchool pupilId=" + pupilId);
        // Nothing runs until something subscribes. The query then runs on the io scheduler, and
        // the list and completion arrive on the main thread. An empty list is emitted when the
        // pupil has no rows.
        return Observable
                .create(new ObservableOnSubscribe<List<SchoolInfo>>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<List<SchoolInfo>> emitter) throws Exception {
                        ContentResolver contentResolver = context.getContentResolver();
                        List<SchoolInfo> schoolInfoList = new ArrayList<SchoolInfo>();
                        Cursor schoolCursor = contentResolver.query(ApplicationSettings.JoinedSchoolColumns.CONTENT_URI, null, "pupilId=?"
                                , new String[]{String.valueOf(pupilId)}, null);
                        try {
                            if (schoolCursor != null && schoolCursor.getCount() > 0) {
                                while (schoolCursor.moveToNext()) {
                                    SchoolInfo info = new SchoolInfo();
                                    info.setId(schoolCursor.getInt(schoolCursor.getColumnIndex("id")));
                                    info.setHeadmasterId(schoolCursor.getInt(schoolCursor.getColumnIndex("headmasterId")));
                                    info.setLogo(schoolCursor.getString(schoolCursor.getColumnIndex("logo")));
                                    info.setCoverImage(schoolCursor.getString(schoolCursor.getColumnIndex("coverImage")));
                                    info.setLogoVideo(schoolCursor.getString(schoolCursor.getColumnIndex("logoVideo")));
                                    info.setPhonenumber(schoolCursor.getString(schoolCursor.getColumnIndex("phonenumber")));
                                    // 'true'.equals reads back the String.valueOf(boolean) text
                                    // written by insertJoinedSchools; any other stored value,
                                    // including null, reads as false.
                                    info.setPaidFlag("true".equals(schoolCursor.getString(schoolCursor.getColumnIndex("paidFlag"))));
                                    info.setSchoolName(schoolCursor.getString(schoolCursor.getColumnIndex("schoolName")));
                                    info.setSchoolAddress(schoolCursor.getString(schoolCursor.getColumnIndex("schoolAddress")));
                                    info.setSchoolCode(schoolCursor.getString(schoolCursor.getColumnIndex("schoolCode")));
                                    info.setSchoolCreateTime(schoolCursor.getString(schoolCursor.getColumnIndex("schoolCreateTime")));
                                    info.setTeacherNum(schoolCursor.getInt(schoolCursor.getColumnIndex("teacherNum")));
                                    info.setRank(schoolCursor.getString(schoolCursor.getColumnIndex("rank")));
                                    info.setPlatformAddr(schoolCursor.getString(schoolCursor.getColumnIndex("platformAddr")));
                                    info.setPictureDspt(schoolCursor.getString(schoolCursor.getColumnIndex("pictureDspt")));
                                    info.setDspt(schoolCursor.getString(schoolCursor.getColumnIndex("dspt")));
                                    info.setFeeClassEnable("true".equals(schoolCursor.getString(schoolCursor.getColumnIndex("feeClassEnable"))));
                                    // Written with bindDouble but read with getFloat, so the value
                                    // comes back at float precision.
                                    info.setWithdrawCommissionProportion(schoolCursor.getFloat(schoolCursor.getColumnIndex("withdrawCommissionProportion")));
                                    info.setDownloadFlag(schoolCursor.getString(schoolCursor.getColumnIndex("downloadFlag")));
                                    Log.debug("---------getJoindSchool-----info=" + info.getSchoolName());
                                    schoolInfoList.add(info);
                                }
                            }
                            // Emitted once with the complete list after every row is read.
                            emitter.onNext(schoolInfoList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.onError(e);
                        } finally {
                            if (schoolCursor != null) {
                                schoolCursor.close();
                            }
                            emitter.onComplete();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * An interface with no methods; setCallbacks stores an implementation weakly.
     */
    public interface Callbacks {
    }
}
