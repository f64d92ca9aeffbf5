/*
 * RecyclerView adapter for a list of add-brand options, built on ChoiceCapableAdapter with a
 * SingleChoiceMode holding the checked state. Each bound holder receives the option to display and
 * the shared click listener, and the holder asks the adapter to show and change which row is
 * checked.
 */
package com.alradex.spotler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alradex.spotler.R;
import com.alradex.spotler.api.model.AddBrandOptionLocal;
import com.alradex.spotler.ui.customrecycler.SingleChoiceMode;

import java.util.List;

public class AddBrandOptionsAdapter extends ChoiceCapableAdapter<AddBrandOptionsHolder> {

    public static final int SELECT_NOTHING = -1;
    private List<AddBrandOptionLocal> itemsList;
    private AddBrandOptionsHolder.ClickListener clickListener;
    private Context mContext;

    public AddBrandOptionsAdapter(Context context, RecyclerView rv,
                                  List<AddBrandOptionLocal> items,
                                  int selected,
                                  AddBrandOptionsHolder.ClickListener clickListener) {
        super(rv, new SingleChoiceMode());
        itemsList = items;
        mContext = context;
        this.clickListener = clickListener;
        // SELECT_NOTHING (-1) skips the initial check. Any other value goes to onChecked as a
        // position, so it needs to fall within itemsList.
        if (SELECT_NOTHING != selected)
            onChecked(selected, true);
    }

    @Override
    public AddBrandOptionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_addbrands_options, parent, false);
        return new AddBrandOptionsHolder(this, view);
    }

    @Override
    public void onBindViewHolder(AddBrandOptionsHolder holder, int pos) {
        AddBrandOptionLocal item = itemsList.get(pos);
        holder.bindOption(item);
        // Set again on every bind because holders are recycled across positions.
        holder.setClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

}
