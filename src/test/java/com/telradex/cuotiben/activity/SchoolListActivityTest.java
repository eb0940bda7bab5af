/*
 * Each test gets its own backend server and a logged-in pupil. The tests drive the school list, a
 * school's home page and its more menu for leaving and sharing, the screen of users the pupil
 * scanned, and the bind-by-scan screen. Robolectric launches no activity on its own, so each test
 * takes the intent an activity started from its shadow and builds the next screen from it. Results
 * go back the same way through receiveResult. readByCamera connects the bind screen to the scanner
 * by rendering a code into a camera preview frame.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.ShareDialog;
import com.telradex.cuotiben.zxing.camera.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

/** The pupil's schools: the list, a school's home page, sharing and leaving it, binding one by a code the camera reads. */
@RunWith(RobolectricTestRunner.class)
public class SchoolListActivityTest {

    private BackendServer server;

    /** A fresh server each time, since both jobs change the pupil's schools. */
    @Before
    public void loggedIn() throws Exception {
        // The server listens on ports 80 and 443.
        server = BackendServer.start(80, 443);
        logIn();
        // Cleared after logging in, so toast() reports only what this test causes.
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
        // The pupil starts with exactly one school on a fresh server.
        await(() -> schools.getAdapter().getCount() == 1);
        // populateItems creates the row views, which performItemClick needs in order to have a row
        // at position 0.
        shadowOf(schools).populateItems();
        shadowOf(schools).performItemClick(0);
        // The request is kept, not just its intent, because the page's result is later routed back
        // to the list through the same intent.
        ShadowActivity.IntentForResult home = shadowOf(list).getNextStartedActivityForResult();

        PreviewSchoolHomePageActivity page = Robolectric.buildActivity(PreviewSchoolHomePageActivity.class, home.intent).setup().visible().get();
        await(() -> "实验中学".contentEquals(((TextView) page.findViewById(R.id.preview_school_home_page_name)).getText()));
        page.findViewById(R.id.btn_common).performClick();
        ListView more = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_select_dialog_listview);
        // Idled so the more menu's list is filled before an item is tapped.
        ShadowLooper.idleMainLooper();
        // Position 1 is the menu entry that leads to unbinding, as the success toast asserted
        // below confirms.
        shadowOf(more).performItemClick(1);
        // The confirm button of the follow-up dialog carries out the unbind.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        await(page::isFinishing);
        assertEquals(page.getString(R.string.text_un_bind_school_success), toast());

        // Delivering the page's RESULT_OK to the list makes the list finish itself, which is what
        // the last assertion checks.
        shadowOf(list).receiveResult(home.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        assertTrue(list.isFinishing());
    }

