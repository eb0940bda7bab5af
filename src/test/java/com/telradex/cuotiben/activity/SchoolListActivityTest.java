package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.PersonalPageActivityTest.await;
import static com.telradex.cuotiben.activity.PersonalPageActivityTest.logIn;
import static com.telradex.cuotiben.activity.PersonalPageActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pupil's schools: the list, a school's home page and leaving it, binding one by its scanned code. */
@RunWith(RobolectricTestRunner.class)
public class SchoolListActivityTest {

    private BackendServer server;

    /** A fresh server each time, since both jobs change the pupil's schools. */
    @Before
    public void loggedIn() throws Exception {
        server = BackendServer.start(80, 443);
        logIn();
        ShadowToast.reset();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void leavingASchoolFromItsHomePageTakesItOffTheList() throws Exception {
        SchoolListActivity list = Robolectric.buildActivity(SchoolListActivity.class).setup().visible().get();
        ListView schools = list.findViewById(R.id.lsv_school_list);
        await(() -> schools.getAdapter().getCount() == 1);
        shadowOf(schools).populateItems();
        shadowOf(schools).performItemClick(0);
        ShadowActivity.IntentForResult home = shadowOf(list).getNextStartedActivityForResult();

        PreviewSchoolHomePageActivity page = Robolectric.buildActivity(PreviewSchoolHomePageActivity.class, home.intent).setup().visible().get();
        await(() -> "实验中学".contentEquals(((TextView) page.findViewById(R.id.preview_school_home_page_name)).getText()));
        page.findViewById(R.id.btn_common).performClick();
        ListView more = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_select_dialog_listview);
        ShadowLooper.idleMainLooper();
        shadowOf(more).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        await(page::isFinishing);
        assertEquals(page.getString(R.string.text_un_bind_school_success), toast());

        shadowOf(list).receiveResult(home.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertTrue(list.isFinishing());
    }

    @Test
    public void aScannedSchoolCodeBindsThePupilOnce() throws Exception {
        Intent start = new Intent().putExtra("pupilId", 1).putExtra("isFinish", true);
        ScanCodeBindSchoolActivity screen = Robolectric.buildActivity(ScanCodeBindSchoolActivity.class,
                start.setClass(org.robolectric.RuntimeEnvironment.getApplication(), ScanCodeBindSchoolActivity.class)).setup().get();
        screen.findViewById(R.id.tv_open_scan_code).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(com.telradex.cuotiben.zxing.camera.CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("schoolId", 2));
        await(screen::isFinishing);
        assertEquals("绑定成功", toast());

        ScanCodeBindSchoolActivity again = Robolectric.buildActivity(ScanCodeBindSchoolActivity.class, start).setup().get();
        shadowOf(again).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("schoolId", 2));
        await(() -> "已加入该学校".equals(toast()));
        shadowOf(again).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "not a school"));
        assertEquals("扫描错误，请重新扫描", toast());
    }
}
