// Stand-in for WeChat's old open SDK (see openapi/WXAPIFactory): a text message.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject {
    public String text;
}
