/*
 * Stand-in for the old WeChat SDK (libammsdk, package com.tencent.mm.sdk; not served by any
 * registry here). Written from the project's call sites: only the members they use.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * A message to share: title, description, thumbnail and content.
 */
public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
