/*
 * Empty Serializable type with no fields or methods.
 */
package com.alletra.kiinii.shopping.publish.bean;

import java.io.Serializable;

public class SaleTypeInfo implements Serializable{
}
