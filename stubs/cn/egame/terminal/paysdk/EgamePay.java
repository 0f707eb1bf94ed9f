// Stand-in for China Telecom's billing SDK (not served by any registry; no billing is done here).
// Every payment answers unpaid: payFailed(params, NOT_PAID). Only a test's own call to
// answerNextPay gives the next payment another result. exit asks in a confirm dialog.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.Map;

public class EgamePay {
    private static final String TAG = "EgamePay";
    public static final int PAID = 0;
    public static final int CANCELED = -1;
    public static final int NOT_PAID = -2;
    private static int nextAnswer = NOT_PAID;

    /** For tests only: the next payment answers PAID, CANCELED or a failure with this error code. */
    public static void answerNextPay(int answer) {
        nextAnswer = answer;
    }

    public static void init(Activity activity) {
        Log.i(TAG, "init");
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        Log.i(TAG, "pay " + params);
        int answer = nextAnswer;
        nextAnswer = NOT_PAID;
        if (answer == PAID) {
            listener.paySuccess(params);
        } else if (answer == CANCELED) {
            listener.payCancel(params);
        } else {
            listener.payFailed(params, answer);
        }
    }

    public static void moreGame(Activity activity) {
        Log.i(TAG, "moreGame");
    }

    public static void exit(Activity activity, final EgameExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.exit();
                    }
                })
                .setNegativeButton("返回游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancel();
                    }
                })
                .show();
    }
}
