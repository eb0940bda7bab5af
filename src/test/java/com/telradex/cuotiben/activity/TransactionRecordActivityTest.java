/*
 * Checks that the wallet's transaction records show a paid order's commission and a pending
 * withdrawal, each on its own page. Setup starts a local backend, marks an order paid, logs the
 * pupil in and files a withdrawal of 10 through the API, blocking until it is answered. The test
 * then taps the record entry on the account screen and builds the record screen from the intent
 * that tap started. It waits for the income row, then switches the pager and waits for the
 * withdrawal row.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.request.ReqLoginByType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;
import static org.robolectric.Shadows.shadowOf;

/** The wallet's records: the commission of a paid order under income, a withdrawal under its own tab. */
@RunWith(RobolectricTestRunner.class)
public class TransactionRecordActivityTest {

    private BackendServer server;

    /** Started fresh for each test (with the pupil logged in), since the tests change its data. */
    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(80, 443);
        server.markPaid("NO902");
        ReqLoginByType login = new ReqLoginByType(RuntimeEnvironment.getApplication(), "xiaoming", "123456", 0);
        // The login runs synchronously, so getPupilId below already holds the pupil's id.
        login.run();
        List<Object> answered = new ArrayList<>();
        // The call is asynchronous; the await below blocks setup until the server has answered, so
        // the withdrawal exists before any screen asks for records.
        ApiClient.getInstance().withdraw(login.getPupilId(), "10", "wx_xiaoming").subscribe(answered::add);
        await(() -> !answered.isEmpty());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsIncomeAndWithdrawals() throws Exception {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        account.findViewById(R.id.transaction_record).performClick();
        // Under Robolectric the click only records the intent, so the record screen is built from
        // it here rather than launched.
        Intent next = shadowOf(account).getNextStartedActivity();
        TransactionRecordActivity records = Robolectric.buildActivity(TransactionRecordActivity.class, next).setup().visible().get();
        // Polls because the records arrive from the server after setup; await fails the test if
        // the row never appears.
        await(() -> texts(records.getWindow().getDecorView()).contains("+29.9|邀请返现|"));
        ((ViewPager) records.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Page 1 of the pager holds withdrawals; the amount -10.0 is the "10" withdrawn in setup.
        await(() -> texts(records.getWindow().getDecorView()).contains("-10.0|提现中|"));
    }
}
