/*
 * Sets up an Activity's system bar look. On API 35 and above it adds an insets listener to the
 * content view. The listener pads that view by the system bar insets plus an extra top amount and
 * consumes the insets. It also paints the content background. On every version it then sets the
 * status bar colour to colorPrimary.
 */
package com.norvalia;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class SystemBarUtils {
    public static void applySystemBarPadding(Activity activity) {
        // The listener and the background are applied only from VANILLA_ICE_CREAM (API 35) up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(activity.findViewById(android.R.id.content), new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                    // Get the default action bar height
                    int actionBarHeight = getActionBarHeight(activity);

                    ViewCompat.setPaddingRelative(
                            v,
                            systemBarInsets.left,
                            actionBarHeight + systemBarInsets.top, // Include action bar height
                            systemBarInsets.right,
                            systemBarInsets.bottom
                    );
                    // Returning CONSUMED stops child views from receiving the same insets and
                    // padding again.
                    return WindowInsetsCompat.CONSUMED;
                }
            });

            // The background fills the padded strip behind the bars.
            activity.findViewById(android.R.id.content).setBackgroundColor(activity.getColor(R.color.statusBarColor));
        }
        // This runs on every API level, outside the version check.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity,R.color.colorPrimary));
    }

    private static int getActionBarHeight(Activity activity) {
        TypedValue typedValue = new TypedValue();
        int height = 0;
        if(activity.getTheme().resolveAttribute(android.R.attr.actionBarSize,typedValue,true)){
            height = dpToPx(activity,1.0f);
        }
        return height;
    }

    /**
     * Scales dp by the display density and rounds to the nearest pixel; for example, 1 dp at
     * density 1.5 gives 1.5, which rounds to 2 px.
     */
    public static int dpToPx(Activity activity, float dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                activity.getResources().getDisplayMetrics()
        ));
    }
}
