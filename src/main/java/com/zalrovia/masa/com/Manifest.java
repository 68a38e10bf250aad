/*
 * Exposes the app-specific C2D_MESSAGE permission name as a string constant.
 */
package com.zalrovia.masa.com;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalrovia.masa.com.permission.C2D_MESSAGE";
    }
}
