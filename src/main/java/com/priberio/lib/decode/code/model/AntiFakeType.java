/*
 * Maps each anti-fake mode to the string code in its public value field, with NULL holding an
 * empty string.
 */
package com.priberio.lib.decode.code.model;

public enum AntiFakeType {

    NULL(""),
    SCAN("0"),
    CHECK_1("1"),
    CHECK_2("2"),
    CHECK_3("3"),
    CHECK_4("4");
    public String value;

    AntiFakeType(String value) {
        this.value = value;
    }
}
