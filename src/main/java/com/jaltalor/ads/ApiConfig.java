package com.jaltalor.ads;

public class ApiConfig {
    /** The config and event server: the setting "jaltalor.server", this machine by default. */
    private static final String SERVER = System.getProperty("jaltalor.server", "http://localhost:18931");
    public static final String CONFIG_URL = SERVER + "/config";
    public static final String EVENT_URL = SERVER + "/event";
    /** Apps whose id starts with this go on with their defaults when no config comes. */
    public static final String APP_ID_PREFIX = "com.jaltalor.";
}
