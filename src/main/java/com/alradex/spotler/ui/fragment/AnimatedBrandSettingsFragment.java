/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.alradex.spotler.ui.fragment;

public class AnimatedBrandSettingsFragment {}
