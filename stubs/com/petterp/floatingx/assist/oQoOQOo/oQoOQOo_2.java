// Stand-in for the FloatingX library's float config and its builder, under the names the app
// calls. Offsets (px) and border margins (dp) go top, right, bottom, left.
package com.petterp.floatingx.assist.oQoOQOo;

import android.content.Context;

import com.petterp.floatingx.assist.FxGravity;

public class oQoOQOo_2 {
    public Context context;
    public String tag;
    public boolean log;
    public FxGravity gravity = FxGravity.RIGHT_OR_TOP;
    public int[] offsets = new int[4];
    public int layoutId;
    public boolean border;
    public float[] borderMargins = new float[4];

    /** A new builder. */
    public static oQoOQOo_2 QoO00Q() {
        return new oQoOQOo_2();
    }

    public oQoOQOo_2 oQoOQOo(Context context) {
        this.context = context;
        return this;
    }

    public oQoOQOo_2 oQoOQOo(String tag) {
        this.tag = tag;
        return this;
    }

    /** Logs where the float is shown. */
    public oQoOQOo_2 oQoOQOo(boolean log) {
        this.log = log;
        return this;
    }

    public oQoOQOo_2 oQoOQOo(FxGravity gravity) {
        this.gravity = gravity;
        return this;
    }

    public oQoOQOo_2 o00QO0O(int top, int right, int bottom, int left) {
        offsets = new int[] {top, right, bottom, left};
        return this;
    }

    public oQoOQOo_2 oQoOQOo(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    /** Keeps the float inside the border margins. */
    public oQoOQOo_2 Qo0oOO0() {
        border = true;
        return this;
    }

    public oQoOQOo_2 oQoOQOo(float top, float right, float bottom, float left) {
        borderMargins = new float[] {top, right, bottom, left};
        return this;
    }

    /** Builds the config. */
    public oQoOQOo_2 o00QO0O() {
        return this;
    }
}
