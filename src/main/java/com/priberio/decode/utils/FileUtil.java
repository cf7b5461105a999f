/*
 * Makes sure a folder and a file in it exist, and returns null on any failure instead of throwing.
 */
package com.priberio.decode.utils;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 在 dir 目录（不存在时创建）下创建文件 name，已存在时直接返回；创建失败返回 null
     */
    public static File createFile(String dir, String name) {
        File folder = new File(dir);
        // A missing folder that cannot be created ends with null before any file is tried.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name);
        try {
            // An existing file is returned as is; createNewFile returning false or throwing both
            // give null.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
