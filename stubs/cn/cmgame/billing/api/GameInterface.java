// Stand-in for China Mobile's billing SDK (not served by any registry; no billing is done here).
// Every payment answers unpaid: IPayCallback.onResult(2, paycode, null). Only a test's own call to
// answerNextPay gives the next payment another result. exit asks in a confirm dialog.
package cn.cmgame.billing.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class GameInterface {
    private static final String TAG = "GameInterface";
    private static int nextResultCode = 2;
    private static Object nextResultObj = null;

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    /** For tests only: the next payment answers onResult(resultCode, paycode, obj). */
    public static void answerNextPay(int resultCode, Object obj) {
        nextResultCode = resultCode;
        nextResultObj = obj;
    }

    public static void initializeApp(Context context) {
        Log.i(TAG, "initializeApp");
    }

    public static void doBilling(Context context, boolean useSms, boolean repeated, String paycode,
            String cpparam, IPayCallback callback) {
        Log.i(TAG, "doBilling " + paycode);
        int resultCode = nextResultCode;
        Object obj = nextResultObj;
        nextResultCode = 2;
        nextResultObj = null;
        callback.onResult(resultCode, paycode, obj);
    }

    public static void viewMoreGames(Context context) {
        Log.i(TAG, "viewMoreGames");
    }

    public static void exit(Context context, final GameExitCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmExit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelExit();
                    }
                })
                .show();
    }
}
