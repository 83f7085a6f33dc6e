/*
 * Keeps one process-wide instance, made lazily in getInstance, that carries the network addresses,
 * the app configuration and the user's document list between screens; the settings and icon glyphs
 * sit in static fields outside the instance.
 */
package com.renbevia.velderioModule.controllers;

import com.renbevia.velderioModule.add_new_document.UserDocument;
import com.renbevia.velderioModule.controllers.containers.IconsContainer;
import com.renbevia.velderioModule.entities.AppConfig;
import com.renbevia.velderioModule.entities.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app's data between screens.
 */
public class DataController {
    private static DataController instance;
    public static AppSettings appSettings = new AppSettings();
    public static IconsContainer iconsContainer = new IconsContainer();
    public AppConfig appConfig = new AppConfig();
    private final NetworkConstants networkConstants = new NetworkConstants();
    /**
     * Starts as an empty list; setUserDocumentsList replaces the reference rather than the
     * contents.
     */
    private List<UserDocument> userDocumentsList = new ArrayList<>();

    public static synchronized DataController getInstance() {
        if (instance == null) {
            instance = new DataController();
        }
        return instance;
    }

    public NetworkConstants getNetworkConstants() {
        return networkConstants;
    }

    public List<UserDocument> getUserDocumentsList() {
        return userDocumentsList;
    }

    public void setUserDocumentsList(List<UserDocument> userDocumentsList) {
        this.userDocumentsList = userDocumentsList;
    }
}
