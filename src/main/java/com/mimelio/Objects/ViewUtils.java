/*
 * Two stateless static helpers. One is a scale animation for press feedback. The other is a Volley
 * error listener that stops a SwipeRefreshLayout spinner and shows a toast for the failure type.
 * The only shared values are the two animation constants.
 */
package com.mimelio.Objects;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mimelio.R;

/**
 * Small helpers shared by the screens.
 */
public class ViewUtils {

    /**
     * Scale at the bottom of the press: 0.93 shrinks a 100dp button to 93dp.
     */
    private static final float PRESSED_SCALE = 0.93f;
    /**
     * Each half of the animation takes 70 ms, so the shrink and the return together last about 140
     * ms.
     */
    private static final long PRESS_DURATION_MS = 70;

    /**
     * Click feedback: the view shrinks a little and springs back. The animation runs on its own,
     * so this returns at once and the caller's click work goes on without waiting.
     */
    public static void btnClick(final View view, Context context) {
        // The return to full size is chained through withEndAction, so it starts only after the
        // shrink ends and the two never overlap.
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

    /**
     * Error listener for a list's load: stops the list's spinner and shows the message for the kind
     * of failure. NoConnectionError is a NetworkError, so it gets the network message.
     */
    public static Response.ErrorListener loadErrorListener(final SwipeRefreshLayout swipeRefreshLayout) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner stops first, for every error, even when no message matches below.
                swipeRefreshLayout.setRefreshing(false);
                // 0 means no message, since Android never assigns 0 as a resource id. A subtype
                // outside the five branches leaves it at 0, and no toast is shown.
                int message = 0;
                if (error instanceof TimeoutError) {
                    message = R.string.timeout_error;
                } else if (error instanceof AuthFailureError) {
                    message = R.string.authentication_error;
                } else if (error instanceof NetworkError) {
                    message = R.string.network_error;
                } else if (error instanceof ServerError) {
                    message = R.string.serverbusy_error;
                } else if (error instanceof ParseError) {
                    message = R.string.parse_error;
                }
                if (message != 0) {
                    // The toast takes its context from the refresh layout, so the listener needs
                    // no separate Context.
                    Toast.makeText(swipeRefreshLayout.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
}
