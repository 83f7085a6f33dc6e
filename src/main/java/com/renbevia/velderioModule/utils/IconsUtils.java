package com.renbevia.velderioModule.utils;

import android.widget.TextView;

import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;

public class IconsUtils {

    /**
     * Shows an icon's glyph in the given view.
     */
    public static void setIcon(TextView view, String icon, IconsTypeEnum type) {
        view.setText(icon);
    }
}
