/*
 * Tests how billing answers reach the game. listener() wires a PayCallbackListener to a recorder
 * that appends "outcome paycode" to the shared game list, so one list shows the order of
 * everything the game heard. The first test feeds result codes straight to the listener; the
 * others run MEGPay, TeleComPay and UnicomPay against the SDK stubs, queuing each answer with
 * answerNextPay before pay.
 */
package com.sdk.threeNets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import com.sdk.interaction.PayCallbackListener;
import com.sdk.interaction.PayCallbackInterface;
import com.unicom.dcLoader.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Shared by every listener made in one test, so results from several backends land in one
     * ordered list.
     */
    private final List<String> game = new ArrayList<>();

    /** A listener that records what the game side is told. */
    private PayCallbackListener listener() {
        PayCallbackListener listener = new PayCallbackListener();
        listener.setCallbackListener(new PayCallbackInterface() {
            public void paySuccess(String paycode, String message) { game.add("success " + paycode); }
            public void payFail(String paycode, String message) { game.add("fail " + paycode); }
            public void payCanceled(String paycode, String message) { game.add("cancel " + paycode); }
            public void exit() { game.add("exit"); }
        });
        return listener;
    }

    @Test
    public void callbackListenerMapsEachCodeAndExitAlsoFails() {
        PayCallbackListener listener = listener();
        listener.notifyPayResult(PayCallbackListener.SUCCESS, "a", "");
        listener.notifyPayResult(PayCallbackListener.FAIL, "b", "");
        listener.notifyPayResult(PayCallbackListener.CANCEL, "c", "");
        listener.notifyPayResult(PayCallbackListener.EXIT, null, null);
        listener.notifyPayResult(9, "e", "");
        // A listener with no callback set swallows the result without throwing, which is why
        // "unheard" never appears.
        new PayCallbackListener().notifyPayResult(PayCallbackListener.SUCCESS, "unheard", "");
        // EXIT gives both exit and a failure with a null paycode; the unknown code 9 is treated as
        // a failure.
        assertEquals(List.of("success a", "fail b", "cancel c", "exit", "fail null", "fail e"), game);
    }

    @Test
    public void chinaMobileResultCodes() {
        MEGPay meg = new MEGPay();
        meg.init(activity);
        meg.setPayCallback(listener());
        GameInterface.answerNextPay(1, "10");
        // A paycode of "7" is padded to 007 before it reaches the game.
        meg.pay("7");
        GameInterface.answerNextPay(4, null);
        meg.pay("7");
        GameInterface.answerNextPay(9, null);
        meg.pay("7");
        // Code 1 with "10" fails as TIMEOUT, code 4 fails with the paycode 007, and the unmapped
        // code 9 fails as UNDEFINED_ERROR; the reason stands in the paycode slot.
        assertEquals(List.of("fail TIMEOUT", "fail 007", "fail UNDEFINED_ERROR"), game);
    }

    @Test
    public void cancelsReachTheGameAsEachBackendSaysSo() {
        MEGPay meg = new MEGPay();
        meg.init(activity);
        meg.setPayCallback(listener());
        GameInterface.answerNextPay(3, null);
        meg.pay("7");
        TeleComPay telecom = new TeleComPay();
        telecom.init(activity);
        telecom.setPayCallback(listener());
        EgamePay.answerNextPay(EgamePay.CANCELED);
        telecom.pay("7");
        UnicomPay unicom = new UnicomPay();
        unicom.init(activity);
        unicom.setPayCallback(listener());
        Utils.getInstances().answerNextPay(3);
        unicom.pay("7");
        // China Mobile and Telecom report a cancel as PAYMENT_CANCELED in the paycode slot; Unicom
        // passes the padded paycode 007.
        assertEquals(List.of("cancel PAYMENT_CANCELED", "cancel PAYMENT_CANCELED", "cancel 007"), game);
    }
}
