// Stand-in for the app's string decoder: it decodes nothing. Each hidden string becomes the
// caller's file name and line (e.g. "ConfigKeys.java:12"), so strings hidden at different
// places stay different, as they were.
package com;

public class StringDecoder {
  public static String decode(byte[] data, String key) {
    StackTraceElement caller = new Throwable().getStackTrace()[1];
    return caller.getFileName() + ":" + caller.getLineNumber();
  }
}
