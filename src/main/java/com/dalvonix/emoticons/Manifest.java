package com.dalvonix.emoticons;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name carries the com.dalvonix.gemoticons prefix, the same one as DB_PATH, not
         * this Java package.
         */
        public static final String C2D_MESSAGE="com.dalvonix.gemoticons.permission.C2D_MESSAGE";
    }
}
