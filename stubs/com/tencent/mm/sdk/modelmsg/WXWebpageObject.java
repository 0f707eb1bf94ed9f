// Stand-in for WeChat's old open SDK (see openapi/WXAPIFactory): a web page's address.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
