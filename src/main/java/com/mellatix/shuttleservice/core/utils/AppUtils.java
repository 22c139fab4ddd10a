/*
 * Builds launcher shortcut broadcasts: one asks the launcher to add a home-screen shortcut that
 * starts appClass with ACTION_MAIN under a fixed name and icon, and the other sends the same
 * target intent and name to remove that shortcut.
 */
package com.mellatix.shuttleservice.core.utils;

import android.content.Context;
import android.content.Intent;

public class AppUtils {

    private void createAppShortcut(Context context, Class appClass, int appIcon){
        Intent shortCutInt = new Intent(context, appClass);
        shortCutInt.setAction(Intent.ACTION_MAIN);

        Intent addInt = new Intent();
        addInt.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutInt);
        addInt.putExtra(Intent.EXTRA_SHORTCUT_NAME,  "MyAppShortcut");
        addInt.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, appIcon));
        addInt.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.sendBroadcast(addInt);
    }

    private void removeAppShortcut(Context context, Class appClass, int appIcon){
        Intent shortcutInt = new Intent(context, appClass);
        shortcutInt.setAction(Intent.ACTION_MAIN);

        Intent addInt = new Intent();
        addInt.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutInt);
        addInt.putExtra(Intent.EXTRA_SHORTCUT_NAME,  "MyAppShortcut");
        // Removal carries the same "MyAppShortcut" label and ACTION_MAIN target as the install,
        // since the launcher matches on these; no icon is sent.
        addInt.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        context.sendBroadcast(addInt);
    }
}
