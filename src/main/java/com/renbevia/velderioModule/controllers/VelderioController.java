/*
 * Holds the sport the user last picked, in one lazily made instance shared across screens;
 * selectFromSportList replaces it, and getSelectedSport returns null until the first pick.
 */
package com.renbevia.velderioModule.controllers;

import com.renbevia.velderioModule.entities.SportsTypes;

/**
 * Keeps what the user has chosen.
 */
public class VelderioController {
    private static VelderioController instance;
    private SportsTypes selectedSport;

    public static synchronized VelderioController getInstance() {
        if (instance == null) {
            instance = new VelderioController();
        }
        return instance;
    }

    public void selectFromSportList(SportsTypes sportsTypes) {
        selectedSport = sportsTypes;
    }

    public SportsTypes getSelectedSport() {
        return selectedSport;
    }
}
