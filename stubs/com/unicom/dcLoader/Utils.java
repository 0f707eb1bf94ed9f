// Stand-in for China Unicom's billing SDK (not served by any registry; no billing is done here).
// Every payment answers unpaid: PayResult(paycode, 2, 0, ...). Only a test's own call to
// answerNextPay gives the next payment another flag. Pause and resume leave a trace in the log.
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {
    private static final String TAG = "Utils";
    private static Utils instance;
    private int nextFlag = 2;

    public interface UnipayPayResultListener {
        void PayResult(String paycode, int flag, int flag2, String error);
    }

    public static synchronized Utils getInstances() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    /** For tests only: the next payment answers with this flag (1 paid, 2 failed, 3 canceled). */
    public void answerNextPay(int flag) {
        nextFlag = flag;
    }

    public void initSDK(Context context, UnipayPayResultListener listener) {
        Log.i(TAG, "initSDK");
    }

    public void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public void pay(Context context, String paycode, UnipayPayResultListener listener) {
        Log.i(TAG, "pay " + paycode);
        int flag = nextFlag;
        nextFlag = 2;
        listener.PayResult(paycode, flag, 0, flag == 2 ? "not paid" : "");
    }
}
