/*
 * Robolectric tests that drive AppActivity the way its native game and the player do. start sets
 * the static forceCarrierId before setup, choosing China Mobile (1), Telecom (2) or Unicom (3),
 * and resetForcedCarrier puts 1 back afterwards. Static calls such as exit and viewMoreGames are
 * followed by idling the main looper so their posted work runs. Outcomes are read back from
 * ShadowLog: the Cocos2dxHelper tag carries the game's side, and each SDK stub logs under its own
 * tag.
 */
package com.ixmevan.fruit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import com.ixmevan.testing.RefuseExit;
import com.unicom.dcLoader.Utils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A debug build of the native game. */
    @Implements(AppActivity.class)
    public static class DebugBuild extends ShadowActivity {
        @Implementation
        protected static boolean nativeIsDebug() {
            return true;
        }
    }

    @Before
    public void install() {
        // Carrier detection reads the SIM's subscriber id through TelephonyManager, so the
        // permission is granted before every start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void resetForcedCarrier() {
        // The field is static and outlives the test, so a carrier chosen here would otherwise leak
        // into later tests, WeChatTest included, which builds AppActivity without choosing one.
        AppActivity.forceCarrierId = 1;
    }

    private static ActivityController<AppActivity> start(int carrier) {
        // Must precede setup: the activity picks its billing backend while it is being created, so
        // setting it later has no effect on that activity.
        AppActivity.forceCarrierId = carrier;
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** What the native game received through Cocos2dxHelper, and the SDKs' traces. */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        // Every Log call under the tag since the log was last cleared, in the order made.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The native game pays; the handler runs it on the main looper. */
    private static void pay(String params) {
        AppActivity.pay(params);
        shadowOf(getMainLooper()).idle();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling lets what the button posted, such as the exit callback's message to the game, run
        // before the test looks.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startLogsChinaMobileInAndResumes() {
        AppActivity activity = start(1).get();
        // A lone initializeApp means the China Mobile SDK was started and nothing else was asked
        // of it during start-up.
        assertEquals(List.of("initializeApp"), logged("GameInterface"));
        assertTrue(activity.isResumed());
        // No dialog at all: outside a debug build no wifi warning is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    @Config(shadows = DebugBuild.class)
    public void debugBuildOffWifiWarnsAndOkOpensWifiSettings() {
        // A null active network is how the test takes wifi away.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AppActivity activity = start(1).get();
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please open WIFI for debuging...", shadowOf(warning).getMessage().toString());

        // OK ends the process; the test's JVM refuses that exit so the test can look on.
        System.setSecurityManager(new RefuseExit());
        try {
            // The click only posts the work; idling runs it, and the exit inside meets RefuseExit
            // and comes out of idle as a SecurityException.
            warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertThrows(SecurityException.class, () -> shadowOf(getMainLooper()).idle());
        } finally {
            // Removed in finally so the refusing manager never outlives this test, even when an
            // assertion above fails.
            System.setSecurityManager(null);
        }
        // The wifi settings screen was started and the activity finished before the refused exit.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuItemThreeShowsAboutWithTheManifestsVersion() {
        AppActivity activity = start(1).get();
        shadowOf(activity).clickMenuItem(3);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog && about.isShowing());
        // Menu item 3 is the about entry; the version line comes from the manifest, the game name
        // straight from the layout.
        assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.versionText)).getText().toString());
        assertEquals("水果", ((TextView) about.findViewById(R.id.gameName)).getText().toString());
    }

    @Test
    public void payReachesTheGameThroughEachBackend() {
        start(1);
        // With result code 1 the object decides: "0" makes this payment succeed, while
        // BillingRulesTest shows "10" failing it.
        GameInterface.answerNextPay(1, "0");
        // The second word becomes the paycode: 7 reaches the game as 007 on China Mobile and
        // Unicom and as TOOL7 on Telecom.
        pay("1 7 gold 1");
        start(2);
        EgamePay.answerNextPay(EgamePay.PAID);
        pay("1 7 gold 1");
        start(3);
        Utils.getInstances().answerNextPay(1);
        pay("1 7 gold 1");
        // Nothing is queued for this second Unicom payment, so it takes the stub's default answer
        // and ends as onPayFailed 008.
        pay("2 8 gold 1");

        List<String> game = logged("Cocos2dxHelper");
        // logInfo traces are dropped so only the result callbacks are compared, in order.
        game.removeIf(message -> message.startsWith("logInfo"));
        assertEquals(List.of("onPaySuccess 007", "onPaySuccess TOOL7", "onPaySuccess 007", "onPayFailed 008"), game);
    }

    @Test
    public void payWithFewerThanFourParamsPaysNothing() {
        start(1);
        // Three words instead of four: the call is rejected before billing, so GameInterface logs
        // nothing beyond initializeApp.
        pay("1 7 gold");
        assertTrue(logged("Cocos2dxHelper").contains("logError pay params invalid!"));
        assertEquals(List.of("initializeApp"), logged("GameInterface"));
    }

    @Test
    public void exitAsksOnChinaMobileAndTelecomAndGoesStraightToTheGameOnUnicom() {
        AppActivity chinaMobile = start(1).get();
        AppActivity.exit();
        shadowOf(getMainLooper()).idle();
        press(DialogInterface.BUTTON_POSITIVE);
        // On China Mobile confirming the SDK's dialog reaches the game as exitGame and finishes
        // the activity.
        assertTrue(chinaMobile.isFinishing());

        AppActivity telecom = start(2).get();
        AppActivity.exit();
        shadowOf(getMainLooper()).idle();
        press(DialogInterface.BUTTON_NEGATIVE);
        AppActivity.exit();
        shadowOf(getMainLooper()).idle();
        press(DialogInterface.BUTTON_POSITIVE);
        // On Telecom cancelling sends nothing, and confirming reaches the game as exitGame but
        // leaves the activity running.
        assertFalse(telecom.isFinishing());

        start(3);
        AppActivity.exit();
        // Unicom shows no dialog: the game gets nativeExitGameEvent at once.
        shadowOf(getMainLooper()).idle();

        List<String> game = logged("Cocos2dxHelper");
        // "xit" matches both exitGame and nativeExitGameEvent whatever their capital letters.
        game.removeIf(message -> !message.contains("xit"));
        assertEquals(List.of("exitGame", "exitGame", "nativeExitGameEvent"), game);
    }

    @Test
    public void moreGamesReachChinaMobileAndTelecom() {
        start(1);
        AppActivity.viewMoreGames();
        shadowOf(getMainLooper()).idle();
        AppActivity telecom = start(2).get();
        // Menu item 2 on Telecom ends in EgamePay.moreGame; China Mobile's route was the static
        // viewMoreGames above.
        shadowOf(telecom).clickMenuItem(2);
        shadowOf(getMainLooper()).idle();
        assertTrue(logged("GameInterface").contains("viewMoreGames"));
        assertTrue(logged("EgamePay").contains("moreGame"));
    }

    @Test
    public void pauseAndResumeReachUnicom() {
        ActivityController<AppActivity> controller = start(3);
        // Clearing drops the Unicom SDK's start-up traces, so only the pause and resume calls are
        // counted.
        ShadowLog.clear();
        controller.pause().resume();
        assertEquals(List.of("onPause", "onResume"), logged("Utils"));
    }

    @Test
    public void lookUpsForTheNativeSide() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.0.2.45"));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        start(2);
        // The address is read from the wifi connection info installed above.
        assertEquals("192.0.2.45", AppActivity.getLocalIpAddress());
        assertTrue(AppActivity.isForceTelecom());
        // isForceTelecom reads the static field each time, so changing it after start changes the
        // answer.
        AppActivity.forceCarrierId = 1;
        assertFalse(AppActivity.isForceTelecom());
        assertEquals("", AppActivity.getUserId_2());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().getPath(), AppActivity.getSDCardPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // An unmounted card gives null rather than a path.
        assertNull(AppActivity.getSDCardPath());
    }
}
