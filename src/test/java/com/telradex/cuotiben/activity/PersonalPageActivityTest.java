/*
 * Covers the account screens under the user tab, plus the terms page reached from login, against
 * the backend of BackendTestBase. Before each test, logIn stores the seeded pupil through the
 * application model and the toast record is cleared. Screens that return a result are driven by
 * hand. The test takes the intent started for a result, builds the child activity from it, and
 * feeds that activity's result back with receiveResult. Server work is waited for with await.
 * Changes are checked in the stored login user, in the page's result extras or in the latest
 * toast.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.utils.ThreeDESUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: the user tab's settings (profile fields, picture, grade, QR code, password, feedback, logout) and the terms. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageActivityTest extends BackendTestBase {

    /** The seeded pupil (stubs/server/data.json) as the login stores it. */
    public static UserInfo logIn() {
        UserInfo user = new UserInfo();
        user.pupilId = 1;
        user.userType = 1;
        user.pupilUsername = "xiaoming";
        user.pupilRealName = "小明";
        // The password is stored encrypted, the same form the password-change test compares
        // against.
        user.pupilPassword = ThreeDESUtil.encrypt("123456");
        user.grade = "初二";
        user.school = "实验中学";
        // Saved through the application model, where getLoginUser reads it in the tests below.
        ClientApplication.getInstance2().getApplicationModel().saveLoginUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Runs the main looper, its clock in step, while the requests' threads answer, thirty seconds at most; the condition is asked once a step (it may take what it sees). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked once before any idling, so one that already holds returns at
        // once.
        boolean met = done.getAsBoolean();
        // 600 rounds of 50 ms give the thirty seconds: 600 × 50 = 30000 ms.
        for (int i = 0; i < 600 && !met; i++) {
            // The sleep gives the request threads real time. Idling then moves the looper clock by
            // the same 50 ms and runs what they posted, including delayed messages now due.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            met = done.getAsBoolean();
        }
        // Fails the test with an AssertionError if the condition never held.
        assertTrue(met);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Before
    public void loggedIn() {
        logIn();
        // Clears the latest toast, so a toast left by an earlier test cannot satisfy a check here.
        ShadowToast.reset();
    }

    @Test
    public void realNameEditIsSavedByTheServer() throws Exception {
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class).setup().get();
        page.findViewById(R.id.full_name_container).performClick();
        // The for-result intent is kept so that the editor's result can be fed back against it.
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        ContentEditActivity editor = Robolectric.buildActivity(ContentEditActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.user_nickname)).setText("王小明");
        editor.findViewById(R.id.btn_common).performClick();
        assertTrue(editor.isFinishing());
        // Robolectric does not carry results between activities, so the editor's result intent is
        // handed to the page's onActivityResult here.
        shadowOf(page).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        // The server save runs in the background. So back is pressed on every poll and the result
        // read again, until the page's result marks the profile as updated.
        await(() -> {
            page.findViewById(R.id.btn_back).performClick();
            return shadowOf(page).getResultIntent().getBooleanExtra("isUserInfoUpdate", false);
        });
        assertEquals("王小明", ClientApplication.getInstance2().getApplicationModel().getLoginUser(page).pupilRealName);
    }

    @Test
    public void genderChoiceIsSavedByTheServerAndShown() throws Exception {
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class).setup().get();
        page.findViewById(R.id.user_gender_container).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(page).getNextStartedActivityForResult();
        SubjectSelectActivity genders = Robolectric.buildActivity(SubjectSelectActivity.class, choose.intent).setup().visible().get();
        ListView rows = genders.findViewById(R.id.listview_items);
        // The second row is picked; the page and the stored user are then expected to show 女.
        shadowOf(rows).performItemClick(1);
        genders.findViewById(R.id.btn_common).performClick();
        assertTrue(genders.isFinishing());
        shadowOf(page).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(genders).getResultIntent());

        await(() -> {
            page.findViewById(R.id.btn_back).performClick();
            return shadowOf(page).getResultIntent().getBooleanExtra("isUserInfoUpdate", false);
        });
        assertEquals("女", ((TextView) page.findViewById(R.id.user_gender)).getText().toString());
        assertEquals("女", ClientApplication.getInstance2().getApplicationModel().getLoginUser(page).gender);
    }

    @Test
    public void headPictureIsUploadedAndSaved() throws Exception {
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class).setup().get();
        page.findViewById(R.id.user_header_container).performClick();
        CompleteHeaderActivity header = Robolectric.buildActivity(CompleteHeaderActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        header.findViewById(R.id.iv_confirm).performClick();
        ListView from = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_select_dialog_listview);
        // Lets the bottom dialog finish showing before its row is clicked.
        ShadowLooper.idleMainLooper();
        // The second row of the dialog starts the crop step for a result, which is kept here to
        // feed back the picture name.
        shadowOf(from).performItemClick(1);
        ShadowActivity.IntentForResult crop = shadowOf(header).getNextStartedActivityForResult();

        // The picture is written under IMG_TEMP_PATH with the toMd5 name of the string returned as
        // headerPicUrl, so the upload has a file to send.
        File picture = new File(Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5("head.jpg"));
        picture.getParentFile().mkdirs();
        java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        shadowOf(header).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("headerPicUrl", "head.jpg"));
        await(() -> "更新成功".equals(toast()));
    }

    @Test
    public void gradeChangeIsSavedAndReloadsTheSubjects() throws Exception {
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class).setup().get();
        page.findViewById(R.id.school_info_container).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(page).getNextStartedActivityForResult();
        SelectGradeActivity grades = Robolectric.buildActivity(SelectGradeActivity.class, choose.intent).setup().visible().get();
        TextView grade = grades.findViewById(R.id.tv_selected_grade);
        LinearLayout ruler = grades.findViewById(R.id.vruler_layout);
        // The ruler's children appear once the grades load, and the scroll below needs them in
        // place.
        await(() -> ruler.getChildCount() > 2);
        // The pupil scrolls the ruler one grade (ten 8dp ticks) down: the last grade heads the list.
        grades.findViewById(R.id.sv_ruler).scrollTo(0, Utility.dp2px(8) * 10);
        assertEquals("初一", grade.getText().toString());
        // The submit finishes the activity asynchronously, so the wait is on isFinishing.
        grades.findViewById(R.id.btn_submit_subject).performClick();
        await(grades::isFinishing);
        // The returned grade must be the one the ruler showed.
        assertEquals(grade.getText().toString(), shadowOf(grades).getResultIntent().getStringExtra("grade"));

        shadowOf(page).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(grades).getResultIntent());
        // After a grade change, the page's result sets isUpdateSubject, the flag polled here
        // instead of isUserInfoUpdate.
        await(() -> {
            page.findViewById(R.id.btn_back).performClick();
            return shadowOf(page).getResultIntent().getBooleanExtra("isUpdateSubject", false);
        });
    }

    @Test
    public void passwordChangeChecksTheOldPasswordOnTheServer() throws Exception {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.old_password)).setText("000000");
        ((EditText) screen.findViewById(R.id.new_password)).setText("654321");
        ((EditText) screen.findViewById(R.id.confirm_new_password)).setText("654321");
        screen.findViewById(R.id.btn_common).performClick();
        // A wrong old password is refused by the server, which shows as the username-or-password
        // error toast.
        await(() -> screen.getString(R.string.username_or_password_error).equals(toast()));

        ((EditText) screen.findViewById(R.id.old_password)).setText("123456");
        // Only the old password is corrected; the new and confirm fields still hold 654321 from
        // before.
        screen.findViewById(R.id.btn_common).performClick();
        // The toast is posted before the reply's thread stores the new password.
        await(() -> screen.getString(R.string.modify_password_success).equals(toast())
                && ThreeDESUtil.encrypt("654321").equals(ClientApplication.getInstance2().getApplicationModel().getLoginUser(screen).pupilPassword));
        assertEquals(ThreeDESUtil.encrypt("654321"), ClientApplication.getInstance2().getApplicationModel().getLoginUser(screen).pupilPassword);
    }

    @Test
    public void passwordChangeRefusesAConfirmationThatDiffers() {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.old_password)).setText("123456");
        ((EditText) screen.findViewById(R.id.new_password)).setText("654321");
        ((EditText) screen.findViewById(R.id.confirm_new_password)).setText("654320");
        screen.findViewById(R.id.btn_common).performClick();
        // The mismatch is refused before any request, so the toast is there straight after the
        // click.
        assertEquals(screen.getString(R.string.confirm_new_password_error), toast());
    }

    @Test
    public void feedbackOfAChosenTypeIsSent() throws Exception {
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class).setup().get();
        page.findViewById(R.id.contact_us).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class, next).setup().get();
        screen.findViewById(R.id.feedback_type).performClick();
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.check_select_list);
        // populateItems lays out the dialog's list so a row view exists for performItemClick.
        shadowOf(types).populateItems();
        shadowOf(types).performItemClick(1);
        // Confirming the dialog takes the chosen type; idling then runs what the dialog posted
        // before the text is typed.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) screen.findViewById(R.id.feedback_content)).setText("错题分类不好找");
        ((EditText) screen.findViewById(R.id.contact_way)).setText("13800000001");
        screen.findViewById(R.id.btn_common).performClick();
        // The screen finishes after the feedback is sent, and its toast is read once it has.
        await(screen::isFinishing);
        assertEquals("发送成功!", toast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownQrCodeCarriesThePupilsIds() throws Exception {
        // The IM account set here is the accid that ends the code's text.
        BasePreference.getInstance().setImAccount("s1");
        // The cached file for this pupil's code is removed, so the code is drawn from the current
        // account rather than read from an earlier run.
        new File(Event.TOPIC_INFO_CACHE_PATH + BitmapCacheUtil.toMd5("student_1")).delete();
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class).setup().get();
        page.findViewById(R.id.qr_code_container).performClick();
        QRCodeActivity screen = Robolectric.buildActivity(QRCodeActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The drawn bitmap's pixels are read back and decoded with ZXing; the test runs in native
        // graphics mode so that the pixels are real.
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qr_code_view)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        Result read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))));
        // Only the part from :// onward is compared, so the scheme in front is not fixed by this
        // test.
        assertTrue(read.getText().endsWith("://userId/1/userType/student/accid/s1"));
    }

    @Test
    public void updateCheckFindsThisVersionCurrent() throws Exception {
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class).setup().get();
        page.findViewById(R.id.update_version_container).performClick();
        // The toast is matched by its ending, since the no-update message may follow other text.
        await(() -> toast() != null && toast().endsWith(page.getString(R.string.soft_update_no)));
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // The finally block restores the version even when an assertion fails.
        installed.versionCode--; // an older app than the server's latest
        try {
            PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class).setup().get();
            page.findViewById(R.id.update_version_container).performClick();
            // Waits until an AlertDialog is the latest dialog, then presses its positive button to
            // start the download.
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The install intent is started after the download, so the wait is on a started
            // activity.
            await(() -> shadowOf(page).peekNextStartedActivity() != null);
            Intent install = shadowOf(page).getNextStartedActivity();
            // The intent's data points at the downloaded file, whose bytes are compared with what
            // the server sends; one notification is expected.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("cuotiben 2.5 (15) package", new String(java.nio.file.Files.readAllBytes(new File(install.getData().getPath()).toPath())));
            assertEquals(1, shadowOf((NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        } finally {
            installed.versionCode++;
        }
    }

    @Test
    public void emptyEntriesAreRefusedWithTheirMessages() {
        ContentEditActivity editor = Robolectric.buildActivity(ContentEditActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.user_nickname)).setText("  ");
        // Blanks count as empty: spaces alone are refused and the editor stays open.
        editor.findViewById(R.id.btn_common).performClick();
        assertEquals("请输入内容", toast());
        assertFalse(editor.isFinishing());

        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("错题分类不好找");
        // Content is filled but no type was chosen, so the type check is what refuses.
        feedback.findViewById(R.id.btn_common).performClick();
        assertEquals("请选择反馈类型!", toast());
    }

    @Test
    public void termsOpenFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_policy).performClick();
        RegisterLawEventActivity terms = Robolectric.buildActivity(RegisterLawEventActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals(terms.getString(R.string.law_event_title), ((TextView) terms.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void logoutForgetsTheUserAndOpensLogin() {
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class).setup().get();
        page.findViewById(R.id.exit_login).performClick();
        // After the exit button, the stored login user is gone, so getLoginUser gives null.
        page.findViewById(R.id.btn_exit_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertNull(ClientApplication.getInstance2().getApplicationModel().getLoginUser(page));
    }
}
