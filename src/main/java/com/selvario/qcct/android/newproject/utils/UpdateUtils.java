/*
 * Declares a utility class that has no members.
 */
package com.selvario.qcct.android.newproject.utils;

public class UpdateUtils {
}
