/*
 * Runs the app as a JUnit test and prints what a player would see. It grants every permission the
 * manifest requests, optionally forces the carrier and fakes an installed WeChat, then starts the
 * manifest's launcher activity. The calls property is replayed one step at a time, each followed
 * by idling the main looper and printWhatShows. dialogsSeen and toastsSeen carry over between
 * steps so each dialog and toast is printed only once.
 */
package com.ixmevan.fruit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmevan.fruit.wxapi.WXShareUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part and no more. Run as
 * mvn -q test -Dtest=Launch [-Dcarrier=1|2|3] [-Dwechat=N] [-Dcalls="pay 1 7 gold 1;exit;ok"]
 * Each call is made as the native game or the player would; what shows after it is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Index into ShadowDialog.getShownDialogs(): dialogs below it have been looked at already,
     * printed or not.
     */
    private int dialogsSeen;
    /**
     * shownToastCount at the last print; a new toast shows as a higher count. Two toasts in one
     * step print only the latest.
     */
    private int toastsSeen;

    @Test
    public void launch() throws Exception {
        // Sends every Log call to standard output, so SDK traces and game messages interleave with
        // the [launch] lines.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
        PackageInfo self = packageManager.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(self.requestedPermissions);
        if (System.getProperty("carrier") != null) {
            // Read before the activity is built, since the carrier is chosen during its creation;
            // a value that is not a number throws and ends the run.
            AppActivity.forceCarrierId = Integer.parseInt(System.getProperty("carrier"));
        }
        if (System.getProperty("wechat") != null) {
            installWeChat(Integer.parseInt(System.getProperty("wechat")));
        }

        Intent launcher = packageManager.getLaunchIntentForPackage(app.getPackageName());
        // Taken from the manifest's launcher entry rather than named here, so the run starts
        // whatever activity the app declares as its main one.
        Class<? extends Activity> main =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, launcher).setup();
        Activity activity = controller.get();
        printWhatShows(activity);

        // With no calls property, "" splits to one empty string, which the isEmpty check skips.
        for (String call : System.getProperty("calls", "").split(";")) {
            call = call.trim();
            if (call.isEmpty()) {
                continue;
            }
            System.out.println("> " + call);
            // Limit 2 keeps the argument whole: "pay 1 7 gold 1" becomes "pay" and "1 7 gold 1".
            String[] words = call.split(" ", 2);
            String argument = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "pay": AppActivity.pay(argument); break;
                case "exit": AppActivity.exit(); break;
                case "viewMoreGames": AppActivity.viewMoreGames(); break;
                case "shareToWX": WXShareUtil.shareToWX(argument); break;
                case "menu": chooseMenuItem(activity, Integer.parseInt(argument.trim())); break;
                case "ok": pressButton(DialogInterface.BUTTON_POSITIVE); break;
                case "cancel": pressButton(DialogInterface.BUTTON_NEGATIVE); break;
                default: System.out.println("[launch] unknown call: " + words[0]);
            }
            // Static calls such as pay and exit post their work to the main looper; idling runs it
            // before anything is printed.
            shadowOf(Looper.getMainLooper()).idle();
            printWhatShows(activity);
        }
        // Drives the activity through the rest of its lifecycle so its pause, stop and destroy
        // handlers run too.
        controller.pause().stop().destroy();
    }

    /** WeChat on the phone, as WXAPIFactory reads it: its package with the API level in meta-data. */
    static void installWeChat(int apiLevel) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = WXAPIFactory.WECHAT_PACKAGE;
        wechat.applicationInfo.metaData = new Bundle();
        // WeChatTest installs 0 and TIMELINE_SUPPORT_VERSION - 1 here to get the API and timeline
        // refusals, and the exact version to pass.
        wechat.applicationInfo.metaData.putInt(WXAPIFactory.API_LEVEL_KEY, apiLevel);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    private static void chooseMenuItem(Activity activity, int id) {
        RoboMenu menu = new RoboMenu(activity);
        // A fresh RoboMenu is filled by the activity's own onCreateOptionsMenu, so ids and titles
        // are the ones the activity defines.
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(id);
        if (item == null) {
            System.out.println("[launch] no menu item " + id);
            return;
        }
        System.out.println("[launch] menu item: " + item.getTitle());
        // Called directly rather than through a click, so nothing beyond the activity's handler
        // runs.
        activity.onOptionsItemSelected(item);
    }

    private static void pressButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // instanceof is false for null, so with no dialog yet, or only a plain Dialog such as
        // AboutDialog, the else branch reports it.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            System.out.println("[launch] no dialog with buttons on screen");
        }
    }

    private void printWhatShows(Activity activity) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The field is the loop counter, so dialogs already dismissed are passed over and never
        // printed later.
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog dialog = dialogs.get(dialogsSeen);
            if (dialog.isShowing()) {
                System.out.println("[launch] dialog:");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("[launch] toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent started;
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue and
        // every started activity prints once.
        while ((started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("[launch] started: " + started);
            Bundle extras = started.getExtras();
            if (extras != null) {
                // Keys are sorted for stable output; byte arrays, such as WeChat's thumbnail,
                // print as their length.
                for (String key : new TreeSet<>(extras.keySet())) {
                    Object value = extras.get(key);
                    System.out.println("[launch]   " + key + " = "
                            + (value instanceof byte[] ? ((byte[]) value).length + " bytes" : value));
                }
            }
        }
        if (activity.isFinishing()) {
            System.out.println("[launch] activity finished");
        }
    }

    private static void printTexts(View view) {
        // A hidden view hides its children too, so the whole branch is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped to keep blank labels out of the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[launch]   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
