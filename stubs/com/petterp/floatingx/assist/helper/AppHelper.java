// Stand-in for the FloatingX library's float config and its builder, the members the app calls.
// Offsets (px) and border margins (dp) are kept left, top, right, bottom.
package com.petterp.floatingx.assist.helper;

import android.content.Context;

import com.petterp.floatingx.assist.FxGravity;

public class AppHelper {
    public Context context;
    public String tag;
    public boolean enableLog;
    public FxGravity gravity = FxGravity.RIGHT_OR_TOP;
    public int[] offsets = new int[4];
    public int layoutId;
    public boolean enableFx;
    public float[] borderMargins = new float[4];

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final AppHelper helper = new AppHelper();

        public Builder setContext(Context context) {
            helper.context = context;
            return this;
        }

        public Builder setTag(String tag) {
            helper.tag = tag;
            return this;
        }

        /** Logs where the float is shown. */
        public Builder setEnableLog(boolean enableLog) {
            helper.enableLog = enableLog;
            return this;
        }

        public Builder setGravity(FxGravity gravity) {
            helper.gravity = gravity;
            return this;
        }

        /** Offsets from the gravity's corner. */
        public Builder setEnableAssistDirection(int top, int bottom, int left, int right) {
            helper.offsets = new int[] {left, top, right, bottom};
            return this;
        }

        public Builder setLayout(int layoutId) {
            helper.layoutId = layoutId;
            return this;
        }

        /** Shows the float over each activity that comes to the front. */
        public Builder enableFx() {
            helper.enableFx = true;
            return this;
        }

        public Builder setBorderMargin(float top, float left, float bottom, float right) {
            helper.borderMargins = new float[] {left, top, right, bottom};
            return this;
        }

        public AppHelper build() {
            return helper;
        }
    }
}
