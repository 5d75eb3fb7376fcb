package com.mimelio.Objects;

import android.content.Context;
import android.view.View;

/**
 * Small helpers shared by the screens.
 */
public class ViewUtils {

    private static final float PRESSED_SCALE = 0.93f;
    private static final long PRESS_DURATION_MS = 70;

    /**
     * Click feedback: the view shrinks a little and springs back. The animation runs on its own,
     * so this returns at once and the caller's click work goes on without waiting.
     */
    public static void btnClick(final View view, Context context) {
        view.animate()
                .scaleX(PRESSED_SCALE)
                .scaleY(PRESSED_SCALE)
                .setDuration(PRESS_DURATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(PRESS_DURATION_MS);
                    }
                });
    }
}
