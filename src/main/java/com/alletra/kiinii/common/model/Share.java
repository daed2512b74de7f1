/*
 * Empty Serializable type with no fields or methods.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;

public class Share implements Serializable {
}
