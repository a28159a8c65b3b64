/*
 * Holds a custom permission name string as a compile-time constant.
 */
package com.pelretor.SHTCMobile;

/** @hide */
public final class Manifest {
	
	public final static class permission {
		public final static String
			SHTCMobile = "getui.permission.GetuiService.com.pelretor.SHTCMobile";
	}
}
