/*
 * Holds the config server's answer in public fields that start non-null: a code, a validity flag,
 * numbered integer flags under data, and the placement ids under adlist. A section missing from an
 * answer therefore still leaves a usable default object. The id set can be normalised with check
 * and compared as a whole with isEqual.
 */
package com.jaltalor.ads;

import com.alibaba.fastjson.JSON;

/** The config server's answer: the flags and the placement ids. */
public class AdResponse {
    public int code;
    public boolean valid;
    public Data data = new Data();
    public AdSlotIds adlist = new AdSlotIds();

    public static class Data {
        public int c01;
        public int c02;
        public int c03;
        public int c04;
        public int c05;
        public int c09;
        public int c10;
        public int c11;
        public int c13;
        public int c14;
    }

    public static class AdSlotIds {
        public String jl1 = "";
        public String jl2 = "";
        public String zbn1 = "";
        public String zbn2 = "";
        public String ysdt1 = "";
        public String ysdt2 = "";
        public String ysdt3 = "";
        public String qp1 = "";
        public String qp2 = "";
        public String bp1 = "";
        public String bp2 = "";
        public String bp3 = "";
        public String bp4 = "";

        /**
         * Compares two id sets by their JSON text, so every id has to match, empty ones included.
         * A null argument answers false.
         */
        public boolean isEqual(AdSlotIds other) {
            return other != null && toString().equals(other.toString());
        }

        /** Turns missing ids into empty ones. */
        public AdSlotIds check() {
            // Each id is replaced only when null. The method returns this, so it can be chained
            // straight after parsing.
            jl1 = orEmpty(jl1);
            jl2 = orEmpty(jl2);
            zbn1 = orEmpty(zbn1);
            zbn2 = orEmpty(zbn2);
            ysdt1 = orEmpty(ysdt1);
            ysdt2 = orEmpty(ysdt2);
            ysdt3 = orEmpty(ysdt3);
            qp1 = orEmpty(qp1);
            qp2 = orEmpty(qp2);
            bp1 = orEmpty(bp1);
            bp2 = orEmpty(bp2);
            bp3 = orEmpty(bp3);
            bp4 = orEmpty(bp4);
            return this;
        }

        private static String orEmpty(String id) {
            return id == null ? "" : id;
        }

        @Override
        public String toString() {
            // The JSON text of the public id fields. isEqual relies on it, so changing this output
            // changes what counts as equal.
            return JSON.toJSONString(this);
        }
    }
}
