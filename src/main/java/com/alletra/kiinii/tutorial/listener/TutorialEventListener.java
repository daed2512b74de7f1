/*
 * Adds no members, so implementers need only satisfy DataListener's contract.
 */
package com.alletra.kiinii.tutorial.listener;

import com.alletra.kiinii.common.callback.DataListener;

public interface TutorialEventListener extends DataListener {
}
