package com.renbevia.velderioModule.controllers.containers;

/**
 * The glyphs of the app's icons, plain characters that any font shows.
 */
public class IconsContainer {
    public String icon_iconset_next_page = ">";
    public String icon_iconset_prev_page = "<";
}
