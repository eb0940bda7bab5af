/*
 * Checks the wallet screens against a fresh test server with the pupil logged in: the balance
 * loads from the server, a withdrawal is refused when empty or above the balance, and a valid one
 * goes through the WeChat account screen to the success screen. Each screen is built from the
 * intent the one before it started. A separate test opens the help on frozen money.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.ReqLoginByType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The wallet: the balance from the server, a withdrawal of at most that balance, sent with the WeChat account, and the help on frozen money. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    private BackendServer server;

    /** Started fresh for each test (with the pupil logged in), since the tests change its data. */
    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(80, 443);
        // The server state is set before the login, so the wallet screen loads with it and shows
        // the 29.90 balance awaited below.
        server.markPaid("NO902");
        // run() logs in on this thread, so the user is stored before any screen is built.
        new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", 0).run();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void withdrawsUpToTheBalance() throws Exception {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        TextView balance = (TextView) account.findViewById(R.id.banlance);
        // The balance arrives from the server, so its text is awaited.
        await(() -> "¥29.90".equals(balance.getText().toString()));
        account.findViewById(R.id.with_draw_layout).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        WithdrawRecordActivity withdraw = Robolectric.buildActivity(WithdrawRecordActivity.class, next).setup().get();
        EditText money = (EditText) withdraw.findViewById(R.id.et_money);

        // Both refusals happen on the screen, so each toast is read straight after the click.
        withdraw.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // 30 is above the 29.90 balance, so it is refused.
        money.setText("30");
        withdraw.findViewById(R.id.btn_next).performClick();
        assertEquals("提现金额不能超过余额", ShadowToast.getTextOfLatestToast());
        // 10 is within the balance, so the screen moves on to entering the WeChat account.
        money.setText("10");
        withdraw.findViewById(R.id.btn_next).performClick();
        Intent input = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(InputWechatActivity.class.getName(), input.getComponent().getClassName());
        InputWechatActivity wechat = Robolectric.buildActivity(InputWechatActivity.class, input).setup().get();
        ((EditText) wechat.findViewById(R.id.et_input_money)).setText("wx_xiaoming");
        wechat.findViewById(R.id.next_step).performClick();
        // The screen finishes once the withdrawal request has returned; only then is the success
        // screen's intent queued.
        await(wechat::isFinishing);
        assertEquals(WithdrawSuccessActivity.class.getName(), shadowOf(wechat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void explainsTheFrozenMoney() {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        account.findViewById(R.id.frozen_text).performClick();
        MyAccountHelpActivity help = Robolectric.buildActivity(MyAccountHelpActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        // The help screen shows the frozen-money text from the string resources.
        assertEquals(help.getString(R.string.money_frozen_content), ((TextView) help.findViewById(R.id.account_help_content)).getText().toString());
    }
}
