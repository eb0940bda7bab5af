package com.telradex.cuotiben;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.TagActivityTest;
import com.telradex.cuotiben.common.GradeInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.ReqGetGrade;
import com.telradex.cuotiben.request.ReqGetSubjectsByGrade;
import com.telradex.cuotiben.request.ReqLoginByType;
import com.telradex.cuotiben.utils.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Starts the app as Android would, with Robolectric as its host (README, "Start the app"): the
 * backend stand-in, the application from the manifest, then the launcher activity (or -Dactivity=NAME with
 * -Dextras=key=value;key:int=1;key:bool=true), with the manifest's permissions granted. It follows
 * each screen the app starts, writes target/screens/N-Name.png and prints the name and texts; then
 * it does what -Dactions=click:ID;type:ID=TEXT;page:ID=N;item:ID=N;item:N;tap:X;hold:X;back;pick:FILE asks (TEXT sms:PHONE types the code sent to PHONE),
 * in order, following the screens again and going back to the screen below one that has finished. A service the app starts is run.
 * As on Android, a started screen gets its own copy of the intent, a singleTop screen that is shown gets a new one through onNewIntent,
 * a managed dialog is made through onCreateDialog(int, Bundle), and the app's storage has this disk's free space; -Dlogin=NAME:PASSWORD
 * logs in through the app's own requests, the subjects of the pupil's grade with it.
 * Not a test: surefire runs it only when asked by name (-Dtest=AppRunner).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppRunner.ManagedDialogs.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true"); // bindService creates and binds the manifest's service, as Android does
        server = backend.BackendServer.start(80, 443);
        try {
            follow();
        } finally {
            server.stop();
        }
    }

    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        for (File folder : new File[] {Environment.getExternalStorageDirectory(), app.getExternalCacheDir()}) {
            freeSpace(folder);
        }
        Intent intent;
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
            for (String pair : System.getProperty("extras", "").split(";")) {
                if (pair.contains("=")) {
                    putExtra(intent, pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
        }
        String login = System.getProperty("login", "");
        if (login.contains(":")) {
            // the app's own password login, which saves the pupil as the logged-in user, then, as the login screen and the
            // main screen do after it, the grades and the subjects of the pupil's grade
            new ReqLoginByType(app, login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1), 0).run();
            new ReqGetGrade(app).run();
            UserInfo user = UserInfoUtil.getInstance().getUserInfo();
            GradeInfo grade = ClientApplication.getInstance().getApplicationModel().getGradeByName(app, user.grade);
            new ReqGetSubjectsByGrade(grade == null ? -1 : grade.id, user).run();
        }
        new File("target/screens").mkdirs();
        open(intent, -1);
        for (String action : System.getProperty("actions", "").split(";")) {
            if (action.equals("back")) {
                System.out.println("ACTION back");
                current.onBackPressed();
            } else if (action.contains(":")) {
                act(action.substring(0, action.indexOf(':')), action.substring(action.indexOf(':') + 1));
            } else {
                continue;
            }
            follow(settle());
        }
    }

    private backend.BackendServer server;
    private Activity current;
    private final Deque<Activity> below = new ArrayDeque<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private int shown;
    /** What the current screen last asked of another app (the gallery), which pick:FILE answers. */
    private ShadowActivity.IntentForResult asked;

    /**
     * Opens the screen over the current one (or, as Android does for a singleTop screen that is shown, hands the shown one the intent),
     * lets it run, and follows the screens it starts by itself; another app's screen waits for pick:FILE.
     */
    private void open(Intent intent, int requestCode) throws Exception {
        if (intent.getComponent() == null) {
            System.out.println("ANOTHER APP " + intent.getAction() + " " + intent.getData());
            asked = new ShadowActivity.IntentForResult(intent, requestCode, null);
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Intent own = parceled(intent, cls.getClassLoader());
        if (current != null && !current.isFinishing() && current.getClass() == cls && ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                || current.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)) {
            controllers.get(current).newIntent(own);
        } else {
            if (current != null && !current.isFinishing()) {
                below.push(current);
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, own).setup().visible();
            current = controller.get();
            controllers.put(current, controller);
            requestCodes.put(current, requestCode);
        }
        follow(settle());
    }

    /** Shows the current screen, after going back from those that have finished, and opens the one it starts. */
    private void follow(ShadowActivity.IntentForResult next) throws Exception {
        while (next == null && current.isFinishing() && !below.isEmpty()) {
            next = back();
        }
        shown++;
        show(current, new File("target/screens", shown + "-" + current.getClass().getSimpleName() + ".png"));
        if (next != null && shown < Integer.getInteger("screens", 12)) {
            open(next.intent, next.requestCode);
        }
    }

    /** As Android does when a screen finishes: the one below it comes back, with the result where it asked for one. */
    private ShadowActivity.IntentForResult back() throws Exception {
        Activity finished = current;
        current = below.pop();
        if (requestCodes.get(finished) >= 0) {
            shadowOf(current).callOnActivityResult(requestCodes.get(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        return settle();
    }

    /** Runs the main looper (and the requests' threads) for up to 5 s, until the screen starts another or finishes. */
    private ShadowActivity.IntentForResult settle() throws Exception {
        ShadowActivity.IntentForResult next = null;
        for (int i = 0; i < 20 && next == null && (i == 0 || !current.isFinishing()); i++) {
            Thread.sleep(250);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                System.out.println("SERVICE " + service.getComponent().getClassName());
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
            }
            next = shadowOf(current).getNextStartedActivityForResult();
        }
        return next;
    }

    /**
     * A user's action on the current screen (on its dialog or popup where that shows the view): click:ID, type:ID=TEXT, page:ID=N (a
     * ViewPager's page), item:ID=N (a list's row) or item:N (row N of the list or grid the dialog, else the popup, else the screen
     * shows), pick:FILE (the picture the other app the screen asked, the gallery, gives back); tap:X or hold:X puts a finger on the
     * middle of the view X (an ID, or else a text shown), briefly or for a long press, through the window, so that whatever view
     * lies there takes it (a list's row, a message's text).
     */
    private void act(String kind, String arg) {
        if (kind.equals("pick")) {
            System.out.println("ACTION pick " + arg + (asked == null ? " (nothing asked)" : ""));
            if (asked != null) {
                shadowOf(current).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(arg))));
                asked = null;
            }
            return;
        }
        String id = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.substring(id.length()).replaceFirst("^=", "");
        if (value.startsWith("sms:")) { // the verification code the stand-in sent to that phone
            value = String.valueOf(server.code(value.substring(4)));
        }
        int viewId = current.getResources().getIdentifier(id, "id", current.getPackageName());
        View view = current.findViewById(viewId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        PopupWindow popup = shadowOf(current.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView().findViewById(viewId) != null) {
            view = popup.getContentView().findViewById(viewId);
        }
        if (dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null) {
            view = dialog.findViewById(viewId);
        }
        View shown = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : popup != null && popup.isShowing() ? popup.getContentView() : current.getWindow().getDecorView();
        if (kind.equals("item") && !arg.contains("=")) {
            value = arg;
            view = rows(shown);
        }
        if (view == null && (kind.equals("tap") || kind.equals("hold"))) {
            view = TagActivityTest.withText(shown, id);
        }
        System.out.println("ACTION " + kind + " " + arg + (view == null ? " (no such view)" : ""));
        if (view == null) {
            return;
        }
        if (kind.equals("type")) {
            ((TextView) view).setText(value);
        } else if (kind.equals("page")) {
            ((android.support.v4.view.ViewPager) view).setCurrentItem(Integer.parseInt(value), false);
        } else if (kind.equals("item")) { // a tap on a list's or grid's row N, scrolled to first, as a user would
            AdapterView<?> list = (AdapterView<?>) view;
            int position = Integer.parseInt(value);
            list.setSelection(position);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        } else if (kind.equals("tap") || kind.equals("hold")) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
            long held = kind.equals("hold") ? 2 * ViewConfiguration.getLongPressTimeout() : 50;
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            ShadowLooper.idleMainLooper(held, TimeUnit.MILLISECONDS);
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, held, MotionEvent.ACTION_UP, x, y, 0));
        } else {
            view.performClick();
        }
    }

    /** The first list or grid shown under the view. */
    private static AdapterView<?> rows(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = rows(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The intent as a started screen gets it on Android, which carries it through the system: a copy, with extras of its own. */
    private static Intent parceled(Intent intent, ClassLoader loader) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(loader);
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    /** Gives a folder of the app's the free space this machine's disk has, where the host's StatFs would answer none. */
    private static void freeSpace(File folder) {
        folder.mkdirs();
        ShadowStatFs.registerStats(folder, (int) Math.min(Integer.MAX_VALUE, folder.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) Math.min(Integer.MAX_VALUE, folder.getFreeSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) Math.min(Integer.MAX_VALUE, folder.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
    }

    /**
     * An activity's managed dialog as Android makes it: Robolectric's ShadowActivity.showDialog asks only onCreateDialog(int), so
     * this runs the framework's own showDialog, which asks onCreateDialog(int, Bundle) and onPrepareDialog, then shows it.
     */
    @Implements(Activity.class)
    public static class ManagedDialogs extends ShadowActivity {
        @Implementation
        @Override
        protected boolean showDialog(int id, Bundle args) {
            return reflector(FrameworkActivity.class, realActivity).showDialog(id, args);
        }
    }

    @ForType(Activity.class)
    interface FrameworkActivity {
        @Direct
        boolean showDialog(int id, Bundle args);
    }

    private static void putExtra(Intent intent, String key, String value) {
        if (key.endsWith(":int")) {
            intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
        } else if (key.endsWith(":long")) {
            intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
        } else if (key.endsWith(":bool")) {
            intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    /** Writes the activity's window (and a dialog it shows) as a PNG and prints its name and the texts it shows. */
    static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        draw(root, root.getWidth(), png);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("SCREEN " + activity.getClass().getName() + " -> " + png.getPath());
        System.out.println("  texts: " + texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            File dialogPng = new File(png.getPath().replace(".png", "-dialog.png"));
            draw(dialog.getWindow().getDecorView(), root.getWidth(), dialogPng);
            texts.clear();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println("  dialog -> " + dialogPng.getPath() + ": " + texts);
        }
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            File popupPng = new File(png.getPath().replace(".png", "-popup.png"));
            draw(popup.getContentView(), root.getWidth(), popupPng);
            texts.clear();
            collectTexts(popup.getContentView(), texts);
            System.out.println("  popup -> " + popupPng.getPath() + ": " + texts);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private static void draw(View root, int width, File png) throws Exception {
        if (root.getWidth() == 0 && width > 0) { // a dialog's window isn't laid out by the host
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
