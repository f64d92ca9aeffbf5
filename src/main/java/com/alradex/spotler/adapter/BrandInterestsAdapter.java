/*
 * Adapter for a checkable list of interests, where each row's check mark shows whether that
 * interest's id is in a list of followed ids. setFollowingItem toggles an id, and
 * getInterestsFollowingIds returns that same list, so callers read the result of the user's
 * toggles from it.
 */
package com.alradex.spotler.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.alradex.spotler.R;
import com.alradex.spotler.api.model.Interest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrandInterestsAdapter extends BaseAdapter {

    private Context mContext;
    private List<Interest> interestsAll;
    private ArrayList<String> interestsFollowingIds;

    public BrandInterestsAdapter(Context context, List<Interest> interests, ArrayList<String> interestsFollowingIds) {

        this.mContext = context;
        this.interestsAll = interests;
        this.interestsFollowingIds = interestsFollowingIds;

        // Sorts the caller's list in place by Interest's natural ordering, so positions in getView
        // follow that order.
        Collections.sort(this.interestsAll);
    }

    public void setFollowingItem(String itemId) {
        // remove returns false when the id was absent, so this adds a missing id and removes a
        // present one. Toggling the same id twice leaves the list as it was.
        if (!interestsFollowingIds.remove(itemId)) {
            interestsFollowingIds.add(itemId);
        }
    }

    @Override
    public int getCount() {
        return this.interestsAll.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            row = ((Activity)mContext).getLayoutInflater().inflate(R.layout.row_select_interest, parent, false);
            holder = new ViewHolder();
            holder.checkedTextView = row.findViewById(R.id.checkedtext_interest);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.checkedTextView.setText(interestsAll.get(position).name);
        // Check state is read from the id list on every bind rather than kept in the row, so
        // recycled views show the correct state.
        boolean isChecked = interestsFollowingIds.contains(interestsAll.get(position).id);
        holder.checkedTextView.setChecked(isChecked);

        return row;
    }

    static class ViewHolder {
        CheckedTextView checkedTextView;
    }

    public ArrayList<String> getInterestsFollowingIds() {
        return interestsFollowingIds;
    }

}
