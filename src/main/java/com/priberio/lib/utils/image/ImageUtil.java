/*
 * Declares an empty public class with no fields or methods.
 */
package com.priberio.lib.utils.image;

public class ImageUtil {
}
