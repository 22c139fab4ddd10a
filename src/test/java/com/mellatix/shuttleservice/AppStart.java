/*
 * A Robolectric smoke run. Before the test, it starts a BackendStub and stores its URL in the
 * "shuttle.server" system property. It then finds the activity registered for MAIN/LAUNCHER, takes
 * it through its lifecycle and drains the main looper. If that activity started another one, the
 * started activity is built instead. The final window is laid out at 720x1280, its visible view
 * tree is printed with any TextView text, and it is drawn into a PNG.
 */
package com.mellatix.shuttleservice;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.BackendStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the backend stand-in on 127.0.0.1, points the app at it, launches the manifest's
 * launcher activity under Robolectric, prints what its screen shows and writes a PNG of it.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    static {
        try {
            // Port 0 lets the system pick a free port. A failure here aborts class initialisation,
            // so the test does not run.
            System.setProperty("shuttle.server", BackendStub.start(0).url());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // The first match is taken. With no launcher activity in the manifest, get(0) throws.
        Class<?> launcher = Class.forName(found.get(0).activityInfo.name);
        android.app.Activity activity = Robolectric.buildActivity(
                launcher.asSubclass(android.app.Activity.class), main).setup().get();
        // Runs tasks already posted to the main looper, such as a startActivity made from a
        // handler.
        shadowOf(Looper.getMainLooper()).idle();

        // Only one hand-over is followed. A chain of further starts is not.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) { // the launcher handed over to another screen (login when no one is logged in)
            System.out.println(launcher.getSimpleName() + " opened " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // Exact specs are needed because the decor view has no real window to size it. Without
        // measure and layout, the tree has zero size and draws nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("Screen: " + activity.getClass().getName());
        print(root, "");

        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
