/*
 * A ParamMap subclass with no members of its own.
 */
package com.alletra.kiinii.event;

import com.alletra.kiinii.params.ParamMap;

public class PlainView extends ParamMap {
}
