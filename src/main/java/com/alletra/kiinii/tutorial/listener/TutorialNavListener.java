/*
 * Adds no members, so implementers need only satisfy Tagged's contract.
 */
package com.alletra.kiinii.tutorial.listener;

import com.alletra.kiinii.base.callback.Tagged;

public interface TutorialNavListener extends Tagged {
}
