// Stand-in for the OAID library's support check, under the name the app calls: this device
// supports the OAID.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class oQoOQOo_2 {
    public static boolean oQoOQOo(Context context) {
        return true;
    }
}
