package com.telradex.cuotiben;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as its host (README, "Start the app"): the
 * backend stand-in, the application from the manifest, then the launcher activity (or -Dactivity=NAME with
 * -Dextras=key=value;key:int=1;key:bool=true), with the manifest's permissions granted. It follows
 * each screen the app starts, writes target/screens/N-Name.png and prints the name and texts; then
 * it does what -Dactions=click:ID;type:ID=TEXT;page:ID=N;item:N asks (TEXT sms:PHONE types the code sent to PHONE), in order, following the screens again.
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
        open(intent);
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

    /** Opens the screen, lets it run, and follows the screens it starts by itself. */
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(cls, intent).setup().visible().get();
        follow(settle());
    }

    private void follow(Intent next) throws Exception {
        shown++;
        show(current, new File("target/screens", shown + "-" + current.getClass().getSimpleName() + ".png"));
        if (next != null && shown < Integer.getInteger("screens", 12)) {
            open(next);
        }
    }

    /** Runs the main looper (and the requests' threads) for up to 5 s, until the screen starts another. */
    private Intent settle() throws Exception {
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            Thread.sleep(250);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            next = shadowOf(current).getNextStartedActivity();
        }
        return next;
    }

    /** A user's action on the current screen (on its dialog or popup where that shows the view): click:ID, type:ID=TEXT,
     * page:ID=N (a ViewPager's page) or item:N (row N of the list or grid the dialog, else the popup, else the screen shows). */
    private void act(String kind, String arg) {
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
        if (kind.equals("item")) {
            view = rows(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : popup != null && popup.isShowing() ? popup.getContentView() : current.getWindow().getDecorView());
        }
        System.out.println("ACTION " + kind + " " + arg + (view == null ? " (no such view)" : ""));
        if (view == null) {
            return;
        }
        if (kind.equals("type")) {
            ((TextView) view).setText(value);
        } else if (kind.equals("item")) {
            int row = Integer.parseInt(arg);
            ((AdapterView<?>) view).performItemClick(((AdapterView<?>) view).getChildAt(row), row, row);
        } else if (kind.equals("page")) {
            ((android.support.v4.view.ViewPager) view).setCurrentItem(Integer.parseInt(value), false);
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
