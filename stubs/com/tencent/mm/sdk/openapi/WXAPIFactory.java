// Stand-in for WeChat's old open SDK, package com.tencent.mm.sdk (not served by any registry; the
// served successor has other packages). WeChat is another app on the phone:
// - installed: the package "com.tencent.mm" is known to the PackageManager;
// - its API level: that package's int meta-data "com.tencent.mm.API_LEVEL" (none or 0: WeChat
//   offers no open API);
// - sendReq starts an Intent with the action "com.tencent.mm.SEND_MESSAGE" to that package, with
//   the extras "appId", "transaction", "scene", "title", "description", "webpageUrl" and
//   "thumbData" (JPEG bytes);
// - WeChat answers by starting the app's .wxapi.WXEntryActivity with the int extra "errCode"
//   (a BaseResp.ErrCode); handleIntent reads it into a BaseResp for onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String API_LEVEL_KEY = "com.tencent.mm.API_LEVEL";
    public static final String ACTION_SEND_MESSAGE = "com.tencent.mm.SEND_MESSAGE";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored in this stub; in the real WeChat SDK it makes the API check the
     * WeChat app's signature before talking to it.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {
        private Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            return wechatInfo() != null;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return getWXAppSupportAPI() > 0;
        }

        @Override
        public int getWXAppSupportAPI() {
            ApplicationInfo info = wechatInfo();
            return info == null || info.metaData == null ? 0 : info.metaData.getInt(API_LEVEL_KEY);
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Any request other than SendMessageToWX.Req throws ClassCastException here, while the
            // real SDK also sends its other request types.
            SendMessageToWX.Req send = (SendMessageToWX.Req) req;
            WXMediaMessage message = send.message;
            Intent intent = new Intent(ACTION_SEND_MESSAGE).setPackage(WECHAT_PACKAGE)
                    .putExtra("appId", appId)
                    .putExtra("transaction", send.transaction)
                    .putExtra("scene", send.scene)
                    .putExtra("title", message.title)
                    .putExtra("description", message.description)
                    .putExtra("webpageUrl", message.mediaObject.webpageUrl)
                    .putExtra("thumbData", message.thumbData);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("errCode")) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra("errCode", 0);
            // Only onResp is ever called in this stub; the real SDK also hands requests that
            // WeChat starts to onReq.
            handler.onResp(resp);
            return true;
        }

        private ApplicationInfo wechatInfo() {
            try {
                return context.getPackageManager()
                        .getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }
}
