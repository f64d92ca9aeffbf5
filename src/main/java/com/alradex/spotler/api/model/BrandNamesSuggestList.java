package com.alradex.spotler.api.model;

import java.util.ArrayList;

/**
 * It's just an array of Brand names that the search engine suggests
 */
public class BrandNamesSuggestList extends ArrayList<BrandNameSearchItem> {
}
