/*
 * Holds shared string keys for scan modes, the scan result, its type, and error info.
 */
package com.belremex.ec.android.util.other;

public interface ZBarConstants {
    // Scan modes:
    public static final String SCAN_MODES = "SCAN_MODES";

    // Result data:
    public static final String SCAN_RESULT = "SCAN_RESULT";
    public static final String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";

    // Error info
    public static final String ERROR_INFO = "ERROR_INFO";
}
