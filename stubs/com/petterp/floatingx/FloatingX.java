// Stand-in for the FloatingX library's entry point, the members the app calls: installs a float
// by its tag, tells whether a tag is installed and hands out its control.
package com.petterp.floatingx;

import com.petterp.floatingx.assist.helper.AppHelper;

import java.util.HashMap;
import java.util.Map;

public class FloatingX {
    private static final Map<String, FxControl> controls = new HashMap<>();

    /** Installs the float; one installed before under the same tag is removed. */
    public static FxControl install(AppHelper helper) {
        FxControl old = controls.remove(helper.tag);
        if (old != null) {
            old.cancel();
        }
        FxControl control = new FxControl(helper);
        controls.put(helper.tag, control);
        return control;
    }

    public static boolean isInstalled(String tag) {
        return controls.containsKey(tag);
    }

    public static FxControl control(String tag) {
        return controls.get(tag);
    }
}
