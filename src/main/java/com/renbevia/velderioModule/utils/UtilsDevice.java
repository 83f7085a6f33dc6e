package com.renbevia.velderioModule.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class UtilsDevice {

    /**
     * The view's layout params, with room above it for the status bar where the window draws
     * under the status bar.
     */
    public static ViewGroup.LayoutParams setStatusBar(View view, Activity activity) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        boolean underStatusBar = (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (underStatusBar && id > 0 && params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = activity.getResources().getDimensionPixelSize(id);
        }
        return params;
    }
}
