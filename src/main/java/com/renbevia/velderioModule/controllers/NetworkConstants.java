/*
 * Builds server addresses by appending a path to the server_url resource, which therefore needs
 * its trailing slash; alias "tennis" gives server_url + "icons/tennis.png".
 */
package com.renbevia.velderioModule.controllers;

import android.content.Context;

import com.renbevia.velderioModule.R;

/**
 * The server's addresses; the server itself is the server_url setting.
 */
public class NetworkConstants {
    static final String DOCUMENTS = "documents";
    static final String SPORTS = "sports";

    public String getUrl(Context context, String path) {
        return context.getString(R.string.server_url) + path;
    }

    public String getSportIconUrl(Context context, String alias) {
        return getUrl(context, "icons/" + alias + ".png");
    }
}