    @Test
    public void aSchoolsPageOpenedForAResultOffersToLeaveIt() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is opened through its own startForResult helper, so it sees exactly the extras
        // that helper puts.
        PreviewSchoolHomePageActivity.startForResult(caller, 1, 2000);
        Intent start = shadowOf(caller).getNextStartedActivityForResult().intent;
        PreviewSchoolHomePageActivity page = Robolectric.buildActivity(PreviewSchoolHomePageActivity.class, start).setup().visible().get();
        // A page opened this way must show the more button that the leave flow starts from.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_common).getVisibility());
    }

    @Test
    public void aSchoolsPageIsSharedThroughQQWhichIsNotInstalled() throws Exception {
        // Opened with a plain intent carrying only the school id, unlike the for-result path
        // above.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PreviewSchoolHomePageActivity.class).putExtra("key_school_id", 1);
        PreviewSchoolHomePageActivity page = Robolectric.buildActivity(PreviewSchoolHomePageActivity.class, start).setup().visible().get();
        await(() -> "实验中学".contentEquals(((TextView) page.findViewById(R.id.preview_school_home_page_name)).getText()));
        page.findViewById(R.id.btn_common).performClick();
        ListView more = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_select_dialog_listview);
        shadowOf(more).populateItems();
        // The first tap fetches the cover as the share's picture; the dialog opens once it is there.
        await(() -> {
            // The item is tapped only while the share dialog is absent, so once it has opened,
            // further await rounds click nothing more.
            if (!(ShadowDialog.getLatestDialog() instanceof ShareDialog)) {
                shadowOf(more).performItemClick(0);
            }
            return ShadowDialog.getLatestDialog() instanceof ShareDialog;
        });
        GridView targets = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_select_gridview);
        shadowOf(targets).populateItems();
        // Position 1 is the target whose app Robolectric's package manager does not have
        // installed, so the screen answers with a toast instead of sharing.
        shadowOf(targets).performItemClick(1);
        assertEquals("未安装QQ", toast());
    }

    /** Robolectric's camera shows the code to the scanner, which hands back what it read. */
    private static Intent readByCamera(Intent scan, String text) throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The scanner is built directly rather than started by the bind screen, so it is told that
        // the bind screen is its caller.
        shadowOf(capture).setCallingActivity(new ComponentName(capture, ScanCodeBindSchoolActivity.class));
        // Robolectric's shadow camera supplies the preview parameters; it is released once the
        // frame has been delivered.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // The preview buffer is laid out as a full luminance plane followed by chroma at a quarter
        // size per channel, so it holds width times height times 3/2 bytes. For a 320 by 240
        // preview that is 76800 + 38400 = 115200.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luminance plane is written, row by row: dark modules become 0 and light
                // ones 0xff. The chroma bytes stay zero, which the decoder does not need.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 0xff;
            }
        }
        // The frame is decoded within this call, so the assertion right after it can check that
        // the scanner has already finished.
        capture.onPreviewFrame(frame, camera);
        camera.release();
        assertTrue(capture.isFinishing());
        return shadowOf(capture).getResultIntent();
    }

    @Test
    public void usersThePupilScannedAreListed() throws Exception {
        QRScanActivity screen = Robolectric.buildActivity(QRScanActivity.class).setup().visible().get();
        TextView count = screen.findViewById(R.id.btn_common);
        // The count button's text changes once the scanned users have been fetched, so it is
        // awaited before the list is read.
        await(() -> "人数:1".equals(count.getText().toString()));
        ListView users = screen.findViewById(R.id.scan_list);
        shadowOf(users).populateItems();
        // The name is read from the first row's text view after populateItems has built the rows.
        assertEquals("小红", ((TextView) users.getChildAt(0).findViewById(R.id.item_scan)).getText().toString());
    }

    @Test
    public void scannedUsersThatCannotBeFetchedAreReportedAsSuch() throws Exception {
        // Stopping the server before the screen opens makes the user fetch fail, so the screen
        // shows its network error toast.
        server.stop();
        Robolectric.buildActivity(QRScanActivity.class).setup().visible();
        await(() -> "获取失败，请检查您的网络!".equals(toast()));
    }

    @Test
    public void aScannedSchoolCodeBindsThePupilOnce() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ScanCodeBindSchoolActivity.class)
                .putExtra("pupilId", 1).putExtra("isFinish", true);
        ScanCodeBindSchoolActivity screen = Robolectric.buildActivity(ScanCodeBindSchoolActivity.class, start).setup().get();
        screen.findViewById(R.id.tv_open_scan_code).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        // The scanned text carries a school id that the fresh server accepts for this pupil.
        Intent schoolPage = readByCamera(scan.intent, "https://share.example/LoginServer/resources/school/add.html?schoolId=2&downloadFlag=ctb");
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, schoolPage);
        await(screen::isFinishing);
        assertEquals("绑定成功", toast());

        // A second screen built from the same start intent gets the same scan result. The server
        // still remembers the first bind, so this time the answer is the already-joined toast.
        ScanCodeBindSchoolActivity again = Robolectric.buildActivity(ScanCodeBindSchoolActivity.class, start).setup().get();
        shadowOf(again).receiveResult(scan.intent, Activity.RESULT_OK, schoolPage);
        await(() -> "已加入该学校".equals(toast()));
        // Text that is not a school code is rejected within receiveResult, so the toast is
        // asserted without awaiting.
        shadowOf(again).receiveResult(scan.intent, Activity.RESULT_OK, readByCamera(scan.intent, "not a school"));
        assertEquals("扫描错误，请重新扫描", toast());
    }
}
