/*
 * Parses a dotted version of up to four parts and orders versions. The first three parts are held
 * as integers and the fourth as a string, and any part not given stays null.
 */
package com.tibco.bx.util;

import java.util.StringTokenizer;

public class OSGIVersion implements Comparable<OSGIVersion> {
	private final Object[] VER_PARTS = new Object[4];

	public OSGIVersion(String versionStr) {
		StringTokenizer st = new StringTokenizer(versionStr.trim(),".");
		if (st.countTokens() > 4) throw new IllegalArgumentException("Invalid version string");
		int iter = 0;
		while (st.hasMoreElements()) {
			if (iter < 3) {
				// Integer.valueOf throws NumberFormatException when one of the first three parts
				// is not a decimal number.
				this.VER_PARTS[iter] = Integer.valueOf(st.nextToken());
			} else {
				this.VER_PARTS[iter] = String.valueOf(st.nextToken());
			}
			iter++;
		}
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof OSGIVersion) {
			OSGIVersion other = (OSGIVersion)obj;
			for (int iter =0; iter < VER_PARTS.length; iter++) {
				// Only parts set in this version are compared, so "1.2" equals "1.2.3", while
				// "1.2.3" does not equal "1.2" because its third part meets a null.
				if (VER_PARTS[iter] == null) {
					// parts missing in this version are not compared
				} else if (!VER_PARTS[iter].equals(other.VER_PARTS[iter])) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	private boolean isGreaterThan(OSGIVersion other) {
		for (int iter =0; iter < VER_PARTS.length; iter++) {
			if (VER_PARTS[iter] == null) {
				// parts missing in this version are not compared
			} else if (!VER_PARTS[iter].equals(other.VER_PARTS[iter])) {// this part is set and differs
				// A set part beats a missing one; the integer parts compare numerically and the
				// fourth part lexically, so "1.10" is greater than "1.9".
				if (iter < 3) {
					if (other.VER_PARTS[iter] == null) return true;
					if (((Integer)VER_PARTS[iter]).intValue() > ((Integer)other.VER_PARTS[iter]).intValue()) {
						return true;
					}
					return false;
				} else {
					if (other.VER_PARTS[iter] == null) return true;
					if (((String)VER_PARTS[iter]).compareTo((String)other.VER_PARTS[iter]) > 0) {
						return true;
					}
					return false;
				}
			}
		}
		return true;//they are equal in all parts
	}
	
	public int compareTo(OSGIVersion other) {
		if (equals(other)) {//checked for null
			return 0;
		} else if (isGreaterThan(other)) {
			return 1;
		}
		return -1;
	}
	
}
