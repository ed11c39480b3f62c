/*
 * Names the Gmail package, which also serves as the provider authority, and its read permission.
 * One package-manager lookup then checks that the installed app both declares that permission
 * below signature level and guards its provider with it. Callers can run the check before querying
 * label URIs built from the authority.
 */
package com.google.android.gm.contentprovider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.text.TextUtils;

public final class GmailContract {

    private GmailContract() {
    }

    // Gmail package name, also the authority of its content provider
    public static final String b = "com.google.android.gm";
    // Permission that guards read access to the Gmail content provider
    public static final String a = "com.google.android.gm.permission"
            + ".READ_CONTENT_PROVIDER";

    // True if Gmail declares the read permission below signature level and its provider is guarded by it
    public static boolean a(Context context) {
        try {
            // Both flags are requested in one call because packageInfo.permissions and
            // packageInfo.providers stay null unless asked for; an uninstalled package throws
            // NameNotFoundException instead.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(b,
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS);

            boolean foundPermission = false;
            if (packageInfo.permissions != null) {
                for (PermissionInfo permissionInfo : packageInfo.permissions) {
                    // Protection levels compare as numbers: normal (0) and dangerous (1) pass and
                    // signature (2) fails, so the permission does not have to be limited to apps
                    // signed like Gmail.
                    if ((a.equals(permissionInfo.name))
                            && (permissionInfo.protectionLevel < PermissionInfo.PROTECTION_SIGNATURE)) {
                        foundPermission = true;
                        break;
                    }
                }
            }

            if (foundPermission) {
                if (packageInfo.providers != null) {
                    for (ProviderInfo providerInfo : packageInfo.providers) {
                        // The permission alone is not enough: some provider with the Gmail
                        // authority must also name it as its read permission, and a provider with
                        // no read permission does not match.
                        if (b.equals(providerInfo.authority)
                                && (TextUtils.equals(a,
                                        providerInfo.readPermission))) {
                            return true;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        // Reached when the permission is missing or at signature level, when no provider matches,
        // or when either array is null.
        return false;
    }
}
