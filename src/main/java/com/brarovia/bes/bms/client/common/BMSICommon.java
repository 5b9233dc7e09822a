/*
 * Holds the shared version string and status codes, whose ordinals 0 through 3 are returned as
 * ints.
 */
package com.brarovia.bes.bms.client.common;

public class BMSICommon {
	
	public static String BMS_VERSION = "5.0.3.357";
	
	public static enum StatusCode {
		STATUSOK,
		STATUSMINORERROR,
		STATUSMAJORERROR,
		STATUSFATALERROR;
	};
	
}
