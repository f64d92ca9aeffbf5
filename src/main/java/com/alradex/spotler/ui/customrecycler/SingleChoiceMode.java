/*
 * Keeps at most one checked list position as an int that is -1 when none is checked, and saves it
 * to and restores it from a Bundle under one key.
 */
package com.alradex.spotler.ui.customrecycler;

import android.os.Bundle;

/**
 * At most one checked position; checking a position unchecks the previous one.
 */
public class SingleChoiceMode implements ChoiceMode {

    private static final String STATE_CHECKED_POSITION = "checked_position";

    /**
     * -1 while nothing is checked.
     */
    private int checkedPosition = -1;

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        // A Bundle without the key restores -1, so nothing is checked.
        checkedPosition = savedState.getInt(STATE_CHECKED_POSITION, -1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CHECKED_POSITION, checkedPosition);
    }

    @Override
    public boolean isChecked(int position) {
        return position == checkedPosition;
    }

    @Override
    public void setChecked(int position, boolean isChecked) {
        if (isChecked) {
            checkedPosition = position;
        } else if (isChecked(position)) {
            checkedPosition = -1;
        }
    }

    @Override
    public int getCheckedPosition() {
        return checkedPosition;
    }

    @Override
    public boolean isSingleChoice() {
        return true;
    }
}
