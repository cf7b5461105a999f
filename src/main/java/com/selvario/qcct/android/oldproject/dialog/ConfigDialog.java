/*
 * Dialog with two modes, chosen by constructor. The two-argument form shows a confirm/cancel panel
 * when type is 0, and the three-argument form shows a spinner of server addresses parsed from a
 * JSON string array. Both inflate the same layout and size the window to 90% of screen width,
 * centred on a transparent background. In address mode, choosing an entry saves it as the current
 * address in shared preferences and saves the list back as JSON, reordered so that the chosen
 * entry comes first.
 */
package com.selvario.qcct.android.oldproject.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvario.qcct.android.R;
import com.priberio.lib.utils.log.LogUtil;
import com.selvario.qcct.android.newproject.utils.SPUtils;
import com.selvario.qcct.android.oldproject.adapter.ConfigAdapter;
import com.selvario.qcct.android.oldproject.net.IpConfig;

import java.util.List;

public class ConfigDialog extends Dialog {
    /**
     * 0 selects the confirm panel in initBackView. The URL constructor stores this value but never
     * checks it.
     */
    private int type = 0;
    private LinearLayout backLayout;
    private LinearLayout changeUrlLayout;
    private TextView okView;
    private TextView cancelView;
    private OnDialogClickListener listener;
    private Context context;

    public ConfigDialog(@NonNull Context context, int type) {
        super(context);
        this.type = type;
        this.context = context;
        initBackView();
    }

    private void initBackView() {
        View view = LayoutInflater.from(context).inflate(R.layout.config_dialog, null);
        setContentView(view);
        setDialogWindow();
        // Any type other than 0 leaves both panels at their layout visibility and wires no
        // buttons.
        if (type == 0) {
            backLayout = (LinearLayout) view.findViewById(R.id.config_dialog_back_app);
            backLayout.setVisibility(View.VISIBLE);
            cancelView = view.findViewById(R.id.dialog_config_cancel);
            okView = view.findViewById(R.id.dialog_config_ok);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfigDialog.this.dismiss();
                    // The listener is optional. With none set, both buttons only dismiss the
                    // dialog.
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfigDialog.this.dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
    }

    public ConfigDialog(@NonNull Context context, int type, String url) {
        super(context);
        this.type = type;
        this.context = context;
        initChangeUrlView(url);
    }


    private void initChangeUrlView(String items) {
        View view = LayoutInflater.from(context).inflate(R.layout.config_dialog, null);
        setContentView(view);
        setDialogWindow();
        changeUrlLayout = (LinearLayout) view.findViewById(R.id.config_dialog_change_url);
        changeUrlLayout.setVisibility(View.VISIBLE);
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
        // The current address comes from the "IpConfig" preference and falls back to
        // IpConfig.baseUrl when it is absent.
        String url = SPUtils.getInstance().getString("IpConfig", IpConfig.baseUrl);
        LogUtil.debug("ConfigDialog", "ipconfig的值: " + url);
        Gson gson = new Gson();
        // items must be a JSON array of strings, for example ["a","b"], which becomes the
        // adapter's list and the list reordered below.
        List<String> urls = gson.fromJson(items, new TypeToken<List<String>>() {
        }.getType());
        spinner.setAdapter(new ConfigAdapter(context, urls));
        // The loop does not break, so with duplicate entries the last match is selected. With no
        // match, the spinner keeps its default position.
        for (int i = 0; i < urls.size(); i++) {
            if (url.equals(urls.get(i))) {
                LogUtil.debug("ConfigDialog", "对比得到的值 " + i);
                spinner.setSelection(i, true);//默认选中项
            }
        }
        // Scratch holder that the listener reuses to exchange two entries of urls.
        String[] swap = {"", ""};

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // ip is read before the exchange, so it is the entry the user picked.
                String ip = parent.getItemAtPosition(position).toString();
                //点第一个ip不交换位置，点其他的都与第一个交换值，第一个就是要选中的值
                swap[0] = urls.get(0);
                // Example: with [A, B, C] and position 2, urls becomes [C, B, A], so the chosen
                // entry is first in the saved JSON. Position 0 exchanges the entry with itself and
                // leaves the list unchanged.
                swap[1] = urls.get(position);
                urls.set(position, swap[0]);
                urls.set(0, swap[1]);
                // "IpConfig" holds the chosen address and "IpConfigJson" holds the reordered list.
                // Both are rewritten on every selection.
                SPUtils.getInstance().putString("IpConfig", ip);
                Gson gson = new Gson();
                String str = gson.toJson(urls);
                SPUtils.getInstance().putString("IpConfigJson", str);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Width is 90% of the screen, truncated; for example, 1080 px gives 972 px.
     */
    private void setDialogWindow() {
        Window window = getWindow();
        ColorDrawable background = new ColorDrawable(0);
        //设置背景透明，去除原生背景
        window.setBackgroundDrawable(background);
        WindowManager.LayoutParams attributes = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        attributes.width = (int) (width * 0.90);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * onConfirm comes from the OK button and onCancel from the cancel button, both after the
     * dialog has been dismissed.
     */
    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }
}
