/*
 * Carries one yes/no reply with no setter, so result reads false unless filled reflectively.
 */
package com.belremex.ec.android.model.common;

import java.io.Serializable;

/**
 * A yes/no reply.
 */
public class BooleanResultModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean result;

    public boolean getResult() {
        return result;
    }
}
