package com.talrono.library.core.utils;

import android.content.Context;
import android.content.Intent;

public class AppUtils {
    /**
     * Asks the launcher to add a home-screen shortcut named "MyAppShortcut" that starts appClass
     * with the MAIN action, using resourceId as its icon.
     */
    private void createAppShortcut(Context context, Class appClass, int resourceId) {
        Intent shortCutInt = new Intent(context, appClass);
        shortCutInt.setAction("android.intent.action.MAIN");
        Intent addInt = new Intent();
        addInt.putExtra("android.intent.extra.shortcut.INTENT", shortCutInt);
        addInt.putExtra("android.intent.extra.shortcut.NAME", "MyAppShortcut");
        addInt.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(context, resourceId));
        addInt.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.sendBroadcast(addInt);
    }

    /**
     * The target intent and name are built exactly as in createAppShortcut, so the launcher can
     * match this removal to the shortcut it added.
     */
    private void removeAppShortcut(Context context, Class appClass, int resourceId) {
        Intent shortcutInt = new Intent(context, appClass);
        shortcutInt.setAction("android.intent.action.MAIN");
        Intent addInt = new Intent();
        addInt.putExtra("android.intent.extra.shortcut.INTENT", shortcutInt);
        addInt.putExtra("android.intent.extra.shortcut.NAME", "MyAppShortcut");
        addInt.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        context.sendBroadcast(addInt);
    }
}
