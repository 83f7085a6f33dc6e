/*
 * Fixed configuration with a nested Main section; the sport icon colour mode is hard-wired on, and
 * no setter changes it.
 */
package com.renbevia.velderioModule.entities;

/**
 * The app's configuration.
 */
public class AppConfig {
    private final Main main = new Main();

    public Main getMain() {
        return main;
    }

    public static class Main {
        private final boolean sportTypeIconsColorModeEnabled = true;

        public boolean isSportTypeIconsColorModeEnabled() {
            return sportTypeIconsColorModeEnabled;
        }
    }
}
