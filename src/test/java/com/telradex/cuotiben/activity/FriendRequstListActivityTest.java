/*
 * Tests of the friend request list against the test backend. logIn saves a student user, runs the
 * request that fetches the IM account and token, and logs into the IM SDK with the values stored
 * in BasePreference. openList builds the screen and waits until exactly one request is shown. One
 * test, as pupil 1, accepts the request from student_3 and checks the toast and the friendship.
 * The other test first creates a request, logs in as pupil 2, deletes it through the long press
 * dialog, and waits for an empty list.
 */
package com.telradex.cuotiben.activity;

import android.view.View;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.FriendRequstInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.ReqGetTokenAboutIM;
import com.telradex.cuotiben.request.ReqOperateFriend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Friend requests: the list from the server, accepting one and deleting one. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FriendRequstListActivityTest extends BackendTestBase {

    /** Logs the pupil in as the login does: the saved user, then the IM account the backend issued. */
    public static void logIn(int pupilId) {
        UserInfo user = new UserInfo();
        user.pupilId = pupilId;
        user.userType = UserInfo.USER_TYPE_STUDENT;
        ClientApplication.getInstance2().getApplicationModel().saveLoginUser(RuntimeEnvironment.getApplication(), user);
        // Runs synchronously, so the account and token are saved before the next lines read them.
        new ReqGetTokenAboutIM(pupilId, "student", ReqGetTokenAboutIM.MODE_GET_TOKEN).run();
        BasePreference saved = BasePreference.getInstance();
        NIMClient.getService(AuthService.class).login(new LoginInfo(saved.getImAccount(), saved.getImToken()));
    }

    private static ListView openList() throws Exception {
        FriendRequstListActivity activity = Robolectric.buildActivity(FriendRequstListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.friend_verrify_list_view);
        // The list fills from the server in the background; each test expects exactly one pending
        // request.
        await(() -> list.getAdapter().getCount() == 1);
        return list;
    }

    @Test
    public void acceptingARequestMakesFriends() throws Exception {
        logIn(1);
        ListView list = openList();
        final FriendRequstInfo request = (FriendRequstInfo) list.getAdapter().getItem(0);
        // The one request comes from this IM account, which the friendship check below uses.
        assertEquals("student_3", request.imUserInfo.account);

        // getView builds a row bound to item 0, so its accept button acts on that request.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.item_friend_request_add_friend).performClick();
        // The accept updates status on the same request object, so the test polls that field.
        await(() -> "PASS".equals(request.status));
        assertEquals("已添加", ShadowToast.getTextOfLatestToast());
        // The IM SDK itself must now report the friendship, not just the list.
        assertTrue(NIMClient.getService(FriendService.class).isMyFriend("student_3"));
    }

    @Test
    public void deletingARequestRemovesItsRow() throws Exception {
        // Creates the request this test deletes, before pupil 2 logs in, so the list has one row.
        new ReqOperateFriend(3, 2, "student", "我是小刚").run();
        logIn(2);
        final ListView list = openList();

        View row = list.getAdapter().getView(0, null, list);
        // The long press is fired through the listener directly, which opens the delete dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        // button1 confirms deletion; the row disappears once the server answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals("删除记录成功", ShadowToast.getTextOfLatestToast());
    }
}
