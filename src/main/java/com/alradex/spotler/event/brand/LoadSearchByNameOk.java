/*
 * Carries the SearchResult list of a name search. The list is kept as given, and the queried name
 * is not stored.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.api.model.SearchResult;

import java.util.List;

public class LoadSearchByNameOk {

    private final List<SearchResult> searchResultList;

    public LoadSearchByNameOk(List<SearchResult> searchResultList) {
        this.searchResultList = searchResultList;
    }

    public List<SearchResult> getSearchResultList() {
        return searchResultList;
    }
}
