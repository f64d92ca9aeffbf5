/*
 * Feeds a fixed side menu in which each row shows the title and icon of one VALUES entry, in list
 * order. Rows are recycled through a ViewHolder kept in the view tag. getItem returns null and
 * getItemId 0 for every row, so only the position identifies an entry.
 */
package com.alradex.spotler.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alradex.spotler.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SideMenuAdapter extends BaseAdapter {

    /**
     * Each pair holds a string resource for the title and a drawable resource for the icon. The
     * static block replaces the empty initial list with a fixed-size list whose order is the menu
     * order.
     */
    private static List<Pair<Integer, Integer>> VALUES = new ArrayList<>();
    static {

        VALUES = Arrays.asList(new Pair<>(R.string.title_menu_new_messages, R.drawable.selector_sidemenu_icon_new_messages),
                new Pair<>(R.string.title_menu_saved_messages, R.drawable.selector_sidemenu_icon_saved_messages),
                new Pair<>(R.string.title_menu_events, R.drawable.selector_sidemenu_icon_events),
                new Pair<>(R.string.title_menu_my_brands, R.drawable.selector_sidemenu_icon_mybrands),
                new Pair<>(R.string.title_menu_search_brand, R.drawable.selector_sidemenu_icon_search_brand));

    }


    private Context mContext;

    public SideMenuAdapter(Context context) {
        super();

        this.mContext = context;
    }

    @Override
    public int getCount() {
        return VALUES.size();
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

            // The context is cast to Activity to inflate, so the adapter must be built with an
            // Activity.
            row = ((Activity) mContext).getLayoutInflater().inflate(R.layout.row_sidemenu, parent, false);

            holder = new ViewHolder();
            holder.text = (TextView) row.findViewById(R.id.text_sidemenu);
            holder.image = (ImageView) row.findViewById(R.id.image_sidemenu);

            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        holder.text.setText(VALUES.get(position).first);
        holder.image.setImageResource(VALUES.get(position).second);

        return row;
    }

    static class ViewHolder {
        TextView text;
        ImageView image;
    }
}
