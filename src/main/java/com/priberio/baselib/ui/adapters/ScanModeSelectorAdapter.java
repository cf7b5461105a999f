/*
 * Builds the list of scan-mode codes once, in the constructor, and draws each code as a row with
 * an icon and a label. The codes are always kept in the fixed order QCC, QR, BT, whatever order
 * the caller gave, and a code given more than once appears once. QCC is dropped whenever
 * SystemsUtil reports a QCC PDA app that is not a special model, both in the default list and in a
 * list the caller passes.
 */
package com.priberio.baselib.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.baselib.R;
import com.priberio.baselib.utils.SystemsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描模式选择适配器,只包含BT,QCC,QR三种扫描模式
 *
 */
public class ScanModeSelectorAdapter extends BaseAdapter {

    /**
     * Holds only the codes "QCC", "QR" and "BT", so every row drawn by getView matches one of its
     * switch cases.
     */
    private List modes = new ArrayList();

    /**
     * 构造函数
     *
     * @param modes 需要展示的扫描模式
     */
    public ScanModeSelectorAdapter(List modes) {
        if (modes == null) {
            //QCC PDA包且非特殊型号时不显示QCC
            if (SystemsUtil.isQccPdaApp() && !SystemsUtil.isSpecialModel()) {
                this.modes.add("QR");
                this.modes.add("BT");
            } else {
                //默认显示QCC，QR，BT
                this.modes.add("QCC");
                this.modes.add("QR");
                this.modes.add("BT");
            }
        } else {
            //QCC模式仅在非QCC PDA包或特殊型号时显示
            if (modes.contains("QCC") && (!SystemsUtil.isQccPdaApp() || SystemsUtil.isSpecialModel())) {
                this.modes.add("QCC");
            }
            if (modes.contains("QR")) {
                this.modes.add("QR");
            }
            if (modes.contains("BT")) {
                this.modes.add("BT");
            }
        }
    }

    @Override
    public int getCount() {
        return this.modes.size();
    }

    @Override
    public String getItem(int i) {
        return (String) this.modes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String mode = (String) this.modes.get(i);
        // A new row is inflated on every call and the recycled view is not reused; because no
        // parent is given, layout parameters from the root of the row layout are not applied.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_scan_mode_selector, null, false);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        TextView tvText = view.findViewById(R.id.tv_text);
        switch (mode) {
            case "QCC":
                ivIcon.setImageResource(R.drawable.ic_scan_st_code_mode);
                tvText.setText(viewGroup.getContext().getResources().getString(R.string.qccode));
                break;
            case "QR":
                ivIcon.setImageResource(R.drawable.ic_scan_qr_code_mode);
                tvText.setText(viewGroup.getContext().getResources().getString(R.string.qrcode));
                break;
            case "BT":
                ivIcon.setImageResource(R.drawable.ic_scan_bluetooth_mode);
                tvText.setText(viewGroup.getContext().getResources().getString(R.string.bluetooth_scan));
                break;
        }
        return view;
    }
}
