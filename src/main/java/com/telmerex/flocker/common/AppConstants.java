/*
 * Build version numbers, parsed from strings when the interface initializes; "05" parses as 5.
 */
package com.telmerex.flocker.common;

public interface AppConstants {

	 final int buildMajor = Integer.parseInt("9");
     
     final int buildMinor = Integer.parseInt("439");
     
     final int buildRevision = Integer.parseInt("05");
}
