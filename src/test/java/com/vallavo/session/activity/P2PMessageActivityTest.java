/*
 * Drives a one-to-one chat, opened for account "student_2" after logIn(1), through the actions
 * under its "+" grid. Each test clicks an action by its grid position. Where the action started a
 * screen for a result (camera, contact picker, topic picker, image picker), the test answers with
 * receiveResult on the original request intent. It then checks the newest message row and the
 * screen that a tap on that row starts. tapLastMessage touches the laid-out last child, while
 * lastMessage builds a fresh row from the adapter.
 */
package com.vallavo.session.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.BackendTestBase;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.IMStudentDetailActivity;
import com.telradex.cuotiben.activity.IMTopicDetailActivity;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.vallavo.contact.core.item.ContactItem;
import com.vallavo.contact_selector.activity.ContactSelectActivity;
import com.vallavo.datacache.DataCacheManager;
import com.vallavo.datacache.FriendDataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static com.telradex.cuotiben.activity.FriendRequstListActivityTest.logIn;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.await;
import static com.telradex.cuotiben.activity.StudyPlanListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending a picture, a location, a friend's card, a topic, a micro course and a guess in a chat, and what a tap on each opens. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class P2PMessageActivityTest extends BackendTestBase {

    private static P2PMessageActivity openChat() {
        // logIn(1) runs before the activity is built, and setup() takes the chat through create,
        // start and resume.
        logIn(1);
        Intent intent = new Intent().putExtra("account", "student_2");
        return Robolectric.buildActivity(P2PMessageActivity.class, intent).setup().get();
    }

    /** Clicks the action under "+" (the order SessionHelper gives) and returns the screen it asks for. */
    private static ShadowActivity.IntentForResult act(P2PMessageActivity chat, int action) {
        ((GridView) chat.findViewById(R.id.actionsGrid)).performItemClick(null, action, action);
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /** Taps the last message shown, by touch, and returns the screen it opens. */
    private static Intent tapLastMessage(P2PMessageActivity chat) {
        // Runs pending main-thread work so a message sent just before is in the list before its
        // children are read.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) chat.findViewById(R.id.messageListView);
        // getChildAt reads only laid-out children, so this relies on the newest message being the
        // last visible row.
        View message = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.message_item_content);
        // A down and an up at the view's centre make a tap through the touch path, so touch
        // listeners see it; performClick would skip them.
        message.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, message.getWidth() / 2, message.getHeight() / 2, 0));
        message.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, message.getWidth() / 2, message.getHeight() / 2, 0));
        ShadowLooper.idleMainLooper();
        // This is null if the tap started nothing, and the callers' getComponent then throws.
        return shadowOf(chat).getNextStartedActivity();
    }

    private static View lastMessage(P2PMessageActivity chat) {
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) chat.findViewById(R.id.messageListView);
        // With no convertView, the adapter builds a new row for the last position, so this works
        // whether or not the row is laid out; the returned view is that new row, not a child of
        // the list.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return row.findViewById(R.id.message_item_content);
    }

    /** The row of the contact list that names the given person, or -1. */
    private static int row(ListView list, String name) {
        // Only ContactItem rows are compared, by display name, and the first match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ContactItem && name.equals(((ContactItem) item).getContact().getDisplayName())) {
                return i;
            }
        }
        return -1;
    }

    private static File picture(File file) throws Exception {
        // The folder of the capture path may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void chatRecreatedShowsOneMessageList() {
        logIn(1);
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class,
                new Intent().putExtra("account", "student_2")).setup().recreate().get();
        // recreate() destroys and rebuilds the activity; exactly one child in the container shows
        // that the message fragment was not added a second time.
        assertEquals(1, ((android.view.ViewGroup) chat.findViewById(R.id.ll_message_fragment)).getChildCount());
    }

    @Test
    public void cameraPictureIsSentAndOpensInTheViewer() throws Exception {
        P2PMessageActivity chat = openChat();
        ShadowActivity.IntentForResult capture = act(chat, 1);
        // The camera intent names its output file in EXTRA_OUTPUT, and the test writes the picture
        // there itself; the result then carries RESULT_OK with no data.
        picture(new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, null);

        Intent viewer = tapLastMessage(chat);
        assertEquals(WatchMessagePictureActivity.class.getName(), viewer.getComponent().getClassName());
        WatchMessagePictureActivity screen = Robolectric.buildActivity(WatchMessagePictureActivity.class, viewer).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.watch_image_view)).getDrawable());
        screen.findViewById(R.id.watch_image_view).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void locationIsSentAndOpensTheMap() {
        // Permission, an enabled GPS provider and a last known fix are all set before the chat
        // opens, so action 2 sends this position: 39.98, 116.31 gives a URI starting with
        // "geo:39.98,116.31".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.98);
        here.setLongitude(116.31);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        P2PMessageActivity chat = openChat();
        act(chat, 2);
        Intent map = tapLastMessage(chat);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getData().toString().startsWith("geo:39.98,116.31"));
    }

    @Test
    public void friendCardIsChosenSentAndOpensTheFriendsPage() throws Exception {
        P2PMessageActivity chat = openChat();
        DataCacheManager.buildDataCache(); // as the login does once the pupil is in
        // The test goes on only once the friend cache reports student_2 as a friend.
        await(() -> FriendDataCache.getInstance().isMyFriend("student_2"));
        ShadowActivity.IntentForResult select = act(chat, 5);
        ContactSelectActivity selector = Robolectric.buildActivity(ContactSelectActivity.class, select.intent).setup().get();
        ListView friends = (ListView) selector.findViewById(R.id.contact_list_view);
        // The picker's rows fill in later, so the test waits for the named row before clicking it.
        await(() -> row(friends, "小红") >= 0);
        friends.performItemClick(null, row(friends, "小红"), 0);
        // Sending the card asks for confirmation, and the positive button accepts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The picker's own result code and Intent are handed back to the chat as the answer to
        // action 5's request.
        shadowOf(chat).receiveResult(select.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        Intent page = tapLastMessage(chat);
        assertEquals(IMStudentDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("student_2", page.getStringExtra("account"));
    }

    @Test
    public void topicIsChosenSentAndOpensItsPage() throws Exception {
        // Only math is set before the chat opens, so row 0 of the topic picker is that subject.
        BasePreference.getInstance().setSubjectsInfos("math/数学");
        P2PMessageActivity chat = openChat();
        ShadowActivity.IntentForResult select = act(chat, 3);
        SelectTopicBySubjectActivity selector = Robolectric.buildActivity(SelectTopicBySubjectActivity.class, select.intent).setup().get();
        ListView list = (ListView) selector.findViewById(R.id.lsv_subject_topic);
        // The subject adapter is kept so the wait can tell when the list has switched to a new
        // adapter holding topics; the second click at row 0 then picks the first topic.
        ListAdapter subjects = list.getAdapter();
        list.performItemClick(null, 0, 0);
        await(() -> list.getAdapter() != subjects && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(chat).receiveResult(select.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        // The expected text uses the knowledge point of the topic the picker returned, e.g.
        // knowledge point "A" gives "[错题] A".
        String knowledge = ((CreateTopicInfo) shadowOf(selector).getResultIntent().getSerializableExtra("topicInfo")).mKnowledgePoint;
        assertEquals("[错题] " + knowledge, ((TextView) lastMessage(chat).findViewById(R.id.nim_message_item_text_body)).getText().toString());
        Intent opened = tapLastMessage(chat);
        assertEquals(IMTopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        IMTopicDetailActivity page = Robolectric.buildActivity(IMTopicDetailActivity.class, opened).setup().get();
        // The topic page fills in after setup, so the test waits for "小明" before checking that the
        // knowledge point is shown.
        await(() -> texts(page.getWindow().getDecorView()).contains("小明"));
        assertTrue(texts(page.getWindow().getDecorView()).contains(knowledge));
    }

    @Test
    public void microCourseIsSentAndOpensThePlayer() {
        P2PMessageActivity chat = openChat();
        act(chat, 4);
        // Action 4 starts no picker here, so the message is read straight from the list.
        assertEquals("错题会测试微课", ((TextView) lastMessage(chat).findViewById(R.id.tv_micro_course_title)).getText().toString());
        Intent player = tapLastMessage(chat);
        assertEquals(MediaPlayActivityForMicroCourse.class.getName(), player.getComponent().getClassName());
    }

    @Test
    public void guessShowsItsHand() {
        P2PMessageActivity chat = openChat();
        act(chat, 7);
        View hand = lastMessage(chat).findViewById(R.id.nim_message_item_text_body);
        String shown = ((TextView) hand).getText().toString();
        // Any of the three hands followed by "!" passes, since the test does not fix which one is
        // sent.
        assertTrue(shown, shown.matches("(石头|剪刀|布)!"));
    }

    @Test
    public void snapChatPictureShowsOnlyWhileHeld() throws Exception {
        P2PMessageActivity chat = openChat();
        ShadowActivity.IntentForResult pick = act(chat, 6);
        File file = picture(new File(chat.getCacheDir(), "snap.png"));
        // The picker result carries the Uri of the cache file as its data.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        View message = lastMessage(chat);
        // This kind of message starts its viewer on a long press, not on a tap.
        message.performLongClick();
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(WatchSnapChatPictureActivity.class.getName(), viewer.getComponent().getClassName());
        WatchSnapChatPictureActivity screen = Robolectric.buildActivity(WatchSnapChatPictureActivity.class, viewer).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.watch_image_view)).getDrawable());
        // Lifting the finger on the same row view finishes the viewer.
        message.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(screen.isFinishing());
    }
}
