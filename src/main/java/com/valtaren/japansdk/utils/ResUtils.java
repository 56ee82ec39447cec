/*
 * Looks up a string resource by name at runtime. getIdentifier gives 0 for an unknown name, and
 * getString(0) then throws Resources.NotFoundException.
 */
package com.valtaren.japansdk.utils;

import android.content.Context;

public class ResUtils {

    /**
     * The app's string resource of that name.
     */
    public static String getString(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }
}
