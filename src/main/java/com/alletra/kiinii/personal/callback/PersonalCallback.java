/*
 * Declares an interface that adds no members beyond those inherited from DataListener.
 */
package com.alletra.kiinii.personal.callback;

import com.alletra.kiinii.common.callback.DataListener;

public interface PersonalCallback extends DataListener {
}
