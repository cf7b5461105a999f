/*
 * Loads the native library testJNI1 on class initialization and exposes one native method.
 */
package com.ixletra.lib.so;

public class TestJNI1 {

    static {
        System.loadLibrary("testJNI1");
    }

    public native static String stringFromJNIPDA(int first, int second, int third, int fourth, int fifth, byte[] data);

}
