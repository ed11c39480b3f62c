/*
 * Holds the app-specific C2D_MESSAGE permission name, prefixed with the app package.
 */
package com.quaretec.messi;

public final class Manifest$permission {
        public static final String C2D_MESSAGE="com.quaretec.messi.permission.C2D_MESSAGE";
    }
