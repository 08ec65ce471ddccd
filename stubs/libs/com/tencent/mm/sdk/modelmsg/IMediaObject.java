/*
 * Stand-in for the old WeChat SDK (libammsdk, package com.tencent.mm.sdk; not served by any
 * registry here). Written from the project's call sites: only the members they use.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * Content of a shared message (web page, image, ...).
 */
public interface IMediaObject {
}
