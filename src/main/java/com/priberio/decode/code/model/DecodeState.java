/*
 * Maps the decode-state text found in a scanned code to constants. getDecodeState scans every
 * constant in declaration order and returns the first whose value matches exactly, or null when
 * none does.
 */
package com.priberio.decode.code.model;

public enum DecodeState {
    SUCCESS_0("0"),
    FAIL("1"),
    TOOBIG("2"),
    SUCCESS_6("6"),
    CODECOPY("9"),
    MODELERROR_01("10"),
    MODELERROR_02("11");

    private String value;

    DecodeState(String value) {
        this.value = value;
    }

    public static DecodeState getDecodeState(String decodeState) {
        DecodeState[] codes = DecodeState.values();
        for (DecodeState code : codes) {
            // A null argument throws NullPointerException, since equals is called on it; matching
            // is exact, so "06" or " 0" find nothing.
            if (decodeState.equals(code.getValue())) {
                return code;
            }
        }

        return null;
    }

    public String getValue() {
        return value;
    }
}
