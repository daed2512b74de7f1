/*
 * Adds no methods, so implementers must still supply both DataListener methods.
 */
package com.alletra.kiinii.common.callback;

public interface ExtDataListener extends DataListener {

}
