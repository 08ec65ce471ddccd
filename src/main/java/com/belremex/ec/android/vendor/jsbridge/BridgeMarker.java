/*
 * Declares no members; types implement it only as a marker.
 */
package com.belremex.ec.android.vendor.jsbridge;

public interface BridgeMarker {
}
