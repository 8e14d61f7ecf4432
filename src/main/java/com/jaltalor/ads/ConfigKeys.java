/*
 * Holds string constants, each produced by StringDecoder.decode during class initialization and
 * then fixed for the life of the process. ConfigManager.onAdStateChanged compares event names
 * against KEY_K and KEY_L to decide when to hide the floating view. It passes KEY_Z to FloatingX
 * to find that view.
 */
package com.jaltalor.ads;

import com.StringDecoder;

public class ConfigKeys {
  /**
   * Static finals are initialized in declaration order the first time the class is used, so an
   * exception from any decode call here makes the whole class fail to initialize.
   */
  public static final String KEY_A = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_B = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_C = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_D = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_E = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_F = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_G = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_H = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_I = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_J = StringDecoder.decode(new byte[] {}, "");
  /**
   * Together with KEY_L, an event name that hides the floating view in onAdStateChanged, but only
   * when the event's paramType is 1.
   */
  public static final String KEY_K = StringDecoder.decode(new byte[] {}, "");
  /**
   * Checked by onAdStateChanged alongside KEY_K with the same rule: a match hides the floating
   * view only for paramType 1.
   */
  public static final String KEY_L = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_M = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_N = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_O = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_P = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_Q = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_R = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_S = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_T = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_U = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_V = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_W = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_X = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_Y = StringDecoder.decode(new byte[] {}, "");
  /**
   * Passed to FloatingX.isInstalled and FloatingX.control, so it must match the name under which
   * the floating view was installed or onAdStateChanged never touches it.
   */
  public static final String KEY_Z = StringDecoder.decode(new byte[] {}, "");
  public static final String KEY_AA = StringDecoder.decode(new byte[] {}, "");
}
