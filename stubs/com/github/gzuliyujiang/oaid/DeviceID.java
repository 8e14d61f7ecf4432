// Stand-in for the OAID library's support check, the member the app calls: this device
// supports the OAID.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {
    public static boolean supportedOAID(Context context) {
        return true;
    }
}
