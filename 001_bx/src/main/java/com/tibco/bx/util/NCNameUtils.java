package com.tibco.bx.util;

import org.eclipse.emf.common.util.URI;

/**
 * Utility class that makes artifact paths and names valid NCNames.
 * 
 */
public class NCNameUtils {

	public static String getProcessPackageQName(String strProcessName) {
		// process name = Processes.x.y.process;

		String strProcessPackageQName = strProcessName;

		// fix the process name

		// reverse the URI encoded name
		strProcessPackageQName = makeFilePathNCNameCompliant(strProcessPackageQName);

		// remove the process suffix
		int nProcessPackageQNameLength = strProcessPackageQName.length();
		// The suffix is matched without its dot, and one more character is cut as the separator,
		// e.g. "a/b.process" becomes "a/b".
		if (strProcessPackageQName.endsWith("process")) {
			strProcessPackageQName = strProcessPackageQName.substring(0, nProcessPackageQNameLength - "process".length()
					- 1);
		} else if (strProcessPackageQName.endsWith("orchestration")) {
			strProcessPackageQName = strProcessPackageQName.substring(0, nProcessPackageQNameLength
					- "orchestration".length() - 1);
		}

		// Slashes become dots only when the path starts with a slash.
		if (strProcessPackageQName.startsWith("/")) {
			// trim the first slash to protect against the case such as file path URI: /x/y
			strProcessPackageQName = strProcessPackageQName.substring(1);
			// convert file path separator to process package separator
			strProcessPackageQName = strProcessPackageQName.replace("/", ".");
		}
		
		if (strProcessPackageQName.startsWith("Processes")) {
			// Drops "Processes" and the one separator after it, e.g. "Processes.x.y" becomes
			// "x.y".
			strProcessPackageQName = strProcessPackageQName.substring("Processes".length()+1);
		}

		return strProcessPackageQName;
	}

	/**
	 * Makes each segment of a file path NCName-compliant. Segments starting
	 * with a dot and ".xsd" file names are kept as they are.
	 */
	public static String makeFilePathNCNameCompliant(String filePath) {
		return makeNCNameCompliant(filePath, true);
	}

	private static String makeNCNameCompliant(String filePath, boolean isFilePath) {
		// A null path is returned as null.
		if (filePath != null) {
			String ncName = "";
			URI fileURI = URI.createFileURI(filePath);
			if (fileURI.isRelative()) {
				// keep a leading slash
				if (filePath.startsWith("/")) {
					ncName = "/";
				}
			} else {
				String device = fileURI.device();
				if (device != null) {
					ncName = device + "/";
				} else {
					ncName = "/";
				}
			}
			String[] segs = fileURI.segments();
			for (int i = 0; i < segs.length; i++) {
				// Segments are decoded before mangling, so escaped characters are checked in
				// decoded form.
				String seg = URI.decode(segs[i]);

				if (seg.startsWith(".")) {
					if (i == segs.length - 1) {
						ncName += seg;
					} else {
						ncName += seg + "/";
					}
				} else {
					if (i == segs.length - 1) {
						if (isFilePath) {
							// don't mangle ".xsd" into T_xsd
							int l = seg.lastIndexOf(".");
							if (l != -1) {
								String name = seg.substring(0, l);
								String ext = seg.substring(l);
								if (ext.equals(".xsd")) {
									// don't mangle schema filenames
									ncName += name + ext;
								} else {
									ncName += mangleActivityName(specialProcess(name))+ ext;
								}
							} else {
								ncName += mangleActivityName(specialProcess(seg));
							}
						} else {
							// skip an empty last segment
							if (!seg.equals("")) {
								ncName += mangleActivityName(specialProcess(seg));
							}
						}
					} else {
						// mangle all middle segs
						ncName += mangleActivityName(specialProcess(seg)) + "/";
					}
				}
			}
			return ncName;
		} else {
			return filePath;
		}
	}

	private static String specialProcess(String name) {
		// prefix names starting with a digit and replace dots with underscores
		String ncName = name;
		// Expects a non-empty name. Example: "1st step.v2" becomes "T1st-step.v2", then
		// "T1st-step_v2".
		if (Character.isDigit(ncName.charAt(0))) {
			ncName = "T" + ncName;
		}

		return mangleActivityName(ncName).replace(".", "_");
	}

	public static String mangleActivityName(String s) {
		// Spaces become hyphens before invalid characters are dropped, so they survive as
		// separators.
		String obviousReplacement = s.trim().replace(' ', '-');
		return makeValidName(obviousReplacement);
	}

	//
	// P R O C E S S N A M E M A N G L I N G
	//
	public static boolean isNameStartChar(char c) {
		// ASCII letters, underscore, Latin-1 letters and every character above 0xFF
		if (c >= 'A' && c <= 'Z') {
			return true;
		} else if (c >= 'a' && c <= 'z') {
			return true;
		} else if (c == '_') {
			return true;
		} else if (c >= 0xc0 && c <= 0xd6) {
			return true;
		} else if (c >= 0xd8 && c <= 0xf6) {
			return true;
		} else if (c >= 0xf8 && c <= 0xff) {
			return true;
		} else if (c > 0xff) {
			return true;
		}
		return false;
	}

	public static boolean isNameChar(char c, boolean isNamespace) {
		if (isNameStartChar(c)) {
			return true;
		} else if (c >= '0' && c <= '9') {
			return true;
		} else if (c == '-') {
			return true;
		} else if (c == '.') {
			return true;
		} else if (isNamespace && c == '/') {
			// Namespaces also allow '/' and ':'.
			return true;
		} else if (isNamespace && c == ':') {
			return true;
		}
		return false;
	}

	public static String makeValidName(String obviousReplacement, boolean isNamespace) {
		// Characters before the first valid start character are dropped, and any later invalid
		// characters are dropped too, e.g. "9-a$b" becomes "ab". If nothing survives, the call
		// retries with a leading "_", which is always a start character, e.g. "123" becomes
		// "_123". That retry always uses the non-namespace rules.
		StringBuffer name = new StringBuffer();
		boolean firstFound = false;
		for (int i = 0; i < obviousReplacement.length(); i++) {
			if (!firstFound) {
				if (isNameStartChar(obviousReplacement.charAt(i))) {
					name.append(obviousReplacement.charAt(i));
					firstFound = true;
				}
			} else {
				if (isNameChar(obviousReplacement.charAt(i), isNamespace)) {
					name.append(obviousReplacement.charAt(i));
				}
			}
		}
		if (name.length() == 0) {
			return makeValidName("_" + obviousReplacement);
		} else {
			return name.toString();
		}
	}
	
	public static String makeValidName(String obviousReplacement) {
		return makeValidName(obviousReplacement, false);
	}

}
