/*
 * Grid cell for one web app. setData loads the icon with Glide, showing a placeholder while it
 * loads and a fallback if the load fails, sets the translated name and wires two gestures. A tap
 * looks through the hosting activity's fragments and asks each WorkstationFragment to open the
 * app. A long press shows a QMUI list popup anchored on the icon, with a manual entry and a
 * version line. Choosing the first entry starts WebappManualActivity when the host is
 * MainActivity, and any choice dismisses the popup kept in the popup field.
 */
package com.priberio.baselib.ui.widget.customs;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.priberio.baselib.R;
import com.priberio.baselib.enteties.WebappInfo;
import com.priberio.baselib.managers.InternationalManager;
import com.priberio.baselib.ui.activities.MainActivity;
import com.priberio.baselib.ui.activities.WebappManualActivity;
import com.priberio.baselib.ui.fragments.WorkstationFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebappItemLayout extends LinearLayout {

    private ImageView iconView;
    private TextView nameView;
    private QMUIPopup popup;

    public WebappItemLayout(Context context) {
        this(context, null);
    }

    public WebappItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebappItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_webapp_item, this, true);
        iconView = findViewById(R.id.iv_webapp_icon);
        nameView = findViewById(R.id.tv_webapp_name);
    }

    public void setData(final WebappInfo bean) {

        // The Glide request is bound to this view's context; the placeholder shows while the icon
        // loads, and the error drawable replaces it if the load fails.
        Glide.with(getContext()).load(bean.getAppIcon())
                .placeholder(R.drawable.ic_webapp_icon_placeholder)
                .error(R.drawable.ic_webapp_icon_error)
                .into(iconView);

        String appName = bean.getAppName();
        // Only the displayed name is translated; the untranslated name is what gets passed to the
        // manual screen.
        String appNameI18n = InternationalManager.getInstance().translate(appName);
        nameView.setText(appNameI18n);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                // The tap does nothing unless the view's context is itself an AppCompatActivity.
                if (context instanceof AppCompatActivity) {
                    List<Fragment> fragments = ((AppCompatActivity) context).getSupportFragmentManager().getFragments();
                    if (fragments.size() > 0) {
                        // Every WorkstationFragment in this manager's list receives openWebapp, so
                        // two such fragments would both open the app.
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof WorkstationFragment) {
                                ((WorkstationFragment) fragment).openWebapp(bean);
                            }
                        }
                    }
                }
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupMenu(iconView, bean);
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });

    }

    /**
     * A new popup is built on every long press and stored in popup, so the item listener dismisses
     * the most recent one.
     */
    private void showPopupMenu(View view, WebappInfo bean) {
        final String appId = bean.getAppId();
        final String appName = bean.getAppName();
        final String appVersion = bean.getAppVersion();
        List<String> list = new ArrayList<>();
        // The list has two entries: index 0 opens the manual, and index 1 only displays the
        // version and closes the popup.
        String[] menus = new String[]{"功能介绍", "版本:" + appVersion};
        Collections.addAll(list, menus);
        ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_list_item, list);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1, the version line, has no action beyond the dismiss below.
                if (position == 0) {
                    startManual(view, appId, appName);
                }
                // popup is assigned when the popup is built below, so it is already set by the
                // time an item can be clicked.
                if (popup != null) {
                    popup.dismiss();
                }
            }
        };
        // The width of 150 dp, the maximum height of 300 dp and the 5 dp vertical offset are
        // converted to pixels for the screen density.
        popup = QMUIPopups.listPopup(
                getContext(),
                QMUIDisplayHelper.dp2px(getContext(), 150),
                QMUIDisplayHelper.dp2px(getContext(), 300),
                listAdapter,
                itemClickListener)
                .animStyle(4)
                .preferredDirection(0)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 5))
                .skinManager(QMUISkinManager.defaultInstance(getContext()))
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                })
                .show(view);

    }

    private void startManual(View view, String appId, String appName) {
        Context context = view.getContext();
        // The manual opens only when the view's context is MainActivity; any other host ignores
        // the choice.
        if (context instanceof MainActivity) {
            Intent intent = new Intent(context, WebappManualActivity.class);
            // WebappManualActivity must read these extras under the keys "WEBAPP_ID" and
            // "WEBAPP_NAME".
            intent.putExtra("WEBAPP_ID", appId);
            intent.putExtra("WEBAPP_NAME", appName);
            ((MainActivity) context).startActivity(intent);
        }
    }
}
