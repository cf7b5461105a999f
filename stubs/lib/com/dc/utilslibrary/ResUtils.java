// Stand-in for com.dc.utilslibrary.ResUtils (utility library, not served by any registry): reads
// resources through the context kept by ContextUtils.
package com.dc.utilslibrary;

public class ResUtils {

    public static String getString(int resId) {
        return ContextUtils.getContext().getString(resId);
    }
}
