/*
 * Runs the app once under Robolectric with native graphics: starts MeasureServer, builds the
 * launcher, takes the screen Screens.next returns for it, prints that screen's class and visible
 * texts, and, when app.screenshot names a file, writes a PNG of the screen there.
 */
package com.teltedor.measure.run;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teltedor.measure.Screens;
import com.teltedor.measure.view.main.LauncherActivity;
import com.teltedor.server.MeasureServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** One run of the app for RunApp (no "Test" in the name: surefire leaves it alone). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSession {

    @Test
    public void run() throws Exception {
        MeasureServer.start();
        // setup takes the launcher activity through its lifecycle from create to visible before
        // Screens.next is asked for the following screen.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Activity screen = Screens.next(launcher);
        Screens.waitFor("the screen to settle", () -> true);
        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        String shot = System.getProperty("app.screenshot");
        if (shot != null) {
            // The bitmap matches the decor view's laid-out size; NATIVE graphics mode makes draw
            // put real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                // PNG is lossless, so the quality value 100 does not change the file.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + shot);
        }
    }

    /**
     * Walks the view tree depth-first, children in their index order.
     */
    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText shows its hint instead; other TextViews show their text even when
            // empty, and the check below then drops empty strings.
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
