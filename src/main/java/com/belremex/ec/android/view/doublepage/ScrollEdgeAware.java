package com.belremex.ec.android.view.doublepage;

/**
 * Marker interface for scroll views that act as pages of {@link DoublePageLayout}.
 */
public interface ScrollEdgeAware {

}
