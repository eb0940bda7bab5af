/*
 * Exercises the main screen after a real password login in each test's setup: its tabs showing the
 * pupil's data, a reload on a broadcast, the answer popup's screen capture, logout, the start
 * advert and the other-device warning. Since Robolectric does not launch started intents, each
 * test builds the screens it needs and passes on the intents the previous screen started. shows
 * walks a view tree for visible text and waitForText polls it under the main screen's content
 * view. tab waits out the navigation bar's tap limit before each switch, so tab switches in a row
 * all land.
 */
package com.telradex.cuotiben.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.fragment.StudyPageFragment;
import com.telradex.cuotiben.service.AdvertiseService;
import com.telradex.cuotiben.utils.AnswerWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.telradex.cuotiben.activity.LoginActivityTest.click;
import static com.telradex.cuotiben.activity.LoginActivityTest.passwordLogin;
import static com.telradex.cuotiben.activity.LoginActivityTest.waitForScreen;
import static com.telradex.cuotiben.activity.PersonalPageActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen after a login: its tabs with the pupil's data, logout, the start advert, the warning dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTestBase {

    /**
     * Every test begins logged in as pupil xiaoming; the login screen starts main, but each test
     * builds its own main activity.
     */
    @Before
    public void loggedIn() throws Exception {
        // Set before the login, so the screens built afterwards read the flag as already off.
        BasePreference.getInstance().setIsFirstLogin(false);
        waitForScreen(passwordLogin("xiaoming", "123456"), MainActivity.class);
    }

    /**
     * Depth-first search: a hidden view hides its whole subtree, so only text on visible views
     * counts.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Matches by substring, so a row whose text merely contains the wanted words counts.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitForText(MainActivity main, String text) throws InterruptedException {
        // Polls the whole content tree, so text of a fragment that a tab swaps in is found once
        // its data has loaded.
        await(() -> shows(main.findViewById(R.id.content), text));
    }

    /** Taps a tab as a user would: the bar takes one tap in 400 ms. */
    static void tab(MainActivity main, int id) throws InterruptedException {
        // 450 ms is the bar's 400 ms with 50 ms to spare; a shorter gap could drop the tap, and
        // the awaited text would never show.
        Thread.sleep(450);
        click(main, id);
    }

    @Test
    public void tabsShowThePupilsData() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The title switches to the pupil's school once the home page's data has loaded.
        await(() -> "实验中学".equals(((TextView) main.findViewById(R.id.title)).getText().toString()));
        tab(main, R.id.bottom_navi_answer);
        waitForText(main, "初二数学小班");
        tab(main, R.id.bottom_navi_chat);
        waitForText(main, "初二(1)班");
        tab(main, R.id.bottom_navi_my);
        waitForText(main, "小明");
    }

    @Test
    public void homePageReloadsWhenATopicIsCreated() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home page first lists the 物理 subject from the login's saved subjects.
        waitForText(main, "物理");
        BasePreference.getInstance().setSubjectsInfos("math/数学");
        // After the saved subjects are replaced, the broadcast must make the page reload from
        // them, so the 物理 entry disappears.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("create_topic_success"));
        await(() -> !shows(main.findViewById(R.id.content), "物理"));
    }

    @Test
    public void studyPageWithNoSavedSchoolShowsTheSmallClass() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // newInstance(null) gives the page no saved school; commitNow attaches the fragment before
        // the await starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, StudyPageFragment.newInstance(null)).commitNow();
        await(() -> shows(host.findViewById(android.R.id.content), "初二数学小班"));
    }

    @Test
    public void answerWindowCapturesTheScreenOnTheUiThread() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // A one-element array so the anonymous view can set it; the OR-assign keeps it true once
        // any draw ran off the main looper.
        boolean[] drawnElsewhere = {false};
        main.addContentView(new View(main) {
            @Override
            protected void onDraw(Canvas canvas) {
                // A probe view: if the capture drew the view tree on another thread, this onDraw
                // would see a looper other than the main one.
                drawnElsewhere[0] |= Looper.myLooper() != Looper.getMainLooper();
            }
        }, new ViewGroup.LayoutParams(10, 10));
        tab(main, R.id.bottom_navi_create_wrong_topic);
        // The create tab shows a popup, and its answer button opens the answer window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_show_answer_popup).performClick();
        // The window counts as ready once the latest popup is an AnswerWindow with its background
        // set from the capture.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof AnswerWindow
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getBackground() != null);
        assertFalse(drawnElsewhere[0]);
    }

    @Test
    public void answerWindowClosedWithTheBackKeyFreesItsBlurredBackground() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        tab(main, R.id.bottom_navi_create_wrong_topic);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_show_answer_popup).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof AnswerWindow
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getBackground() != null);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The background bitmap is kept before closing, so its state can be checked after the
        // window lets it go.
        Bitmap blur = ((BitmapDrawable) window.getContentView().getBackground()).getBitmap();
        View decor = window.getContentView().getRootView();
        // Both down and up go to the popup's root view, as a real key press would.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(window.isShowing());
        // Closing by the back key must recycle the background bitmap, not only hide the window.
        assertTrue(blur.isRecycled());
    }

    @Test
    public void logoutFromTheUserTabReturnsToLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.bottom_navi_my);
        // The user tab's views are added after the switch, so the settings entry is awaited before
        // it is clicked.
        await(() -> main.findViewById(R.id.tv_settings) != null);
        click(main, R.id.tv_settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class, settings).setup().get();
        click(page, R.id.exit_login);
        click(page, R.id.btn_exit_login);
        waitForScreen(page, LoginActivity.class);
        // After logout no user is stored.
        assertNull(ClientApplication.getInstance2().getApplicationModel().getLoginUser(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void startAdvertOfThePupilsSchoolLeadsToMain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BasePreference.getInstance().setHomePageSchoolId(1);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen can start other services too; the loop skips them until the
        // AdvertiseService intent.
        Intent fetch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!fetch.getComponent().getClassName().equals(AdvertiseService.class.getName())) {
            fetch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // handleIntent runs the service's work on this thread, so the advert is fetched before the
        // second splash is built.
        Robolectric.buildIntentService(AdvertiseService.class, fetch).handleIntent();

        // A second splash, built after the fetch, goes to the advert screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForScreen(splash, LoadAdvertiseActivity.class);
        LoadAdvertiseActivity advert = Robolectric.buildActivity(LoadAdvertiseActivity.class).setup().get();
        // Skipping starts main straight away, so its intent is read without waiting.
        click(advert, R.id.btn_skip);
        assertEquals(MainActivity.class.getName(), shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherDeviceLoginWarningLeadsToLogin() {
        Intent warning = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra("type", DialogActivity.TYPE_OTHER_LOGIN);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, warning).setup().get();
        // button1 is the dialog's button that leads to login.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // Idling runs what the click posted, so the login intent is queued before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
    }
}
