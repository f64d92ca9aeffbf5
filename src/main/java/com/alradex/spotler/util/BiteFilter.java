package com.alradex.spotler.util;

import com.alradex.spotler.api.model.Bite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Filters a brand's bites by the interests chosen for that brand.
 */
public final class BiteFilter {

    private BiteFilter() {}

    /**
     * Returns a new list that callers may change. A null interestIds keeps every bite. Otherwise a
     * bite is kept when one of its categories is among interestIds, or when it has no categories
     * at all (it is meant for every interest).
     */
    public static List<Bite> applyFilter(List<Bite> bites, List<String> interestIds) {
        List<Bite> result = new ArrayList<>();
        for (Bite bite : bites) {
            List<?> categories = bite.getCategoriesList();
            if (interestIds == null || categories == null || categories.isEmpty()
                    || !Collections.disjoint(interestIds, categories)) {
                result.add(bite);
            }
        }
        return result;
    }
}
