/*
 * Opens the EXIF metadata of a photo file through Android's ExifInterface, and any IOException
 * from the constructor passes straight to the caller.
 */
package com.selvario.qcct.android.newproject.utils;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public abstract class ExifReader {
    public static ExifInterface readExif(File photoFile) throws IOException {
        return new ExifInterface(photoFile);
    }
}
