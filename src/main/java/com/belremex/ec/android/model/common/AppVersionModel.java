package com.belremex.ec.android.model.common;

import java.io.Serializable;

/**
 * The latest app version, part of the system config.
 */
public class AppVersionModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Latest version name, e.g. "3.2.1".
     */
    private String currentVer;
    private String downloadUrl;
    private String changeLog;
    /**
     * True when the update cannot be skipped.
     */
    private boolean isUpdateRequired;

    public String getChangeLog() {
        return changeLog;
    }

    public String getCurrentVer() {
        return currentVer;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean getIsUpdateRequired() {
        return isUpdateRequired;
    }
}
