/*
 * Declares a marker type with no methods or constants.
 */
package com.sylelin.remote.view;

public interface EmptyMarker {
}
