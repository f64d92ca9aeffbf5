/*
 * Shows the local-city options and records the user's pick. On each start it posts LoadBrandLocals
 * on the bus. When the options arrive, setAdapter marks the city stored earlier in
 * AddBrandOptionsPrefs, and a tap stores the tapped option and closes the hosting activity.
 */
package com.alradex.spotler.ui.fragment.addbrandoptions;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alradex.spotler.R;
import com.alradex.spotler.adapter.AddBrandOptionsAdapter;
import com.alradex.spotler.adapter.AddBrandOptionsHolder;
import com.alradex.spotler.api.model.AddBrandOptionLocal;
import com.alradex.spotler.event.brand.options.LoadBrandLocals;
import com.alradex.spotler.prefs.AddBrandOptionsPrefs;

public class LocalCityFragment extends AbstractBrandsOptionsFragment {

    @Override
    void setTitle() {
        getActivity().setTitle(R.string.options_local_city);
    }

    @Override
    void setImageAndLabels() {
        getImageView().setImageResource(R.drawable.ic_local);
        getMainText().setText(R.string.options_local_text_general);
    }

    @Override
    void setAdapter(RecyclerView recyclerView) {
        AddBrandOptionLocal prevSelected = AddBrandOptionsPrefs.getLocalCity(getActivity());
        // -1 means no preselected row. It stays -1 when nothing is saved, and also when the saved
        // city is not in the loaded list, because indexOf (which matches by equals) returns -1
        // then.
        int pos = -1;
        if (prevSelected != null) {
            pos = addBrandOptionList.indexOf(prevSelected);
        }
        recyclerView.setAdapter(new AddBrandOptionsAdapter(getActivity(),recyclerView, addBrandOptionList, pos,
                getClickListener()));
    }

    AddBrandOptionsHolder.ClickListener getClickListener() {
        AddBrandOptionsHolder.ClickListener clickListener = new AddBrandOptionsHolder.ClickListener() {
            @Override
            public void onClick(View v, int pos) {
                // pos comes from the holder and indexes the same addBrandOptionList that the
                // adapter was built from.
                AddBrandOptionsPrefs.setLocalCity(getActivity(), addBrandOptionList.get(pos));
                getActivity().finish();
            }
        };
        return clickListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The request is posted on every start, so returning to the screen reloads the options.
        mBus.post(new LoadBrandLocals());
    }
}
