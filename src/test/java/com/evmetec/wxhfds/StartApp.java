/*
 * Runs the app once, headless, for a person to look at; it checks nothing. BackendServer is
 * started, and the app's base URL is pointed at it. Storage figures are registered, and the
 * activity that the package manager names for launch is driven to resumed. After about a second of
 * main-looper work, the screen's name and its visible views are printed, and the decor view is
 * drawn into a PNG. The server is stopped in a finally block, so a failure in any step still
 * releases its port and the base-URL property.
 */
package com.evmetec.wxhfds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * Starts the program: the backend stand-in, then the manifest's launcher activity as Android would.
 * Prints the screen that shows and its view tree, and saves a screenshot (-Dapp.screenshot=FILE).
 * Run with: mvn -q test -Dtest=StartApp (surefire leaves it out of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = TestSupport.startBackend();
        TestSupport.registerStorage();
        try {
            // The package manager resolves the activity whose manifest entry carries the main
            // action and the launcher category. The same intent is handed to the activity, so it
            // sees that action and category.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The class is loaded by name from the resolved component, so whichever activity the
            // manifest marks as launcher is the one run.
            Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, post-create and resume and makes the window visible, so
            // the views are laid out before they are printed.
            Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
            // Each of the 100 rounds sleeps 10 ms of real time, so answers on background threads
            // can arrive, then runs what they posted to the main looper. That is about one second
            // in all.
            for (int i = 0; i < 100; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
            View root = activity.getWindow().getDecorView();
            print(root, "  ");
            // Under the qualifiers above, 360 by 640 dp at xhdpi (2 pixels per dp), the decor view
            // measures 720 by 1280 pixels, and the bitmap takes that size. Native graphics mode
            // makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Without the property, the file is written relative to the working directory.
            String file = System.getProperty("app.screenshot", "screenshot.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file);
        } finally {
            TestSupport.stopBackend(server);
        }
    }

    /**
     * Walks the tree depth first, adding two spaces per level. A view that is not VISIBLE is
     * skipped together with all its children, so GONE and INVISIBLE branches never print.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
