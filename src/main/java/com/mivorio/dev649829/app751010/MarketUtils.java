/*
 * Holds fixed store switches for this build and two link helpers. One pulls the package id out of
 * a store sublink. The other opens a link, tries a fallback link, and shows a toast when neither
 * opens.
 */
package com.mivorio.dev649829.app751010;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * This build's store settings, and the helpers that open store links.
 */
public class MarketUtils {

    /** This build is for Google Play. */
    public static boolean isAmazonMarket() {
        return false;
    }

    /** This build is for Google Play. */
    public static boolean isAlternateMarket() {
        return false;
    }

    /** This build does not restrict wallpapers. */
    public static boolean isWallpaperRestricted() {
        return false;
    }

    /**
     * The package that a sublink such as "details?id=com.example.app" names, or "" where it names
     * none.
     */
    public static String extractPackageName(String sublink) {
        // Without a '?', indexOf gives -1, so the whole sublink is scanned and "id=x" still yields
        // "x".
        String query = sublink.substring(sublink.indexOf('?') + 1);
        // Example: "details?id=com.example.app&hl=en" gives the query "id=com.example.app&hl=en",
        // whose first parameter returns "com.example.app". The first id= wins.
        for (String parameter : query.split("&")) {
            if (parameter.startsWith("id=")) {
                return parameter.substring("id=".length());
            }
        }
        return "";
    }

    /**
     * Views uri and, where no app takes it, fallbackUri.
     */
    public static void openMarketLink(Context context, String uri, String fallbackUri) {
        try {
            viewLink(context, uri);
        } catch (ActivityNotFoundException e) {
            try {
                viewLink(context, fallbackUri);
            } catch (ActivityNotFoundException fallbackException) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static void viewLink(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // A context that is not an activity, such as the application, can start an activity only
        // with this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The link for a build set up for another store; this build names none. */
    public static String getAlternateMarketLink(Context context, String sublink) {
        return "";
    }
}
