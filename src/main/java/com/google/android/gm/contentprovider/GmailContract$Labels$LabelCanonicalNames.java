/*
 * Holds eight caret-prefixed string constants as canonical label names; the private constructor
 * keeps other classes from creating instances, so only the static fields are meant to be used.
 */
package com.google.android.gm.contentprovider;

// Canonical label names used by Gmail
public final class GmailContract$Labels$LabelCanonicalNames {

    private GmailContract$Labels$LabelCanonicalNames() {
    }

	public static final String a = "^i";

	public static final String b = "^iim";

	public static final String c = "^t";

	public static final String d = "^f";

	public static final String e = "^r";

	public static final String f = "^all";

	public static final String g = "^s";

	public static final String h = "^k";

}
