package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.widget.EditText;

import com.telradex.cuotiben.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.PersonalPageActivityTest.await;
import static com.telradex.cuotiben.activity.PersonalPageActivityTest.logIn;
import static com.telradex.cuotiben.activity.PersonalPageActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A withdrawal of the pupil's commission to a WeChat account. */
@RunWith(RobolectricTestRunner.class)
public class InputWechatActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loggedIn() {
        logIn();
        ShadowToast.reset();
    }

    private static InputWechatActivity withdraw(String money, String wechat) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), InputWechatActivity.class).putExtra("inputMoney", money);
        InputWechatActivity screen = Robolectric.buildActivity(InputWechatActivity.class, start).setup().get();
        ((EditText) screen.findViewById(R.id.et_input_money)).setText(wechat);
        screen.findViewById(R.id.next_step).performClick();
        return screen;
    }

    @Test
    public void aWithdrawalWithinTheBalanceIsAccepted() throws Exception {
        InputWechatActivity screen = withdraw("10", "wx_xiaoming");
        await(screen::isFinishing);
        assertEquals(WithdrawSuccessActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWithdrawalBeyondTheBalanceOrWithoutAnAccountIsRefused() throws Exception {
        InputWechatActivity screen = withdraw("1000", "wx_xiaoming");
        await(() -> screen.getString(R.string.something_wrong).equals(toast()));
        assertFalse(screen.isFinishing());

        withdraw("10", " ");
        assertEquals("输入不能为空", toast());
    }
}
