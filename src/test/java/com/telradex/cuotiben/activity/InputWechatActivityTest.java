package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.widget.EditText;

import com.telradex.cuotiben.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A withdrawal of the pupil's commission to the WeChat account typed in. */
@RunWith(RobolectricTestRunner.class)
public class InputWechatActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(80, 443);
        server.markPaid("NO902"); // a recommended order paid: ¥29.90 commission
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * ButterKnife's click debouncing is one static flag, set again by a posted message that an
     * earlier test may have ended before: a test's taps must not depend on it.
     */
    static void enableTaps() throws ReflectiveOperationException {
        Field debounced = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounced.setAccessible(true);
        debounced.set(null, true);
    }

    @Test
    public void withdrawalToTheTypedAccountIsAccepted() throws Exception {
        PersonalPageActivityTest.logIn();
        enableTaps();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), InputWechatActivity.class).putExtra("inputMoney", "10");
        InputWechatActivity screen = Robolectric.buildActivity(InputWechatActivity.class, start).setup().get();
        EditText account = screen.findViewById(R.id.et_input_money);
        account.setText(" ");
        screen.findViewById(R.id.next_step).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(); // the next frame: a tap counts again

        account.setText("wx_xiaoming");
        screen.findViewById(R.id.next_step).performClick();
        await(screen::isFinishing);
        assertEquals(WithdrawSuccessActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
