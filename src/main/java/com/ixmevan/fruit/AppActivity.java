/*
 * Bridges the Cocos2d-x game and a carrier billing SDK: static entry points such as pay, exit and
 * viewMoreGames, callable from any thread, wrap their arguments in a Message and post it to a
 * Handler built in onCreate, which then drives the SDK on that thread. onCreate must therefore run
 * before any static entry point, since sendMsgToHandler dereferences the static handler. Payment
 * outcomes come back through a PayCallbackInterface that forwards them to Cocos2dxHelper. The
 * activity also supplies the Wi-Fi IP address, external storage path and version string, and
 * passes pause and resume on to the SDK.
 */
package com.ixmevan.fruit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixmevan.fruit.wxapi.WXShareUtil;
import com.sdk.interaction.PayCallbackInterface;
import com.sdk.interaction.SDKInterface;
import com.sdk.threeNets.BillingParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Filled once in onCreate from getHostIpAddress and kept static so getLocalIpAddress can
     * return it without a Context.
     */
    static String hostIPAddress = "0.0.0.0";
    /**
     * Both values go to sdkInterface.login; with these defaults isForceTelecom returns false,
     * because forceCarrierId is CARRIER_CMCC (1), not CARRIER_TELECOM (2).
     */
    static boolean forceCarrier = true;
    static int forceCarrierId = AppActivity.CARRIER_CMCC;
    private static String TAG_NAME = "fruit";
	/**
	 * Static so the Handler and the lifecycle callbacks share one SDK instance; it stays null
	 * until onCreate assigns it, which is why onPause and onResume check it.
	 */
	private static SDKInterface	sdkInterface = null;

	private int currentIAPType = 0;
	/**
	 * Message codes switched on in initHandler; each static entry point posts exactly one of them.
	 */
	private static final int MSG_PAY_ID = 1001;
	private static final int MSG_VIEW_MORE_GAMES = 1002;
	private static final int MSG_EXIT_GAME = 1003;
	private static final String PLATFORM_NAME = "meg";
	private static final int CARRIER_CMCC = 1;//移动
	private static final int CARRIER_TELECOM = 2;//电信
	private static final int CARRIER_UNICOM = 3;//联通
    /**
     * Created in initHandler with the no-argument constructor, so it binds to the Looper of the
     * thread running onCreate.
     */
    private static Handler  handler ;
    private static AppActivity sActivity;


    /**
     * Implemented in native code, which must already be loaded when onCreate calls nativeIsDebug.
     */
    private static native boolean nativeIsLandScape();
    private static native boolean nativeIsDebug();
    
    /**
     * True only when forcing is on and the forced id equals CARRIER_TELECOM.
     */
    public static boolean isForceTelecom() {
        return forceCarrier && forceCarrierId == CARRIER_TELECOM;
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        sActivity = this;

        // Debug builds keep the screen on and, without a Wi-Fi or Ethernet connection, offer to
        // open Wi-Fi settings; OK launches the settings screen and then ends the process with
        // System.exit, Cancel only dismisses the dialog.
        if (nativeIsDebug()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                                 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            /*check wifi*/
            if(!isNetworkConnected()) {
                AlertDialog.Builder warningDialog = new AlertDialog.Builder(this);
                warningDialog.setTitle("Warning");
                warningDialog.setMessage("Please open WIFI for debuging...");
                warningDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        finish();
                        System.exit(0);
                    }
                });
                warningDialog.setNegativeButton("Cancel", null);
                warningDialog.setCancelable(true);
                warningDialog.show();
            }
        }
        hostIPAddress = getHostIpAddress();
        
        // The handler has to exist before native code calls pay, exit or viewMoreGames, since
        // those post to it.
        initHandler();

		sdkInterface = new SDKInterface();
		PayCallbackInterface cbInterface = initPayCallbackInterface();
		
		// Login receives the callback object that later reports every payment outcome and the exit
		// event, plus the forced-carrier settings.
		sdkInterface.login(this, cbInterface, forceCarrier, forceCarrierId);

		WXShareUtil.initWXApi(this, R.drawable.icon);
    }


    /**
     * Cancel and failure both map to onPayFailed, so the game side sees them the same way; each
     * log line is prefixed with PLATFORM_NAME, giving "meg" followed by logStr.
     */
    public PayCallbackInterface initPayCallbackInterface() {
        return new PayCallbackInterface() {
            public void paySuccess(String paycode, String logStr) {
                Cocos2dxHelper.onPaySuccess(paycode);
                Cocos2dxHelper.logInfo(PLATFORM_NAME + logStr);
            }
            
            public void payCanceled(String paycode, String logStr) {
                Cocos2dxHelper.onPayFailed(paycode);
                Cocos2dxHelper.logInfo(PLATFORM_NAME + logStr);
            }

            public void payFail(String paycode, String logStr) {
                Cocos2dxHelper.onPayFailed(paycode);
                Cocos2dxHelper.logInfo(PLATFORM_NAME + logStr);
            }


            @Override
            public void exit() {
                Cocos2dxHelper.exitGame();
            }
        };
    }

    /**
     * synchronized serializes callers arriving from native threads; obtainMessage ties the message
     * to handler, so sendToTarget delivers it to handleMessage on the handler's thread. A null
     * Bundle is accepted, as exit and viewMoreGames pass one.
     */
    public static synchronized void sendMsgToHandler(int type, Bundle data) {
        Message msg = handler.obtainMessage();
        msg.what = type;
        msg.setData(data);
        msg.sendToTarget();
    }

    private void initHandler() {
        handler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle bundle = null;
                // For MSG_EXIT_GAME the SDK is asked to exit first; only if sdkInterface.exit()
                // returns false is the game's own exit event raised, and it is posted to the GL
                // thread where the engine's native code runs.
                switch(msg.what) {
                    case MSG_PAY_ID:
                        bundle = msg.getData();
                        payByPhone(bundle.getStringArray("point"));
                        break;
                    case MSG_VIEW_MORE_GAMES:
                        sdkInterface.viewMoreGames();
                        break;
                    case MSG_EXIT_GAME:
                        Log.i(TAG_NAME, "onExitGameEvent");
                        boolean ret = sdkInterface.exit();
                        if (!ret) {
                            Log.i(TAG_NAME, "onExitGameEvent");
                            AppActivity.this.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(TAG_NAME, "nativeExitGameEvent start");
                                    Cocos2dxHelper.nativeExitGameEvent();
                                }
                            });
                        } 
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Expects at least four space-separated fields: "a b c d" splits into four and is posted,
     * while "a b c" yields three and is only logged as an error. Extra fields stay in the array,
     * but payByPhone reads only the first four.
     */
    public static void pay(String params) {
        Log.d(TAG_NAME, "pay:" + params);
        Cocos2dxHelper.logInfo("pay:" + params);
        String[] strarray = params.split(" "); // 分割中间的空格

        if( strarray.length < 4) {
            Log.e(TAG_NAME, "支付参数有误");
            Cocos2dxHelper.logError("pay params invalid!");
        } else {
            // 话费支付
            Bundle data = new Bundle();
            data.putStringArray("point", strarray);
            sendMsgToHandler(MSG_PAY_ID, data);
        }
    }

    /**
     * Runs on the handler's thread; the first four fields go to BillingParams.init in order, and
     * the SDK reports the result through the callbacks from initPayCallbackInterface.
     */
    public void payByPhone(String[] params) {
        BillingParams biparams = new BillingParams();

        biparams.init(params[0], params[1], params[2], params[3]);

        // 调用支付接口，开始支付
        sdkInterface.pay(biparams);
    }

    /**
     * Reports failure with paycode NO_IMPLEMENT and shows a toast instead of starting any payment.
     */
    public void payByOther(String[] params) {
        Cocos2dxHelper.onPayFailed("NO_IMPLEMENT");
        Toast.makeText(this, "支付失败：渠道支付暂未实现！", Toast.LENGTH_SHORT).show();
    }

    public static void exit() {
        sendMsgToHandler(MSG_EXIT_GAME, null);
    }

    public static void viewMoreGames() {
        sendMsgToHandler(MSG_VIEW_MORE_GAMES,null);
    }

    
    /**
     * Only the positive button finishes the activity and calls Cocos2dxHelper.exitGame; the
     * negative button just closes the dialog.
     */
    private void quitGame() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("退出游戏");
        builder.setMessage("亲，您确定要退出游戏吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                Cocos2dxHelper.exitGame();
            }
        });
        
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }
    public static String getUserId_2() {
        return "";
    }
    /**
     * Returns true only when the active network is Wi-Fi or, where the platform declares it,
     * Ethernet; false when there is no active network or no ConnectivityManager.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // WIFI，以及系统定义了的以太网类型
            List<Integer> networkTypes = new ArrayList<Integer>();
            networkTypes.add(ConnectivityManager.TYPE_WIFI);
            try
            {
                // TYPE_ETHERNET is read by reflection so the check still works where the constant
                // is absent; NoSuchFieldException then just leaves Wi-Fi as the only accepted
                // type.
                Field ethernetConstant = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET");
                networkTypes.add(ethernetConstant.getInt(null));
            }
            catch (NoSuchFieldException nsfe) {}
            catch (IllegalAccessException iae) { throw new RuntimeException(iae); }
            if (networkInfo != null && networkTypes.contains(networkInfo.getType())) {
                return true;
            }
        }
        return false;
    }

    //获取ip地址
    public String getHostIpAddress() {
        WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        return ((ip & 0xFF) + "." +
                ((ip >>>= 8) & 0xFF) + "." +
                ((ip >>>= 8) & 0xFF) + "." +
                (ip >>> 8 & 0xFF));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    

    @Override
    protected void onStop() {
        super.onStop();
    }
    

    @Override
    protected void onPause() {
        super.onPause();
        // sdkInterface is null until onCreate has built it, so the lifecycle calls are skipped
        // before then.
        if (null != sdkInterface) {
            sdkInterface.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != sdkInterface) {
            sdkInterface.onResume();
        }
    }


    public static String getLocalIpAddress() {
        return hostIPAddress;
    }


    /**
     * Returns null when external storage is not mounted, so callers must check the result.
     */
    public static String getSDCardPath() {
        String sDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sDir = Environment.getExternalStorageDirectory().getPath();
        }
        return sDir;

    }

    /**
     * Prefixes versionName with a string resource, falling back to a fixed resource string if the
     * package lookup throws.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return getString(R.string.version_name) + version;
        } catch (Exception e) {
            e.printStackTrace();
            return getString(R.string.can_not_find_version_name);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i(TAG_NAME, "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu);
        // Item ids 2 and 3 are the ones matched in onOptionsItemSelected.
        menu.add(0, 2, 5, "更多游戏");
        menu.add(0, 3, 5, "关于");
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
        	case 2: // 更多游戏
                // Goes through the handler like the static entry points, so the SDK call runs
                // after this callback has returned; the method returns true for every item.
                sendMsgToHandler(MSG_VIEW_MORE_GAMES, null); // 非阻塞方式
                break;
	        case 3:
	            new AboutDialog(this).show();
	            break;
        }

        return true;
    }
}
