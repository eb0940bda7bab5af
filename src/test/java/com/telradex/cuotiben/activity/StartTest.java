/*
 * Checks where the app goes after start-up. A helper builds the splash screen, moves the main
 * looper one second on, and reads which screen the splash started. The first-run flag and the
 * saved login user decide that screen: guide, login or main. The guide test jumps to the last page
 * and checks that its login button leads to login and clears the first-run flag. The logged-in
 * test then also builds main and checks for the home tab.
 */
package com.telradex.cuotiben.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.fragment.HomePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start path: splash, then the guide on a first run, login when nobody is logged in, else main. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Returns null when nothing was started, so a missing start fails the assertEquals calls with
     * a clear message.
     */
    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String afterSplash() {
        // The storage permission is granted before the splash is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash moves on after a delay; running the main looper one second ahead lets it
        // start the next screen and finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return nextScreen(splash);
    }

    @Test
    public void firstStartShowsTheGuide() {
        // With the first-run flag set, the splash picks the guide, whether or not anyone is logged
        // in.
        BasePreference.getInstance().setIsFirstLogin(true);
        assertEquals(GuideActivity.class.getName(), afterSplash());
    }

    @Test
    public void guideLastPageLeadsToLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.whatsnew_viewpager);
        // Jumps to the last guide page without animation; idling then runs the queued page work
        // before login is pressed.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(guide));
        // Leaving the guide clears the first-run flag, so later starts skip it.
        assertFalse(BasePreference.getInstance().getIsFirstLogin());
    }

    @Test
    public void startWithNobodyLoggedInShowsLogin() {
        // With the flag cleared and no saved user, the splash goes to login.
        BasePreference.getInstance().setIsFirstLogin(false);
        assertEquals(LoginActivity.class.getName(), afterSplash());
    }

    @Test
    public void startWithLoggedInUserShowsHomeTab() {
        BasePreference.getInstance().setIsFirstLogin(false);
        UserInfo user = new UserInfo();
        user.pupilId = 1;
        // A saved user with a pupil id counts as logged in, and the save must succeed for the
        // splash to send the app to main.
        assertTrue(ClientApplication.getInstance2().getApplicationModel().saveLoginUser(RuntimeEnvironment.getApplication(), user));
        assertEquals(MainActivity.class.getName(), afterSplash());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab is added through the fragment manager and is in place only after the main
        // looper has run, so idling comes before the lookup by its class-name tag.
        ShadowLooper.idleMainLooper();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName()));
    }
}
