/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.alletra.kiinii.base.callback;

public interface EventListener {
}
