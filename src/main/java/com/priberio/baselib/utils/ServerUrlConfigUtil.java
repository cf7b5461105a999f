package com.priberio.baselib.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.FileIOUtils;
import com.priberio.baselib.BaseLibReference;
import com.priberio.baselib.R;
import com.priberio.baselib.network.RetrofitManager;
import com.priberio.decode.authorization.SDKManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Server addresses set on the device. The file "priberio-server-config" in the app's external
 * files folder holds a JSON object {"managerApiBaseUrl": "...", "userApiBaseUrl": "...",
 * "scanServiceBaseUrl": "..."}; any key may be absent. Without the file the built-in addresses
 * are used.
 */
public class ServerUrlConfigUtil {

    private static final String CONFIG_FILE_NAME = "priberio-server-config";

    /**
     * Applies the addresses of the config file: manager and user servers to RetrofitManager, the
     * scan service to the scan SDK.
     */
    public static void loadServerConfig() {
        // null when there is no external folder, no file or no valid JSON. The built-in addresses
        // then stay.
        JSONObject config = readConfig();
        if (config == null) {
            return;
        }
        // optString gives "" for a missing key, and an empty value leaves the current address.
        String managerUrl = config.optString("managerApiBaseUrl");
        if (!TextUtils.isEmpty(managerUrl)) {
            RetrofitManager.getInstance().resetManagerApiBaseUrl(managerUrl);
        }
        String userUrl = config.optString("userApiBaseUrl");
        if (!TextUtils.isEmpty(userUrl)) {
            RetrofitManager.getInstance().resetUserApiBaseUrl(userUrl);
        }
        String scanServiceUrl = config.optString("scanServiceBaseUrl");
        if (!TextUtils.isEmpty(scanServiceUrl)) {
            SDKManager.getInstance().resetBaseUrl(scanServiceUrl);
        }
    }

    /**
     * 同 showConfigDialog
     */
    public static void showServerUrlMenu(Activity activity) {
        showConfigDialog(activity);
    }

    /**
     * Developer dialog: edits the manager server address, saves it to the config file and
     * applies it at once. An address must start with http:// or https:// and end with "/".
     */
    public static void showConfigDialog(final Activity activity) {
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        // Prefilled with the address in use.
        input.setText(RetrofitManager.getInstance().getManagerApiBaseUrl());
        new AlertDialog.Builder(activity)
                .setTitle("M-Server")
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = input.getText().toString().trim();
                        if (!url.matches("https?://.+/")) {
                            ToastUtil.showShortToast(activity.getString(R.string.SERVER_URL_ERROR));
                            return;
                        }
                        // Saved before it is applied. A save failure is only logged, and the
                        // address is still used for this run.
                        saveManagerUrl(url);
                        RetrofitManager.getInstance().resetManagerApiBaseUrl(url);
                        ToastUtil.showShortToast("M-Server: " + url);
                    }
                })
                .show();
    }

    private static File configFile() {
        File dir = BaseLibReference.getInstance().getContext().getExternalFilesDir(null);
        // null when external storage is not available.
        return dir == null ? null : new File(dir, CONFIG_FILE_NAME);
    }

    private static JSONObject readConfig() {
        File file = configFile();
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return new JSONObject(FileIOUtils.readFile2String(file, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps the other keys of the file.
     */
    private static void saveManagerUrl(String url) {
        File file = configFile();
        if (file == null) {
            return;
        }
        try {
            // The file is read again so other keys survive. A file that is not valid JSON is
            // replaced by one holding only this key.
            JSONObject config = readConfig();
            if (config == null) {
                config = new JSONObject();
            }
            config.put("managerApiBaseUrl", url);
            // FileOutputStream empties the file before writing, and try-with-resources closes it
            // even when the write fails.
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(config.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
