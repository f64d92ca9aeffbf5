/*
 * One row of the add-brand options list: it shows the option's name and marks the checked option
 * through the row's activated state. Check state lives in the adapter, so binding reads it and a
 * click writes it before notifying the listener.
 */
package com.alradex.spotler.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.api.model.AddBrandOptionLocal;

public class AddBrandOptionsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView textLabel;
    private ClickListener clickListener;
    private AddBrandOptionLocal item;
    private ChoiceCapableAdapter adapter;
    private View row = null;

    public AddBrandOptionsHolder(ChoiceCapableAdapter adapter, View row) {
        super(row);

        itemView.setOnClickListener(this);
        this.row = row;
        this.adapter = adapter;
        textLabel = (TextView) itemView.findViewById(R.id.text_addbrands_option);
        row.setOnClickListener(this);
    }

    public void bindOption(AddBrandOptionLocal item) {
        this.item = item;
        textLabel.setText(item.name);
        // Rereads the adapter's state for this position so a recycled row does not keep the
        // previous item's activation.
        setChecked(adapter.isChecked(getPosition()));
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        boolean isCheckedNow = adapter.isChecked(getPosition());
        // Clicking the row that is already checked does nothing, so tapping it again cannot clear
        // the choice. Only an unchecked row is checked, activated and reported to the listener.
        if (!isCheckedNow) {
            adapter.onChecked(getPosition(), !isCheckedNow);
            row.setActivated(isCheckedNow ? false : true);
            if (clickListener != null) {
                clickListener.onClick(v, getPosition());
            }
        }
    }

    void setChecked(boolean isChecked) {
        row.setActivated(isChecked);
    }

    public interface ClickListener {
        public void onClick(View view, int position);
    }

}
