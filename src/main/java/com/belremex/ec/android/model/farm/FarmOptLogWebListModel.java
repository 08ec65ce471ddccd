/*
 * Serializable holder for a list of farm log entries, which it exposes only through a getter.
 */
package com.belremex.ec.android.model.farm;

import java.io.Serializable;
import java.util.List;

/**
 * A farm's work log entries.
 */
public class FarmOptLogWebListModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<FarmOptLogWebModel> optLogs;

    public List<FarmOptLogWebModel> getOptLogs() {
        // Hands back the stored list itself, not a copy, or null if the field was never set.
        return optLogs;
    }
}
