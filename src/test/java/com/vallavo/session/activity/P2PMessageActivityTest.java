package com.vallavo.session.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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
import android.widget.ListView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.IMStudentDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;

import static com.telradex.cuotiben.activity.FriendRequstListActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending a picture, a location and a friend's card in a chat, and what a tap on each opens. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class P2PMessageActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static P2PMessageActivity openChat() {
        logIn(1);
        Intent intent = new Intent().putExtra("account", "student_2");
        return Robolectric.buildActivity(P2PMessageActivity.class, intent).setup().get();
    }

    /** Clicks the action under "+" (the order SessionHelper gives) and returns the screen it asks for. */
    private static ShadowActivity.IntentForResult act(P2PMessageActivity chat, int action) {
        ((GridView) chat.findViewById(R.id.actionsGrid)).performItemClick(null, action, action);
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    /** Taps the last message and returns the screen it opens. */
    private static Intent tapLastMessage(P2PMessageActivity chat) {
        lastMessage(chat).performClick();
        return shadowOf(chat).getNextStartedActivity();
    }

    private static View lastMessage(P2PMessageActivity chat) {
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) chat.findViewById(R.id.messageListView);
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return row.findViewById(R.id.message_item_content);
    }

    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void cameraPictureIsSentAndOpensInTheViewer() throws Exception {
        P2PMessageActivity chat = openChat();
        ShadowActivity.IntentForResult capture = act(chat, 1);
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
    public void friendCardIsSentAndOpensTheFriendsPage() {
        P2PMessageActivity chat = openChat();
        ShadowActivity.IntentForResult select = act(chat, 5);
        assertEquals(com.vallavo.contact_selector.activity.ContactSelectActivity.class.getName(), select.intent.getComponent().getClassName());
        Intent chosen = new Intent().putExtra("RESULT_DATA", new ArrayList<>(Arrays.asList("student_3")));
        shadowOf(chat).receiveResult(select.intent, Activity.RESULT_OK, chosen);

        Intent page = tapLastMessage(chat);
        assertEquals(IMStudentDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("student_3", page.getStringExtra("account"));
    }

    @Test
    public void snapChatPictureShowsOnlyWhileHeld() throws Exception {
        P2PMessageActivity chat = openChat();
        ShadowActivity.IntentForResult pick = act(chat, 6);
        File file = picture(new File(chat.getCacheDir(), "snap.png"));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        View message = lastMessage(chat);
        message.performLongClick();
        Intent viewer = shadowOf(chat).getNextStartedActivity();
        assertEquals(WatchSnapChatPictureActivity.class.getName(), viewer.getComponent().getClassName());
        WatchSnapChatPictureActivity screen = Robolectric.buildActivity(WatchSnapChatPictureActivity.class, viewer).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.watch_image_view)).getDrawable());
        message.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(screen.isFinishing());
    }
}
