package com.alradex.spotler.api.model;

import java.util.ArrayList;

/**
 * It's an array of bites ids
 */
public class BiteIdsForBrand extends ArrayList<String> {
}
