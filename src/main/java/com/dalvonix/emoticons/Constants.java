package com.dalvonix.emoticons;

public interface Constants {

    public static final String DB_NAME           = "emoticons.db";
    /**
     * Absolute directory whose package segment is com.dalvonix.gemoticons, not this Java package.
     */
    public static final String DB_PATH           = "/data/data/com.dalvonix.gemoticons/databases/";
    public static final String EMOTICONS         = "emoticons";
}
