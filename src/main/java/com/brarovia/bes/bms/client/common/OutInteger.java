/*
 * Holder of an int that a call hands back besides its result; native code sets value.
 */
package com.brarovia.bes.bms.client.common;

public class OutInteger {
	public int value;
}
