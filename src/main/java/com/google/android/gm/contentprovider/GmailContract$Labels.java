package com.google.android.gm.contentprovider;

import android.net.Uri;

public final class GmailContract$Labels {
    // MIME type of a list of labels
    public static final String a = "vnd.android.cursor.dir/vnd.com.google.android"
            + ".gm.label";

    // MIME type of a single label
    public static final String b = "vnd.android.cursor.item/vnd.com.google.android"
            + ".gm.label";

    // Content URI of the labels of the given account
    public static Uri a(String account) {
	return Uri.parse("content://" + GmailContract.b + "/" + account
                + "/labels");
    }

    // Column names of the labels cursor
    public static final String d = "name";

    public static final String c = "canonicalName";

    public static final String e = "numConversations";

    public static final String f = "numUnreadConversations";

    public static final String g = "text_color";

    public static final String h = "background_color";

    public static final String i = "labelUri";

    /**
     * Only static members are used, so no instance is ever created.
     */
    private GmailContract$Labels() {
    }

}
