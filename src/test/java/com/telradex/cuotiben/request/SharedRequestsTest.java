/*
 * Runs the shared request classes and the Retrofit client against a local backend and checks the
 * event each reports and what it parses. A helper runs each request on the test thread and returns
 * the last event id it reported, so 0 means none. Some tests point a request at a one-answer local
 * server or at port 1 to cover missing-flag and unreachable cases. The others parse models
 * straight from JSON. The main-thread scheduler is replaced with a trampoline per test so Rx
 * callbacks run inline.
 */
package com.telradex.cuotiben.request;

import android.app.Application;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.common.ResultListInfo;
import com.telradex.cuotiben.common.SchoolInfo;
import com.telradex.cuotiben.common.SmallCourse;
import com.telradex.cuotiben.common.TagInfo;
import com.telradex.cuotiben.common.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The shared request paths (appServlet, px.json, a dedicated path, Retrofit) against the backend
 * stand-in, their success and error rules, and the model parsing the screens read.
 */
@RunWith(RobolectricTestRunner.class)

public class SharedRequestsTest extends BackendTestBase {

    @Before
    public void mainThreadInline() {
        // Without this, results posted to the Android main thread would wait for the looper and
        // blockingFirst or the listener would see nothing.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetMainThread() {
        // Restores the default so the inline scheduler does not carry into other tests.
        RxAndroidPlugins.reset();
    }

    private int lastEvent;
    /** A field, since requests hold their listeners weakly. */
    private final ReqListener listener = (id, req) -> lastEvent = id;

    /** Runs the request on this thread and gives the last event it reported. */
    private int run(Request request) {
        // Reset so a request that reports nothing returns 0 instead of an earlier test's event.
        lastEvent = 0;
        request.addListener(listener);
        request.run();
        return lastEvent;
    }

    @Test
    public void appServletOperationReadsItsOwnTopLevelKey() {
        UserInfo user = new UserInfo();
        user.pupilUsername = "xiaoming";
        ReqGetSecret request = new ReqGetSecret(user);
        // 111 is the success event, and the secret list is read from its own top-level key.
        assertEquals(111, run(request));
        assertEquals("期中考得不错，继续加油！", request.getSecretList().get(0).secretContent);
    }

    @Test
    public void pxJsonParsesDataOnFlagZeroAndShowsMsgOtherwise() {
        ReqGetTeacherInfo found = new ReqGetTeacherInfo(11);
        // 290 marks success, with the teacher parsed from data.
        assertEquals(290, run(found));
        assertEquals("王老师", found.getTeacherInfo().realName);

        ReqGetTeacherInfo unknown = new ReqGetTeacherInfo(999);
        // An unknown teacher gives 291 and the server's msg as the error message.
        assertEquals(291, run(unknown));
        assertEquals("用户不存在", unknown.getErrorMessage());
    }

    @Test
    public void dedicatedPathCountsTheTeachersCoursesAndPupils() {
        // This mode asks a different path, which returns course and pupil counts instead of the
        // profile.
        ReqGetTeacherInfo request = new ReqGetTeacherInfo(11, ReqGetTeacherInfo.MODE_COURSE_AND_PUPIL_NUM);
        assertEquals(290, run(request));
        assertEquals(2, request.getCourseNum());
        assertEquals(3, request.getPupilNum());
    }

    @Test
    public void missingFlagAndUnreachableServerAreFailures() throws Exception {
        // The body has msg and data but no flag, so the request must treat it as a failure.
        HttpServer noFlag = serving("{\"msg\":\"没有标志\",\"data\":{}}");
        try {
            ReqGetTeacherInfo request = new ReqGetTeacherInfo(11);
            request.setUrl("http://localhost:" + noFlag.getAddress().getPort() + "/LoginServer/px.json");
            assertEquals(291, run(request));
            assertEquals("没有标志", request.getErrorMessage());
        } finally {
            noFlag.stop(0);
        }

        ReqGetTeacherInfo down = new ReqGetTeacherInfo(11);
        // Nothing listens on port 1, so the connection fails and the request falls back to its own
        // message.
        down.setUrl("http://localhost:1/LoginServer/px.json");
        assertEquals(291, run(down));
        assertEquals("获取信息失败", down.getErrorMessage());
        // Gson leaves an absent flag at its default, which is non-zero, so a missing flag never
        // reads as success.
        assertNotEquals(0, new Gson().fromJson("{\"msg\":\"x\"}", ResultBeanInfo.class).getFlag());
    }

    @Test
    public void getValuesReachTheServerWhole() {
        // The feedback holds a space and "&", so it reaches the server whole only if encoded;
        // saving reports 183.
        assertEquals(183, run(new ReqGetStudyPlanInfoForNew("1", "401", 3, "做完了 & 都懂了")));
        ReqGetStudyPlanInfoForNew plan = new ReqGetStudyPlanInfoForNew("1", "401", 2);
        assertEquals(179, run(plan));
        // Reading the plan back (event 179) returns the exact text, showing nothing was cut at the
        // "&".
        assertEquals("做完了 & 都懂了", plan.getStudyPlan().studentFeedback);
    }

