/*
 * Runs one activity under Robolectric with native graphics, against the local BackendServer: the
 * launcher's WelcomePitchActivity, or the class named by -Dscreen. It waits for start-up to
 * finish, draws the window into target/screen.png and prints every visible text.
 */
package com.mimelio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (not a test; surefire runs it only when named): Robolectric plays the phone,
 * the backend stand-in plays the server. It opens the launcher, or the activity named by
 * -Dscreen, lets its start-up requests finish, saves target/screen.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        TestHost.backend();
        // Defaults to WelcomePitchActivity; any other value must be the fully qualified name of an
        // Activity subclass, or asSubclass throws ClassCastException.
        String screen = System.getProperty("screen", "com.mimelio.IntroActivities.WelcomePitchActivity");
        Activity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class)).setup().get();
        // A wall-clock deadline: waitFor keeps pumping the looper in 100 ms steps for about 3 s of
        // real time, so replies from the network threads can arrive and be shown.
        final long settled = System.currentTimeMillis() + 3000;
        TestHost.waitFor(() -> System.currentTimeMillis() > settled);

        View decor = activity.getWindow().getDecorView();
        // Uses the decor view's size after layout; Bitmap.createBitmap throws when the width or
        // the height is 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screen + " (target/screen.png):");
        printTexts(decor);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so only texts on
        // screen are printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint instead, so empty fields still show what they ask
            // for.
            CharSequence shown = text.getText().length() == 0 && view instanceof EditText ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
