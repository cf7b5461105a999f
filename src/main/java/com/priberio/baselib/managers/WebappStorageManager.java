/*
 * Gives each web app its own folder for text files, at webappStoragePath/domain/userId/appId,
 * where domain is the host part of the user API base URL. Reading, saving and deleting each
 * resolve the name inside that folder and refuse any path whose canonical form falls outside it.
 * Each returns a Result with a success flag and a message instead of throwing.
 */
package com.priberio.baselib.managers;

import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.Constants;
import com.priberio.baselib.enteties.User;
import com.priberio.baselib.network.RetrofitManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class WebappStorageManager {

    private static WebappStorageManager instance;

    private WebappStorageManager() {

    }

    public static WebappStorageManager getInstance(){
        if(instance == null) {
            synchronized (WebappStorageManager.class) {
                if (instance == null) {
                    instance = new WebappStorageManager();
                }
            }
        }
        return instance;
    }

    private File getStorageDir(String appId){
        User user = BaseLibReference.getInstance().getUser();
        if (user == null) {
            return null;
        }
        String userApiBaseUrl = RetrofitManager.getInstance().getUserApiBaseUrl();
        String domainUrl = userApiBaseUrl.substring(userApiBaseUrl.indexOf("//") + 2);
        String domain = domainUrl.substring(0, domainUrl.indexOf('/'));
        String userPath = Constants.webappStoragePath + File.separator + domain + File.separator + user.getUserId();
        String storagePath = userPath + File.separator + appId;
        File storageFile = new File(storagePath);
        if (!isInside(new File(userPath), storageFile)) {
            return null;
        }
        if (!storageFile.exists()) {
            boolean isSuccess = storageFile.mkdirs();
            if (!isSuccess) {
                return null;
            }
        }
        return storageFile;
    }

    /**
     * The trailing separator stops a sibling such as base2 from matching base, and the base itself
     * does not count as inside. Canonical paths resolve ".." and symbolic links, and an
     * IOException counts as outside.
     */
    private boolean isInside(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public Result deleteFile(String appId, String fileName) {
        try {
            File storageFolder = getStorageDir(appId);
            if (storageFolder == null) {
                return new Result(false, "删除失败");
            }
            // A name with subfolders passes as long as it stays inside, but those subfolders are
            // not created here.
            File file = new File(storageFolder, fileName);
            if (!isInside(storageFolder, file)) {
                return new Result(false, "删除失败");
            }
            if (file.exists()){
                boolean isSuccess = file.delete();
                return new Result(isSuccess, isSuccess ? "删除成功" : "删除失败");
            }
            return new Result(false, "文件不存在");
        } catch (Exception e) {
            e.printStackTrace();
            return new Result(false, "删除失败");
        }
    }

    /**
     * A missing file is created first; append decides between adding to the end and replacing the
     * content. getBytes encodes with the platform default charset, the same charset readFile
     * decodes with.
     */
    public Result saveFile(String appId, String fileName, String content, boolean append) {
        try {
            File storageFolder = getStorageDir(appId);
            if (storageFolder == null) {
                return new Result(false, "创建存储文件夹失败");
            }
            File file = new File(storageFolder, fileName);
            if (!isInside(storageFolder, file)) {
                return new Result(false, "存储失败");
            }
            boolean isCreateSuccess = true;
            if (!file.exists()) {
                isCreateSuccess = file.createNewFile();
            }
            if (isCreateSuccess) {
                FileOutputStream fos = new FileOutputStream(file, append);
                fos.write(content.getBytes());
                fos.flush();
                fos.close();
                return new Result(true, "存储成功");
            }
            return new Result(false, "创建存储文件失败");
        } catch (Exception e) {
            e.printStackTrace();
            return new Result(false, "存储失败");
        }
    }

    /**
     * On success the message carries the whole file content rather than a status text.
     */
    public Result readFile(String appId, String fileName) {
        try {
            File storageFolder = getStorageDir(appId);
            if (storageFolder == null) {
                return new Result(false, "获取文件夹失败");
            }
            File file = new File(storageFolder, fileName);
            if (!isInside(storageFolder, file)) {
                return new Result(false, "加载失败");
            }
            if (!file.exists()) {
                return new Result(false, "文件不存在");
            }
            FileInputStream fis = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = br.read(buf)) != -1) {
                // Characters are copied as read, so line breaks come back exactly as stored.
                sb.append(buf, 0, n);
            }
            br.close();
            fis.close();
            return new Result(true, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return new Result(false, "加载失败");
        }
    }

    /**
     * An inner, non-static class, so each Result is bound to the manager singleton; message holds
     * either a status text or, from readFile, the file content.
     */
    public class Result {

        boolean success;
        String message;

        public Result(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
