/*
 * Registers a recent-search suggestions provider under a fixed authority string; the constructor
 * passes that authority and the platform's query-only database mode to setupSuggestions.
 */
package com.telradex.cuotiben.provider;

import android.content.SearchRecentSuggestionsProvider;

public class HomeSearchRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "com.cuotiben.jingzhunketang.HomeSearchRecentSuggestionsProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public HomeSearchRecentSuggestionsProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
