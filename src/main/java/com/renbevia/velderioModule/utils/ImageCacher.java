/*
 * Loads sport icons through Picasso: NetworkConstants turns the alias into a URL, the placeholder
 * shows until the download ends, and the error image takes its place on failure; the tag groups
 * requests for pausing or cancelling together.
 */
package com.renbevia.velderioModule.utils;

import android.content.Context;
import android.widget.ImageView;

import com.renbevia.velderioModule.controllers.NetworkConstants;
import com.squareup.picasso.Picasso;

public class ImageCacher {

    /**
     * Loads the server's icon for the given alias into the view, through Picasso's cache.
     */
    public static void loadImage(Context context, String alias, int placeholder, int error, ImageView imageView,
                                 NetworkConstants networkConstants, String tag) {
        Picasso.with(context)
                .load(networkConstants.getSportIconUrl(context, alias))
                .placeholder(placeholder)
                .error(error)
                .tag(tag)
                .into(imageView);
    }
}