    @Test
    public void learnAnalysisKeepsEachSubjectInItsSlotForAPupilWithFewSubjects() throws Exception {
        // Only two subjects come back, so each must land in its own slot, not the first two.
        HttpServer twoSubjects = serving("{\"flag\":0,\"data\":{\"zhnl\":[{\"subjectType\":\"math\",\"count\":4},{\"subjectType\":\"physics\",\"count\":3}]}}");
        try {
            ReqGetLearnAnalyseInfo request = new ReqGetLearnAnalyseInfo(1);
            request.setUrl("http://localhost:" + twoSubjects.getAddress().getPort() + "/study_data/zhnl.json");
            assertEquals(313, run(request));
            // The slots show math at index 1 and physics at index 3.
            assertEquals(4, request.getSubjectCounts()[1]);
            assertEquals(3, request.getSubjectCounts()[3]);
        } finally {
            twoSubjects.stop(0);
        }
    }

    /** A server on a free local port that answers every request with this JSON. */
    private static HttpServer serving(String json) throws Exception {
        // Port 0 makes the system pick a free port, read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = json.getBytes("UTF-8");
            // The exact byte length is sent as the content length, since the UTF-8 body is longer
            // than the string.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void retrofitParsesTheEnvelopeAndItsModels() {
        // blockingFirst waits for the single envelope; with the trampoline it arrives on this
        // thread.
        ResultBeanInfo<SchoolInfo> school = ApiClient.getInstance().getSchoolInfo(1).blockingFirst();
        assertEquals(0, school.getFlag());
        assertEquals("实验中学", school.getData().getSchoolName());

        ResultBeanInfo<SchoolInfo> none = ApiClient.getInstance().getSchoolInfo(99).blockingFirst();
        // An unknown school comes back as an envelope with a non-zero flag and the server's msg,
        // not as an error.
        assertNotEquals(0, none.getFlag());
        assertEquals("学校不存在", none.getMsg());

        ResultListInfo<ChargeClass> classes = ApiClient.getInstance().getChargeClasses(1, 1, 1).blockingFirst();
        ChargeClass first = classes.getData().get(0);
        assertEquals("暑期数学提高班", first.getName());
        // The price is parsed as a whole number, 1999 here.
        assertEquals(1999, first.getRegPrice());
        assertEquals(true, first.isRegEnable());
    }

    @Test
    public void smallCourseTakesItsPeriodsFromTheArrayOrTheFlatFields() throws Exception {
        // A periods array gives one period per element, two here.
        SmallCourse listed = JsonUtil.parseSmallCourse(new JSONObject(
                "{\"ip\":\"room701\",\"classId\":1,\"periods\":[{\"period\":\"第1课时\"},{\"period\":\"第2课时\"}]}"));
        assertEquals("room701", listed.getIp());
        assertEquals(2, listed.getPeriods().size());

        // With no array, flat period fields give a one-period list.
        SmallCourse flat = JsonUtil.parseSmallCourse(new JSONObject("{\"period\":\"第1课时\",\"classStartDate\":\"2026-12-20\"}"));
        assertEquals(1, flat.getPeriods().size());
        assertEquals("2026-12-20", flat.getPeriods().get(0).getClassStartDate());
        // With neither, periods stays null rather than empty.
        assertEquals(null, JsonUtil.parseSmallCourse(new JSONObject("{}")).getPeriods());
    }

    @Test
    public void tagDeletionThatCannotReachTheServerReportsItsOwnFailure() {
        TagInfo tag = new TagInfo();
        tag.id = "1";
        ReqDelTagInfo request = new ReqDelTagInfo(RuntimeEnvironment.getApplication(), tag);
        request.setUrl("http://localhost:1/LoginServer/appServlet");
        // 273 is the tag deletion's own failure event, reported when the server cannot be reached.
        assertEquals(273, run(request));
    }

    @Test
    public void microCourseDetailIsReportedAsLoaded() {
        ReqGetMicroInfo request = new ReqGetMicroInfo(1, 2, 101);
        // 207 is the event for a loaded micro-course detail.
        assertEquals(207, run(request));
        assertEquals("一元二次方程的解法", request.getCourse().title);
    }

    @Test
    public void publicClassDetailCarriesTheClass() {
        ReqGetPublicClassDetail request = new ReqGetPublicClassDetail(501);
        // 218 is the event for a loaded public-class detail.
        assertEquals(218, run(request));
        assertEquals("中考数学公开课", request.getClassInfo().name);
    }
}
