/*
 * Tests SDKInterface's carrier rules: subscriber id prefixes map to carrier ids, login picks a
 * billing backend from the SIM unless a known carrier is forced, and initSDK starts the Unicom SDK
 * on Unicom SIMs only. SDKInterface caches the carrier and the TelephonyManager in private
 * statics, so insertSim resets both by reflection before each new SIM. The chosen backend is read
 * back from the private static lgIAP.
 */
package com.sdk.interaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.telephony.TelephonyManager;

import com.sdk.threeNets.MEGPay;
import com.sdk.threeNets.TeleComPay;
import com.sdk.threeNets.UnicomPay;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CarrierTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager phone = app.getSystemService(TelephonyManager.class);

    @Before
    public void grantPhoneState() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** A new SIM in a new process: SDKInterface detects the carrier once per process. */
    private void insertSim(String subscriberId) throws Exception {
        shadowOf(phone).setSubscriberId(subscriberId);
        Field detected = SDKInterface.class.getDeclaredField("sCarrierId");
        detected.setAccessible(true);
        // -1 makes the next getCarrierId read the SIM again instead of returning the cached id.
        detected.setInt(null, -1);
        Field phoneSeen = SDKInterface.class.getDeclaredField("sTm");
        phoneSeen.setAccessible(true);
        // Clearing the cached TelephonyManager makes SDKInterface fetch it again, so it sees the
        // new subscriber id.
        phoneSeen.set(null, null);
    }

    private Class<?> backendAfterLogin(boolean force, int forcedId) throws Exception {
        // The third argument says whether to force, the fourth which carrier id to force.
        new SDKInterface().login(Robolectric.buildActivity(Activity.class).get(), null, force, forcedId);
        Field backend = SDKInterface.class.getDeclaredField("lgIAP");
        backend.setAccessible(true);
        return backend.get(null).getClass();
    }

    @Test
    public void subscriberIdPrefixesPickTheCarrier() throws Exception {
        // The first column is the expected carrier id, the rest are subscriber id prefixes; a null
        // id and prefixes not listed under 1, 2 or 3 give 0.
        String[][] carriers = {
            {"0", null, "310260000000000", "46004"},
            {"1", "46000", "46002", "46007", "46020"},
            {"3", "46001", "46006", "46009"},
            {"2", "46003", "46005", "46011", "20404"},
        };
        for (String[] carrier : carriers) {
            for (int i = 1; i < carrier.length; i++) {
                insertSim(carrier[i] == null ? null : carrier[i] + "1234567890");
                // The prefix is the assertion message, so a failure names the SIM that was
                // misread.
                assertEquals(carrier[i], Integer.parseInt(carrier[0]), SDKInterface.getCarrierId(phone));
            }
        }
    }

    @Test
    public void loginFollowsTheSimUnlessAKnownCarrierIsForced() throws Exception {
        insertSim("460011234567890");
        assertEquals(UnicomPay.class, backendAfterLogin(false, 1));
        // Forcing id 1 wins over the Unicom SIM and gives MEGPay.
        assertEquals(MEGPay.class, backendAfterLogin(true, 1));
        // An unknown forced id 9 is ignored and the SIM decides again.
        assertEquals(UnicomPay.class, backendAfterLogin(true, 9));
        insertSim(null);
        // No subscriber id means carrier 0, and login then falls back to TeleComPay.
        assertEquals(TeleComPay.class, backendAfterLogin(false, 1));
    }

    @Test
    public void initSdkStartsUnicomsSdkOnAUnicomSimOnly() throws Exception {
        insertSim("460001234567890");
        SDKInterface.initSDK(app, "fruit");
        insertSim("460061234567890");
        SDKInterface.initSDK(app, "fruit");
        List<ShadowLog.LogItem> unicom = ShadowLog.getLogsForTag("Utils");
        assertEquals(1, unicom.size());
        // The 46000 SIM started nothing under Utils; only the 46006 SIM logged initSDK, once.
        assertEquals("initSDK", unicom.get(0).msg);
    }
}
