// Stand-in for the FloatingX library's entry point, under the name the app calls: installs a
// float by its tag, tells whether a tag is installed and hands out its control.
package com.petterp.floatingx;

import java.util.HashMap;
import java.util.Map;

public class oQoOQOo_2 {
    private static final Map<String, FxControl> controls = new HashMap<>();

    /** Installs the float; one installed before under the same tag is removed. */
    public static FxControl oQoOQOo(com.petterp.floatingx.assist.oQoOQOo.oQoOQOo_2 config) {
        FxControl old = controls.remove(config.tag);
        if (old != null) {
            old.cancel();
        }
        FxControl control = new FxControl(config);
        controls.put(config.tag, control);
        return control;
    }

    public static boolean o00QO0O(String tag) {
        return controls.containsKey(tag);
    }

    public static FxControl oQoOQOo(String tag) {
        return controls.get(tag);
    }
}
