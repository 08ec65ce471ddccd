/*
 * A serializable model with no fields beyond its serialization id.
 */
package com.belremex.ec.android.model.common;

import java.io.Serializable;

public class ProCityAreaModel implements Serializable {

    private static final long serialVersionUID = 1L;
}
