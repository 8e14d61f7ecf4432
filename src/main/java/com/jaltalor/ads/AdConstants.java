package com.jaltalor.ads;

public class AdConstants {
    /** The two fixed placement ids of the T group. */
    public static final String intervalKey = "t-banner-1";
    public static final String readyKey = "t-banner-2";
}
