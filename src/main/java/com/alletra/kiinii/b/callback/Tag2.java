/*
 * Empty marker interface with no methods; implementing it only tags a type.
 */
package com.alletra.kiinii.b.callback;

public interface Tag2 {
}
