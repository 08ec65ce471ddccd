/*
 * Stand-in for the old WeChat SDK (libammsdk, package com.tencent.mm.sdk; not served by any
 * registry here). Written from the project's call sites: only the members they use.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * A shared web page.
 */
public class WXWebpageObject implements IMediaObject {

    public String webpageUrl;
}
