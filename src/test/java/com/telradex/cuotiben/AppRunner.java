package com.telradex.cuotiben;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as its host (README, "Start the app"): the
 * backend stand-in, the application from the manifest, then the launcher activity (or -Dactivity=NAME with
 * -Dextras=key=value;key:int=1;key:bool=true), with the manifest's permissions granted. It follows
 * each screen the app starts, writes target/screens/N-Name.png and prints the name and texts; then
 * it does what -Dactions=click:ID;type:ID=TEXT;page:ID=N;item:ID=N;pick:FILE asks (TEXT sms:PHONE types the code sent to PHONE), in order, following the screens again.
 * A screen that finishes returns to the one under it, with its result where that one asked for it; a service the app starts is run.
 * Not a test: surefire runs it only when asked by name (-Dtest=AppRunner).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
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
            // the app's own password login, which saves the pupil as the logged-in user
            new com.telradex.cuotiben.request.ReqLoginByType(app, login.substring(0, login.indexOf(':')),
                    login.substring(login.indexOf(':') + 1), 0).run();
        }
        new File("target/screens").mkdirs();
        open(new ShadowActivity.IntentForResult(intent, -1, null));
        for (String action : System.getProperty("actions", "").split(";")) {
            if (action.contains(":")) {
                act(action.substring(0, action.indexOf(':')), action.substring(action.indexOf(':') + 1));
                follow(settle());
            }
        }
    }

    private backend.BackendServer server;
    private Activity current;
    private int shown;
    /** The screens under the current one, each with the request it started the one above it with. */
    private final Deque<Activity> under = new ArrayDeque<>();
    private final Deque<ShadowActivity.IntentForResult> requests = new ArrayDeque<>();
    /** What the current screen last asked of another app (the gallery), which pick:FILE answers. */
    private ShadowActivity.IntentForResult asked;

    /** Opens the screen, lets it run, and follows the screens it starts by itself; another app's screen waits for pick:FILE. */
    private void open(ShadowActivity.IntentForResult next) throws Exception {
        if (next.intent.getComponent() == null) {
            System.out.println("ANOTHER APP " + next.intent.getAction() + " " + next.intent.getData());
            asked = next;
            return;
        }
        if (current != null && !current.isFinishing()) {
            under.push(current);
            requests.push(next);
        }
        Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(cls, next.intent).setup().visible().get();
        follow(settle());
    }

    private void follow(ShadowActivity.IntentForResult next) throws Exception {
        shown++;
        show(current, new File("target/screens", shown + "-" + current.getClass().getSimpleName() + ".png"));
        if (shown >= Integer.getInteger("screens", 12)) {
            return;
        }
        if (next != null) {
            open(next);
        } else if (current.isFinishing() && !under.isEmpty()) {
            Activity finished = current;
            ShadowActivity.IntentForResult request = requests.pop();
            current = under.pop();
            if (request.requestCode >= 0) {
                shadowOf(current).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            follow(settle());
        }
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

    /** A user's action on the current screen (on its dialog where that shows the view): click:ID, type:ID=TEXT, page:ID=N (a ViewPager's page),
     * item:ID=N (a list's row N) or pick:FILE (the picture the other app the screen asked, the gallery, gives back). */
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
        if (dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null) {
            view = dialog.findViewById(viewId);
        }
        System.out.println("ACTION " + kind + " " + arg + (view == null ? " (no such view)" : ""));
        if (view == null) {
            return;
        }
        if (kind.equals("type")) {
            ((TextView) view).setText(value);
        } else if (kind.equals("page")) {
            ((android.support.v4.view.ViewPager) view).setCurrentItem(Integer.parseInt(value), false);
        } else if (kind.equals("item")) {
            int row = Integer.parseInt(value);
            if (view instanceof AdapterView) { // scrolled to the row first, as a user would
                AdapterView<?> list = (AdapterView<?>) view;
                list.setSelection(row);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
            } else {
                ((ViewGroup) view).getChildAt(row).performClick();
            }
        } else {
            view.performClick();
        }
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
