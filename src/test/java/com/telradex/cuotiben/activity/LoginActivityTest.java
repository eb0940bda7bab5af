/*
 * Drives the login screens under Robolectric against the test server and checks what each path
 * leaves behind: the logged-in pupil, the IM status, the stored topics, the toast text or the next
 * started screen. Helpers type into fields, click buttons and poll for the next started activity;
 * MainActivityTest reuses passwordLogin and waitForScreen. Before each test, and inside a test
 * that logs in twice, nobodyLoggedIn clears every login layer so no session carries over. Clicks
 * idle the main looper, so checks the screen makes without a request show at once, while results
 * of network requests are polled for through await from PersonalPageActivityTest.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ApplicationSettings;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.utils.Utility;
import com.vallavo.datacache.DataCacheManager;
import com.vallavo.datacache.FriendDataCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.telradex.cuotiben.activity.PersonalPageActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login with password or code, its refusals, and forgot password, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendTestBase {

    @Before
    public void nobodyLoggedIn() {
        // Logs out on three layers in turn: the app model's stored user, the IM SDK session and
        // the saved IM token. Clearing only one of them would let a login from an earlier test or
        // round carry over.
        ClientApplication.getInstance2().getApplicationModel().logout(RuntimeEnvironment.getApplication());
        NIMClient.getService(AuthService.class).logout();
        BasePreference.getInstance().setImToken(null);
    }

    /** Waits until the activity starts the given screen; returns the intent it starts it with. */
    static Intent waitForScreen(Activity activity, Class<?> screen) throws InterruptedException {
        // A one-element array lets the lambda given to await hand back the intent it polled, since
        // a lambda can only capture effectively final locals.
        Intent[] next = new Intent[1];
        await(() -> {
            // getNextStartedActivity takes the intent off the queue, so screens started before the
            // wanted one are dropped while polling.
            next[0] = shadowOf(activity).getNextStartedActivity();
            // Matches on the target class name only; the intent is returned with its extras so a
            // caller can build the next screen from it.
            return next[0] != null && next[0].getComponent().getClassName().equals(screen.getName());
        });
        return next[0];
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs what the click posted, so a toast or an intent from a check
        // made on the UI thread is visible right after; work on request threads still has to be
        // awaited.
        ShadowLooper.idleMainLooper();
    }

    static LoginActivity passwordLogin(String account, String password) {
        // A fresh screen each call. The screen opens in code-login mode, so the first click
        // switches it to password entry before the account and password fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_use_pw_or_code_login);
        type(login, R.id.et_input_account, account);
        type(login, R.id.et_input_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    private static int loggedInPupil() {
        UserInfo user = ClientApplication.getInstance2().getApplicationModel().getLoginUser(RuntimeEnvironment.getApplication());
        // -1 stands for no stored user, which the refusal tests compare against.
        return user == null ? -1 : user.pupilId;
    }

    private static int storedTopics() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ApplicationSettings.Topic.CONTENT_URI, null, null, null, null)) {
            // A null cursor counts as zero rows; the count is read before try-with-resources
            // closes the cursor.
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void passwordLoginLogsIntoImAndOpensMain() throws Exception {
        // The seeded account xiaoming is pupil 1 on the test server.
        LoginActivity login = passwordLogin("xiaoming", "123456");
        waitForScreen(login, MainActivity.class);
        assertEquals(1, loggedInPupil());
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        await(login::isFinishing); // Main starts on a request's thread; the login finishes on the looper after it
        await(() -> storedTopics() == 3); // the pupil's notebook, as the server keeps it
    }

    /** A login's requests run side by side: the shared database stays open under them, the friend cache is built, one main screen opens and saves the grade's subjects. */
    @Test
    public void tenLoginsKeepTheDatabaseOpenAndOpenOneMainScreenEach() throws Exception {
        // Taken once before the loop, so every round checks that this same database object is
        // still open after a full login.
        SQLiteDatabase database = ClientApplication.getInstance2().getApplicationProvider().getDatabaseHelper().getWritableDatabase();
        for (int i = 0; i < 10; i++) {
            // Each round clears the login, the friend cache and the saved subjects, so the awaits
            // below can only pass on data fetched in this round.
            nobodyLoggedIn();
            DataCacheManager.clearDataCache();
            BasePreference.getInstance().setSubjectsInfos(null);
            LoginActivity login = passwordLogin("xiaoming", "123456");
            waitForScreen(login, MainActivity.class);
            // Waits for both the friend cache and the three topics, so the login's parallel
            // requests have all landed before the database is checked.
            await(() -> FriendDataCache.getInstance().getFriendCount() > 0 && storedTopics() == 3);
            assertTrue(database.isOpen());
            // waitForScreen already took the main screen's intent off the queue, so an empty queue
            // here means the login started main once.
            assertNull(shadowOf(login).getNextStartedActivity());
            // Robolectric does not launch started intents, so the main screen is built here; its
            // setup loads the grade's subjects this round cleared.
            Robolectric.buildActivity(MainActivity.class).setup();
            await(() -> !BasePreference.getInstance().getSubjectsInfos().isEmpty()); // the grade's subjects
        }
    }

    /** The login screen once the stand-in has texted a code to the phone. */
    private static LoginActivity codeSentTo(String phone) throws InterruptedException {
        // The screen starts in code-login mode, so the phone field is used without a toggle.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_input_phone_number, phone);
        click(login, R.id.btn_send_ver_code);
        // server.code gives the code the server issued for the phone, null until the send request
        // has reached it.
        await(() -> server.code(phone) != null);
        return login;
    }

    @Test
    public void codeLoginOpensMain() throws Exception {
        LoginActivity login = codeSentTo("13800000001");
        // The right code is read from the server rather than from the phone.
        type(login, R.id.et_input_ver_code, server.code("13800000001"));
        click(login, R.id.btn_login);
        waitForScreen(login, MainActivity.class);
        assertEquals(1, loggedInPupil());
    }

    @Test
    public void aNewPhoneRegistersWithItsCodeAPasswordAndAGrade() throws Exception {
        // A phone the server does not know: a wrong code is refused with a toast, then the right
        // code leads to the password screen instead of main.
        LoginActivity login = codeSentTo("13911112222");
        type(login, R.id.et_input_ver_code, "wrong");
        click(login, R.id.btn_login);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_input_ver_code, server.code("13911112222"));
        click(login, R.id.btn_login);

        // The intent the login screen started is passed in, so its extras reach the password
        // screen.
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, waitForScreen(login, PasswordActivity.class)).setup().get();
        type(password, R.id.et_input_password, "abc");
        type(password, R.id.et_confirm_password, "abc");
        click(password, R.id.btn_submit_password);
        // A three-letter password is refused on the screen itself, so the toast is checked
        // straight after the click without waiting.
        assertEquals("密码太简单！", ShadowToast.getTextOfLatestToast());
        type(password, R.id.et_input_password, "abc123");
        type(password, R.id.et_confirm_password, "abc123");
        click(password, R.id.btn_submit_password);

        // visible() lets the grade ruler lay out so its rows get added and it can scroll.
        SelectGradeActivity grades = Robolectric.buildActivity(SelectGradeActivity.class, waitForScreen(password, SelectGradeActivity.class)).setup().visible().get();
        LinearLayout ruler = grades.findViewById(R.id.vruler_layout);
        // More than two children means the ruler's grade rows are in place, so the scroll below
        // lands on a grade.
        await(() -> ruler.getChildCount() > 2);
        grades.findViewById(R.id.sv_ruler).scrollTo(0, Utility.dp2px(8) * 10); // one grade down: 初一
        click(grades, R.id.btn_submit_subject);
        waitForScreen(grades, MainActivity.class);
        int pupil = loggedInPupil();
        // A newly registered pupil gets an id above 1, the seeded pupil's.
        assertTrue(pupil > 1);

        nobodyLoggedIn(); // the server keeps the password and grade: a pupil with no school yet is asked to bind one
        // The phone number now works as an account with the new password and opens school binding
        // instead of main, logged in as the same pupil.
        waitForScreen(passwordLogin("13911112222", "abc123"), ScanCodeBindSchoolActivity.class);
        assertEquals(pupil, loggedInPupil());
        // The stored grade is the one chosen on the ruler before the logout.
        assertEquals("初一", ClientApplication.getInstance2().getApplicationModel().getLoginUser(login).grade);
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginActivity login = passwordLogin("xiaoming", "wrong1");
        // The refusal text comes back from the server, so it is awaited.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the password field is emptied and no user is stored.
        assertEquals("", ((EditText) login.findViewById(R.id.et_input_password)).getText().toString());
        assertEquals(-1, loggedInPupil());
    }

    @Test
    public void emptyFieldsAreRefusedByTheScreen() {
        // Both refusals happen on the screen before any request, so each toast is checked without
        // waiting.
        LoginActivity login = passwordLogin("xiaoming", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The second click switches back to code mode, where a phone without a code is refused.
        click(login, R.id.tv_use_pw_or_code_login);
        type(login, R.id.et_input_phone_number, "13800000001");
        click(login, R.id.btn_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Neither refusal started another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_use_pw_or_code_login);
        // Forgot password is reached from password mode; the click starts its screen at once, so
        // the intent is read without waiting.
        click(login, R.id.tv_forget_password);
        Intent forgetIntent = shadowOf(login).getNextStartedActivity();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, forgetIntent).setup().get();
        type(forget, R.id.et_phone_number, "13800000002");
        click(forget, R.id.btn_get_verify_code);
        await(() -> server.code("13800000002") != null);
        type(forget, R.id.et_input_verify_code, server.code("13800000002"));
        click(forget, R.id.btn_submit_password);

        // Submitting the right reset code starts the password screen before the click returns.
        Intent passwordIntent = shadowOf(forget).getNextStartedActivity();
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, passwordIntent).setup().get();
        type(password, R.id.et_input_password, "newpass7");
        type(password, R.id.et_confirm_password, "newpass7");
        click(password, R.id.btn_submit_password);
        // Setting the new password logs the phone's owner straight in, who is pupil 2.
        waitForScreen(password, MainActivity.class);
        assertEquals(2, loggedInPupil());

        nobodyLoggedIn();
        // The new password then works for a plain login with the account xiaohong.
        waitForScreen(passwordLogin("xiaohong", "newpass7"), MainActivity.class);
        assertEquals(2, loggedInPupil());
    }
}
