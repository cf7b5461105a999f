/*
 * Looks up a style resource id by name in the app's own package, returning 0 when no such style
 * exists.
 */
package com.selvario.qcct.android.newproject.utils;

import android.content.Context;

public class ResourcesUtils {
    public static int getStyleId(Context context,String name){
        return context.getResources().getIdentifier(name, "style",context.getPackageName() );
    }
}
