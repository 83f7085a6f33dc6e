package com.renbevia.velderioModule.entities;

import java.util.Locale;

/**
 * The user's settings; the language follows the device.
 */
public class AppSettings {

    public LanguageTypes getCurrentLanguageType() {
        return "fa".equals(Locale.getDefault().getLanguage()) ? LanguageTypes.FAR : LanguageTypes.DEFAULT;
    }
}
