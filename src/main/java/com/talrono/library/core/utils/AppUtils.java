/*
 * Builds launcher broadcasts that add or remove a home-screen shortcut named "MyAppShortcut",
 * which opens the given class with ACTION_MAIN.
 */
package com.talrono.library.core.utils;

import android.content.Context;
import android.content.Intent;

public class AppUtils {
    /**
     * The launch intent is nested inside the broadcast as EXTRA_SHORTCUT_INTENT, and the icon is a
     * resource id resolved against the given context's package.
     */
    private void createAppShortcut(Context context, Class appClass, int resourceId) {
        Intent shortCutInt = new Intent(context, appClass);
        shortCutInt.setAction(Intent.ACTION_MAIN);
        Intent addInt = new Intent();
        addInt.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutInt);
        addInt.putExtra(Intent.EXTRA_SHORTCUT_NAME, "MyAppShortcut");
        addInt.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, resourceId));
        addInt.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.sendBroadcast(addInt);
    }

    private void removeAppShortcut(Context context, Class appClass, int resourceId) {
        Intent shortcutInt = new Intent(context, appClass);
        shortcutInt.setAction(Intent.ACTION_MAIN);
        Intent addInt = new Intent();
        addInt.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutInt);
        addInt.putExtra(Intent.EXTRA_SHORTCUT_NAME, "MyAppShortcut");
        // Carries the same nested intent and name as the install broadcast but no icon, so a
        // change to either value in one method has to be made in the other too.
        addInt.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        context.sendBroadcast(addInt);
    }
}
