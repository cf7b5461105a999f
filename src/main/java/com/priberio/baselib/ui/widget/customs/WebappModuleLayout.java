/*
 * Module section made of a title and a grid of WebappItemLayout cells, four to a row. setData
 * appends rows for the apps in a WebappModuleInfo, while updateWebappList clears the container and
 * rebuilds it from a plain list. Both build the grid the same way: each index divisible by four
 * creates a new horizontal row of four equal-width cells, and app i fills cell i % 4 of the
 * current row.
 */
package com.priberio.baselib.ui.widget.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.priberio.baselib.R;
import com.priberio.baselib.enteties.WebappInfo;
import com.priberio.baselib.enteties.WebappModuleInfo;
import com.priberio.baselib.managers.InternationalManager;

import java.util.List;

public class WebappModuleLayout extends LinearLayout {

    private TextView titleView;
    private ViewGroup rowContainer;

    public WebappModuleLayout(Context context) {
        this(context, null);
    }

    public WebappModuleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebappModuleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_webapp_module, this, true);
        titleView = findViewById(R.id.tv_module_title);
        // All rows go into this container, and it only empties when updateWebappList removes them.
        rowContainer = findViewById(R.id.ll_webapp_row_layout);
    }

    /**
     * Adds rows without removing existing ones. updateWebappList clears the container first.
     */
    public void setData(WebappModuleInfo bean) {
        String moduleName = bean.getAppGroupName();

        // getTitleStr later returns this translated text, not the raw group name.
        final String moduleNameI18n = InternationalManager.getInstance().translate(moduleName);
        titleView.setText(moduleNameI18n);

        List<WebappInfo> appInfos = bean.getAppPackageInfoList();
        if (appInfos != null && appInfos.size() > 0) {
            LinearLayout rowLayout = null;
            // four items per row; a new row starts at every fourth item
            for (int i = 0; i < appInfos.size(); i++) {
                // With 6 apps, i=0 creates row one and fills its cells 0 to 3, then i=4 creates
                // row two and fills cells 0 and 1. Cells 2 and 3 stay blank, with no data and no
                // click listener.
                int index = i % 4;
                if (index == 0) {
                    rowLayout = new LinearLayout(getContext());
                    rowLayout.setOrientation(HORIZONTAL);
                    for (int j = 0; j < 4; j++) {
                        // A width of 0 with weight 1 splits the row's width evenly across the four
                        // cells.
                        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                        WebappItemLayout itemLayout = new WebappItemLayout(getContext());
                        rowLayout.addView(itemLayout, layoutParams);
                    }
                    rowContainer.addView(rowLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }
                // rowLayout is never null here, because i=0 always creates a row first.
                WebappItemLayout itemLayout = (WebappItemLayout) rowLayout.getChildAt(index);
                itemLayout.setData(appInfos.get(i));
            }
        }
    }

    /**
     * The list is raw and each element is cast to WebappInfo, so any other element type throws
     * ClassCastException. A null or empty list leaves the grid empty.
     */
    public void updateWebappList(List appInfos) {
        if (rowContainer.getChildCount() > 0) {
            rowContainer.removeAllViews();
        }

        if (appInfos != null && appInfos.size() > 0) {
            LinearLayout rowLayout = null;
            // four items per row; a new row starts at every fourth item
            for (int i = 0; i < appInfos.size(); i++) {
                int index = i % 4;
                if (index == 0) {
                    rowLayout = new LinearLayout(getContext());
                    rowLayout.setOrientation(HORIZONTAL);
                    for (int j = 0; j < 4; j++) {
                        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                        WebappItemLayout itemLayout = new WebappItemLayout(getContext());
                        rowLayout.addView(itemLayout, layoutParams);
                    }
                    rowContainer.addView(rowLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }
                WebappItemLayout itemLayout = (WebappItemLayout) rowLayout.getChildAt(index);
                itemLayout.setData((WebappInfo) appInfos.get(i));
            }
        }
    }

    @Nullable
    public String getTitleStr() {
        // The result is null only when titleView was not found in the inflated layout.
        return titleView != null ? titleView.getText().toString() : null;
    }

}
