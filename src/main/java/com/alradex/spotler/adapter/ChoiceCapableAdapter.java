package com.alradex.spotler.adapter;

import android.support.v7.widget.RecyclerView;

import com.alradex.spotler.ui.customrecycler.ChoiceMode;

/**
 * RecyclerView adapter whose checked rows are kept by a ChoiceMode rather than by the items. Rows
 * show their checked state as the activated state of their view.
 */
public abstract class ChoiceCapableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final RecyclerView recyclerView;
    private final ChoiceMode choiceMode;

    public ChoiceCapableAdapter(RecyclerView recyclerView, ChoiceMode choiceMode) {
        this.recyclerView = recyclerView;
        this.choiceMode = choiceMode;
    }

    /**
     * In single choice the row checked before is shown unchecked at once when it is on screen; rows
     * off screen take their state from isChecked when bound.
     */
    public void onChecked(int position, boolean isChecked) {
        if (choiceMode.isSingleChoice() && isChecked) {
            int checked = choiceMode.getCheckedPosition();
            if (checked >= 0 && checked != position) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(checked);
                if (holder != null) {
                    holder.itemView.setActivated(false);
                }
            }
        }
        choiceMode.setChecked(position, isChecked);
    }

    public boolean isChecked(int position) {
        return choiceMode.isChecked(position);
    }
}
