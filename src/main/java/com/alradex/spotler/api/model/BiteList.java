package com.alradex.spotler.api.model;

import java.util.ArrayList;

/**
 * It's just an array of Bites
 */
public class BiteList extends ArrayList<Bite> {
}
