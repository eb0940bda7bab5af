/*
 * Opens the IM profile pages of pupils and teachers by account and checks what they show for a
 * friend, a stranger and an unknown account, along with the add, reject and alias actions. Account
 * strings pair a role with an id, as in student_2 or teacher_12. Server-side effects are confirmed
 * afterwards by running a ReqOperateFriend query on the test thread and reading its status. Each
 * test logs in pupil 1 first.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.request.ReqOperateFriend;
import com.vallavo.datacache.NimUserInfoCache;
import com.vallavo.session.activity.EditImUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import static com.telradex.cuotiben.activity.FriendRequstListActivityTest.logIn;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A pupil's and a teacher's page from their IM profiles, refusing a request there, and a friend's alias. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class IMStudentDetailActivityTest extends BackendTestBase {

    /**
     * Builds and sets up the given screen with the account extra as its only input.
     */
    private static <T extends Activity> T open(Class<T> screen, String account) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("account", account)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void friendsPageShowsTheirProfile() {
        logIn(1);
        // Pupil 2 is pupil 1's friend, so the page must show the delete button.
        IMStudentDetailActivity page = open(IMStudentDetailActivity.class, "student_2");
        assertEquals("小红", text(page, R.id.im_real_name));
        assertEquals("xiaohong", text(page, R.id.im_user_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_del_friend).getVisibility());
    }

    @Test
    public void accountWithoutProfileOrFriendshipShowsTheFailure() {
        logIn(1);
        // student_99 has neither a profile nor a friendship, so a failure toast must show and the
        // add button stay hidden.
        IMStudentDetailActivity page = open(IMStudentDetailActivity.class, "student_99");
        assertEquals(page.getString(R.string.text_im_msg_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.btn_add_friend).getVisibility());
    }

    @Test
    public void teachersPageShowsTheirProfile() {
        logIn(1);
        IMTeacherDetailActivity page = open(IMTeacherDetailActivity.class, "teacher_11");
        assertEquals("王老师", text(page, R.id.im_real_name));
        assertEquals("10年", text(page, R.id.tv_im_teaching_age));
        assertEquals("实验中学", text(page, R.id.tv_im_tea_institution));
    }

    @Test
    public void strangerTeachersPageOffersAndSendsTheRequest() throws Exception {
        logIn(1);
        final IMTeacherDetailActivity page = open(IMTeacherDetailActivity.class, "teacher_12");
        // The add button appears only after the friendship lookup answers, so it is awaited.
        await(() -> page.findViewById(R.id.btn_add_friend).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.btn_del_friend).getVisibility());
        page.findViewById(R.id.btn_add_friend).performClick();
        await(() -> "好友请求发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server is asked directly about the request from student 1 to teacher 12, and PENDING
        // shows the tap sent it.
        ReqOperateFriend query = new ReqOperateFriend(1, "student", 12, "teacher");
        query.run();
        assertEquals("PENDING", query.getResponseStatus());
    }

    @Test
    public void refusingARequestTellsTheServerAndTheList() throws Exception {
        logIn(1);
        final IMStudentDetailActivity page = open(IMStudentDetailActivity.class, "student_3");
        // The agree and reject bar appears only after the server's reply about student_3, so it is
        // awaited before tapping.
        await(() -> page.findViewById(R.id.ll_agree_reject_container).getVisibility() == View.VISIBLE);

        page.findViewById(R.id.btn_reject_add_friend).performClick();
        // Rejecting must finish the page with status REJECT in its result, and the server must
        // record REJECT too.
        await(page::isFinishing);
        assertEquals("REJECT", shadowOf(page).getResultIntent().getStringExtra("status"));
        ReqOperateFriend query = new ReqOperateFriend(1, "student", 3, "student");
        query.run();
        assertEquals("REJECT", query.getResponseStatus());
    }

    @Test
    public void editingAnAliasRenamesTheFriend() {
        logIn(1);
        // With an empty alias extra, saving at once must be refused with a toast.
        Intent edit = new Intent().putExtra("account", "student_2").putExtra("alias", "");
        EditImUserInfoActivity screen = Robolectric.buildActivity(EditImUserInfoActivity.class, edit).setup().get();
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("备注名不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edit_alias)).setText("同桌");
        // Saving an alias for friend student_2 must finish with RESULT_OK and make the cache show
        // 同桌 as the display name.
        screen.findViewById(R.id.btn_save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("同桌", NimUserInfoCache.getInstance().getUserDisplayName("student_2"));

        // student_3 is not a friend, so saving an alias for that account must fail with a toast.
        Intent stranger = new Intent().putExtra("account", "student_3").putExtra("alias", "");
        screen = Robolectric.buildActivity(EditImUserInfoActivity.class, stranger).setup().get();
        ((EditText) screen.findViewById(R.id.edit_alias)).setText("小刚");
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }
}
