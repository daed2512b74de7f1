/*
 * Declares an empty serializable type with no fields or methods.
 */
package com.alletra.kiinii.common.model;

import java.io.Serializable;

public class Tutorial implements Serializable {

}
