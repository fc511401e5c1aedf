/*
 * Drives the app under Robolectric from its launcher activity through a scripted list of steps,
 * reporting each screen as it goes. start() prepares the host through StartEnvironment, launches
 * the launcher, then repeats run(step), settle() and print(step) for each step. The stack of
 * ActivityControllers stands for the task's back stack: launch pushes a new top and pauses the old
 * one, settle pops finished activities and resumes the one beneath, and current() always reads the
 * top. print records lastDialog, which run and find then read, so a step acts on the dialog shown
 * in the previous report. If the stack empties at any point, the run stops.
 */
package com.skiny.huey.okata;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: Robolectric hosts the app as Android would. The application starts, then the
 * manifest's launcher, then whatever that opens; each screen reached is printed and saved as a PNG
 * under target/start/. Steps (-Dsteps, separated by ';'): click:ID, item:ID:N, back, wait:MS,
 * start:CLASS[:key=value,...], and the host's battery:LEVEL[:CELSIUS], apps:PKG,..., unlock,
 * photos:N, file:PATH:BYTES, allow. Not part of the test run (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Head is the foreground activity: push and peek both work on the head of the ArrayDeque, and
     * the activities below it stay paused and stopped until they come back on top.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * A relative path, so the pictures land under the directory the JVM was started in.
     */
    private final File out = new File("target/start");
    /**
     * Toast text seen at the previous print, so a toast is reported once rather than on every
     * later screen.
     */
    private CharSequence lastToast;
    /**
     * Notification block printed last time; it starts as null, so the first print always shows
     * either the list or "none".
     */
    private String lastNotes;
    /**
     * Latest dialog as of the last print; while it is showing, back and find send to it instead of
     * the activity.
     */
    private Dialog lastDialog;
    /**
     * Post-incremented for each picture, giving screen-00.png, screen-01.png and so on.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // Runs before the launcher activity is created, so the storage, memory, battery and
        // provider it may read on start are already in place.
        StartEnvironment.prepare();
        Application app = RuntimeEnvironment.getApplication();
        out.mkdirs();
        System.out.println("== application " + app.getClass().getName() + " started");
        // Matches the activities in the app's own package that declare MAIN with the LAUNCHER
        // category.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // Only the first match is used; with no launcher activity get(0) throws and nothing is
        // launched.
        String launcher = launchers.get(0).activityInfo.name;
        // The copy keeps the action, category and package, and the explicit component gives launch
        // the class name to load.
        launch(new Intent(main).setComponent(new ComponentName(app, launcher)));
        // Settling first lets startup services, follow-on activities and finish() calls run before
        // the first report.
        settle();
        // The stack is empty when the launcher class could not be loaded or the launcher finished
        // during settle.
        if (stack.isEmpty()) {
            return;
        }
        print("start");
        // With no property the empty string splits to one empty step, which the loop skips;
        // "-Dsteps=click:ok; back" gives the steps "click:ok" and "back" after trimming.
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            run(step);
            // Each step is settled before its report, so activities, services and dialogs it
            // triggers appear in the printed screen.
            settle();
            if (stack.isEmpty()) {
                return;
            }
            print(step);
        }
    }

    private void run(String step) throws Exception {
        // A limit of 3 keeps colons inside the third field, e.g. "start:com.x.Main:a=1,b=2" gives
        // "start", "com.x.Main" and "a=1,b=2". A step missing a field it needs fails on the array
        // index.
        String[] p = step.split(":", 3);
        // Taken before the step runs; back and allow act on this activity.
        Activity top = current();
        switch (p[0]) {
            case "click":
                // find looks in a showing dialog first, so click:ID reaches dialog buttons.
                View v = find(p[1]);
                v.performClick();
                break;
            case "item":
                View list = find(p[1]);
                // n is the adapter position for an AdapterView, and the child index for any other
                // ViewGroup; a view that is neither fails the cast.
                int n = Integer.parseInt(p[2]);
                if (list instanceof AdapterView) {
                    AdapterView<?> av = (AdapterView<?>) list;
                    // Children of an AdapterView are indexed from the first visible position: with
                    // position 3 first on screen, item 5 is child 2.
                    av.performItemClick(av.getChildAt(n - av.getFirstVisiblePosition()), n, av.getItemIdAtPosition(n));
                } else {
                    ((ViewGroup) list).getChildAt(n).performClick();
                }
                break;
            case "back":
                // A down followed by an up, as a real key press delivers; the dialog-or-activity
                // choice is made again for each event.
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (lastDialog != null && lastDialog.isShowing()) {
                        lastDialog.dispatchKeyEvent(key);
                    } else {
                        top.dispatchKeyEvent(key);
                    }
                }
                break;
            case "wait":
                long ms = Long.parseLong(p[1]);
                // Real sleep is capped at 10 s so background threads can progress, while the main
                // looper runs whatever is due within the full span: wait:60000 sleeps 10 s and
                // idles the looper for 60 s.
                Thread.sleep(Math.min(ms, 10000));
                ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
                break;
            case "battery":
                // Set as unplugged, with 30 °C unless a third field is given: battery:15:45 gives
                // 15 % at 45 °C.
                StartEnvironment.battery(Integer.parseInt(p[1]), false, p.length > 2 ? Integer.parseInt(p[2]) : 30);
                break;
            case "apps":
                StartEnvironment.runApps(p[1].split(","));
                break;
            case "allow":
                // The last request the top activity made through requestPermissions; with none
                // made this is null and the step throws.
                ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                // A new int array holds zeros, which equal PERMISSION_GRANTED, so every requested
                // permission is reported as granted.
                int[] granted = new int[asked.requestedPermissions.length];
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                break;
            case "unlock":
                // ACTION_USER_PRESENT is the broadcast Android sends when the user unlocks the
                // device.
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
                break;
            case "photos":
                StartEnvironment.photos(Integer.parseInt(p[1]));
                break;
            case "file":
                StartEnvironment.file(p[1], Integer.parseInt(p[2]));
                break;
            case "start":
                // The class name is resolved in the app's package, and every extra is a string:
                // "start:com.x.A:mode=scan,flag" puts mode="scan" and flag="".
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), p[1]);
                if (p.length > 2) {
                    for (String kv : p[2].split(",")) {
                        String[] e = kv.split("=", 2);
                        intent.putExtra(e[0], e.length > 1 ? e[1] : "");
                    }
                }
                // Android requires NEW_TASK when an activity is started from a non-activity
                // context; settle then picks the intent up and launches it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RuntimeEnvironment.getApplication().startActivity(intent);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        // The app's own ids are tried first, then framework ids such as those of AlertDialog
        // buttons; getIdentifier gives 0 when the name is not found in a package.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        View v = null;
        // The dialog is searched first so that its views win over views with the same id in the
        // activity underneath.
        if (lastDialog != null && lastDialog.isShowing() && lastDialog.getWindow() != null) {
            v = lastDialog.getWindow().getDecorView().findViewById(id);
        }
        if (v == null) {
            v = current().getWindow().getDecorView().findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + current().getClass().getName());
        }
        return v;
    }

    private Activity current() {
        // Callers must check that the stack is not empty first; on an empty deque peek gives null.
        return stack.peek().get();
    }

    private void launch(Intent intent) {
        try {
            // Only ClassNotFoundException is caught below; a class that is not an Activity fails
            // in asSubclass and ends the run.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            if (!stack.isEmpty()) {
                // The old top is paused and stopped as when a new screen covers it, but it stays
                // on the stack for back and finish.
                stack.peek().pause().stop();
            }
            stack.push(c);
            // setup drives create, start, postCreate and resume, then makes the activity visible.
            c.setup();
        } catch (ClassNotFoundException e) {
            // The class is looked up before the old top is paused, so a missing class leaves the
            // previous screen resumed and on top.
            System.out.println("-- cannot open " + intent.getComponent().getClassName() + ": no such class");
        }
    }

    /** Runs the main looper and the services the app starts, and follows the activities it opens. */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Counts rounds in a row in which nothing started or finished; fifteen such rounds end the
        // wait, so at least 1.5 s of looper time and 600 ms of real time pass.
        int quiet = 0;
        while (quiet < 15) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Real time for background threads to post their results to the main looper before the
            // next round.
            Thread.sleep(40);
            frame();
            boolean moved = false;
            Intent service;
            // Each started service runs to completion here before the next is taken, and any
            // activity it starts is caught by the loop below.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                System.out.println("-> service started: " + describe(service));
                runService(service);
                moved = true;
            }
            Intent next;
            // Intents for other packages, or with no component, are only logged; they are not
            // launched and do not reset the quiet count.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                System.out.println("-> activity started: " + describe(next));
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    launch(next);
                    moved = true;
                }
            }
            // Iterates over a copy because entries are removed from the stack inside the loop.
            for (ActivityController<? extends Activity> done : new ArrayList<>(stack)) {
                if (done.get().isFinishing()) {
                    boolean top = done == stack.peek();
                    // Only the top activity is still resumed, so it is paused and stopped before
                    // destroy; those below were already stopped by launch.
                    stack.remove(done);
                    (top ? done.pause().stop() : done).destroy();
                    System.out.println("<- finished: " + done.get().getClass().getName());
                    if (top && !stack.isEmpty()) {
                        // The activity beneath is restarted and resumed, as when the user returns
                        // to it.
                        stack.peek().restart().resume();
                    }
                    moved = true;
                }
            }
            if (stack.isEmpty()) {
                System.out.println("== the app has no screen left");
                return;
            }
            // Any movement starts the count again: a service started in round 10 needs rounds 11
            // to 25 to be quiet before settle returns.
            quiet = moved ? 0 : quiet + 1;
        }
    }

    /** Draws the screen once, as Android does each frame, so that scrolling views such as the drawer move. */
    private void frame() {
        if (!stack.isEmpty()) {
            View root = current().getWindow().getDecorView();
            // Before the first layout the decor has zero size, and createBitmap throws on a zero
            // width or height.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) throws Exception {
        Class<?> cls;
        try {
            // Catches any exception, so an intent with no component or an unknown class is skipped
            // without output.
            cls = Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            return;
        }
        if (IntentService.class.isAssignableFrom(cls)) {
            IntentService s = Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().get();
            // onHandleIntent is protected, hence the reflection; the call dispatches to the
            // subclass override and runs on this thread instead of the service's worker thread.
            Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(s, intent);
            s.onDestroy();
        } else {
            // Other services get create and onStartCommand with flags 0 and start id 1; they are
            // not destroyed afterwards.
            Robolectric.buildService((Class<? extends Service>) cls, intent).create().startCommand(0, 1);
        }
    }

    private static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder();
        // Prints the target class when the intent is explicit, else its action, then the data and
        // each extra as key=value.
        sb.append(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        if (intent.getData() != null) {
            sb.append(" data=").append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return sb.toString();
    }

    private void print(String step) throws Exception {
        Activity a = current();
        System.out.println("== screen after '" + step + "': " + a.getClass().getName());
        texts(a.getWindow().getDecorView(), "   ");
        // Recorded even when already dismissed; its users check isShowing before acting on it.
        Dialog d = ShadowDialog.getLatestDialog();
        lastDialog = d;
        if (d != null && d.isShowing() && d.getWindow() != null) {
            System.out.println("   dialog " + d.getClass().getName() + ":");
            texts(d.getWindow().getDecorView(), "     ");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // The same text shown twice in a row by separate toasts is printed only once.
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("   toast: " + toast);
        }
        lastToast = toast;
        StringBuilder notes = new StringBuilder();
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            notes.append("   notification ").append(n.getId()).append(n.isOngoing() ? " (ongoing): " : ": ")
                    .append(n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)).append(" - ")
                    .append(n.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        // The block is printed only when it differs from the previous report, and "none" only when
        // the list has become empty.
        if (!notes.toString().equals(lastNotes)) {
            System.out.print(notes.length() > 0 ? notes : "   notifications: none\n");
        }
        lastNotes = notes.toString();
        // %02d pads to two digits, so pictures sort by name up to screen-99.png.
        File png = new File(out, String.format("screen-%02d.png", shot++));
        save(a, d, png);
        System.out.println("   picture: " + png.getPath());
    }

    private void texts(View v, String indent) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Children are visited depth first in drawing order, all at the same indent.
            System.out.println(indent + "[" + idName(v) + "] " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), indent);
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return "-";
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            // Ids with no resource entry, such as generated ones, make getResourceEntryName throw,
            // so the number is shown in hex.
            return "#" + Integer.toHexString(v.getId());
        }
    }

    private static void save(Activity a, Dialog d, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        // A window that was never laid out has zero size, so a fixed 320 by 470 picture is used
        // instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 320;
        int h = root.getHeight() > 0 ? root.getHeight() : 470;
        // Measured and laid out at exactly that size, so draw has a current layout even when the
        // window had none.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White background for areas the views leave transparent.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (d != null && d.isShowing() && d.getWindow() != null) {
            View dv = d.getWindow().getDecorView();
            // The dialog may use at most nine tenths of each side: on 320 by 470 that is at most
            // 288 by 423.
            dv.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h * 9 / 10, View.MeasureSpec.AT_MOST));
            dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            // A translucent black layer, alpha 120 of 255, dims the activity behind the dialog.
            canvas.drawARGB(120, 0, 0, 0);
            // Offsets the dialog by half the free space on each axis to centre it.
            canvas.translate((w - dv.getMeasuredWidth()) / 2f, (h - dv.getMeasuredHeight()) / 2f);
            dv.draw(canvas);
        }
        try (FileOutputStream os = new FileOutputStream(file)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
