/*
 * Extracts a zip file into a target folder on its own thread, reporting start, percentage
 * progress, finish or error to a ZipProgressUtil.ZipListener. run first totals the uncompressed
 * entry sizes with ZipFile, then streams the archive with ZipInputStream. Bytes written so far
 * become a percentage of that total. zipPath, targetDir and listener must be set before start, and
 * progress starts at 0.
 */
package com.selvario.qcct.android.newproject.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnZipMainThread extends Thread {

    //当前解压进度
    int progress;
    //监听接口对象
     ZipProgressUtil.ZipListener listener;
    //需要解压的文件地址
    String zipPath;
    //解压存放地址
    String targetDir;

    //进度增加时通知监听
    private void  updateProgress(int readSize, ZipProgressUtil.ZipListener listener){
        // Only a strictly higher percentage is reported, so the listener sees each value at most
        // once and never a drop. For example, with 1024-byte reads of a 10,000-byte total, it
        // reports 10, 20, 30 and so on.
        if (readSize > progress) {
            progress = readSize;
            listener.onProgress(progress);
        }
    }

    //获取压缩包中所有的文件大小  即解压后的所有文件的大小
    public  long getZipSize(String zip) {

        // Entries of unknown size report -1 from getSize, which lowers the total, and a zip that
        // cannot be opened gives 0.
        long size = 0;
        Enumeration<? extends ZipEntry> entries;
        ZipFile zipFile;

        try {
            zipFile = new ZipFile(zip);

            entries = zipFile.entries();
            while(entries.hasMoreElements()){
                ZipEntry entry = entries.nextElement();
                size = size + entry.getSize();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    //判断解压出的路径是否仍在解压目录内
    private boolean isInsideTargetDir(File file) throws IOException {
        // The trailing separator stops a sibling such as target-other from matching the prefix
        // target. Canonical paths resolve '..' segments, so an entry named '../x' resolves outside
        // and is rejected.
        String targetPath = new File(targetDir).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(targetPath);
    }

    @Override
    public void run() {
        super.run();
        // Any exception below, such as an entry outside targetDir or a read failure, skips
        // onFinish and ends in onError, which receives no cause.
        try {
            //通知文件开始解压
            listener.onStart();


            //得到文件的大小
            long size  = getZipSize(zipPath);
            System.out.println("====文件的大小=="+size);

            FileInputStream fis = new FileInputStream(zipPath);
            ZipInputStream zis = new ZipInputStream(fis);

            ZipEntry zipEntry = null;
            long t =0;
            // t counts bytes written across all entries, not per entry.
            while ((zipEntry = zis.getNextEntry()) != null) {
                String fileName = zipEntry.getName();
                //判断是否是文件夹
                if (zipEntry.isDirectory()) {
                    // Directory entry names end with a slash, which is dropped before the path is
                    // built.
                    fileName = fileName.substring(0, fileName.length() - 1);
                    File folder = new File(targetDir + File.separator + fileName);
                    if (!isInsideTargetDir(folder)) {
                        throw new IOException("Entry outside target dir: " + zipEntry.getName());
                    }
                    folder.mkdirs();
                } else {
                    //是文件就解压文件
                    File file = new File(targetDir + File.separator + fileName);
                    if (!isInsideTargetDir(file)) {
                        throw new IOException("Entry outside target dir: " + zipEntry.getName());
                    }
                    // The parent folder is created here when no earlier directory entry made it.
                    file.getParentFile().mkdirs();
                    // FileOutputStream truncates an existing file anyway, so a false result here
                    // does not matter.
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    while ((len = zis.read(buffer)) != -1) {
                        t+= len;
                        // For example, t = 5,120 of a size of 10,240 gives 50. A total of 0 makes
                        // this long division throw ArithmeticException, which ends in onError.
                        int a= (int) (t*100/size);
                        updateProgress(a, listener);
                        fos.write(buffer, 0, len);
                        fos.flush();
                    }
                    fos.close();
                }
            }
            //接口通知文件解压完成
            listener.onFinish();

            zis.close();
        } catch (Exception e) {
            //出现异常  提示出现异常
            listener.onError();
        }
    }
}
