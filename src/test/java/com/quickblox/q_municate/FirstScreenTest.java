/*
 * Runs under Robolectric with native graphics so that views really draw into a bitmap. The test
 * takes the launch intent, then keeps following each screen that finishes and starts another. It
 * then checks that the screen left showing has some visible text, and renders its decor view to a
 * PNG. start builds and resumes an activity from an intent's component class and drains the main
 * looper, so work posted during setup has run before the finishing check.
 */
package com.quickblox.q_municate;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app from its launcher as the manifest names it, follows the screens that hand over
 * at once, prints the texts of the screen that stays and saves it as target/first-screen.png.
 * The README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstScreenTest {

    @Test
    public void startsFromTheLauncherAndShowsTheFirstScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(intent);
        StringBuilder path = new StringBuilder(screen.getClass().getSimpleName());
        Intent next;
        // The loop stops at the first screen that isn't finishing, or that finished without
        // starting anything. getNextStartedActivity consumes the intent, so each hand-over is
        // followed exactly once and the path grows as "A -> B -> C".
        while (screen.isFinishing() && (next = shadowOf(screen).getNextStartedActivity()) != null) {
            screen = start(next);
            path.append(" -> ").append(screen.getClass().getSimpleName());
        }

        List<String> texts = new ArrayList<>();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screens: " + path);
        System.out.println("Texts on " + screen.getClass().getSimpleName() + ": " + texts);
        // An empty list fails the test, meaning the remaining screen had no visible text or hint
        // anywhere in its view tree.
        assertFalse(texts.isEmpty());

        View root = screen.getWindow().getDecorView();
        // createBitmap needs a positive width and height, so this relies on the decor view having
        // been measured and laid out during setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; FileOutputStream throws if the
        // target folder is missing.
        File png = new File("target/first-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must carry an explicit component whose class extends Activity; otherwise
        // getComponent is null or asSubclass throws ClassCastException.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Drains posted main-thread work, such as a finish() and startActivity queued during
        // onCreate, before the caller checks isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field falls back to its hint, so an input that shows only placeholder text
            // still counts.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
