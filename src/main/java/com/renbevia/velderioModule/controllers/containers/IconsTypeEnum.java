/*
 * Names each icon by the same name as its IconsContainer field.
 */
package com.renbevia.velderioModule.controllers.containers;

public enum IconsTypeEnum {
    icon_iconset_next_page, icon_iconset_prev_page
}
