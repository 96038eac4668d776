/*
 * Holds permission name strings as constants in a nested class, so other code can refer to them by
 * field instead of repeating the literal.
 */
package com.norlero.education;

public final class Manifest {
    public final static class permission {
        public final static String JPUSH_MESSAGE = "com.norlero.education.permission.JPUSH_MESSAGE";
        public final static String education = "getui.permission.GetuiService.com.norlero.education";
        public final static String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    }
}
