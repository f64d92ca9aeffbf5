/*
 * Base for screens that pick one option: it inflates a shared layout with an image, a main text
 * and a vertical list, then lets the subclass set its title, image and labels. While the fragment
 * is started, a separate BrandOptionsEventListener built around it is registered on the bus, and
 * according to the class comment it passes loaded options to setAdapter. Subclasses update the
 * screen through getImageView, getMainText and showSmthWentWrong.
 */
package com.alradex.spotler.ui.fragment.addbrandoptions;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.api.model.AddBrandOptionLocal;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.ui.customview.notification.SimpleTopNotification;
import com.alradex.spotler.util.Util;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A screen that lets the user pick one option (such as a city) from a list. The loaded options
 * arrive through BrandOptionsEventListener, which hands them to setAdapter.
 */
public abstract class AbstractBrandsOptionsFragment extends Fragment {

    @Inject
    Bus mBus;

    /**
     * Package-private so subclasses and the listener in this package can fill it; it starts empty.
     */
    List<AddBrandOptionLocal> addBrandOptionList = new ArrayList<>();
    RecyclerView mRecyclerView;

    /**
     * Passed to each error notification that showSmthWentWrong creates; bound to the thread that
     * builds the fragment.
     */
    private final Handler handler = new Handler();
    /**
     * A separate object is registered rather than the fragment, so onStart and onStop must
     * register and unregister this same instance.
     */
    private final BrandOptionsEventListener eventListener = new BrandOptionsEventListener(this);
    private ImageView imageView;
    private TextView textMain;

    abstract void setTitle();

    abstract void setImageAndLabels();

    /**
     * Shows addBrandOptionList in the list.
     */
    abstract void setAdapter(RecyclerView recyclerView);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_brands_options, container, false);
        imageView = (ImageView) rootView.findViewById(R.id.image_addbrands_options);
        textMain = (TextView) rootView.findViewById(R.id.text_addbrands_options_main);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_addbrands_options);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Called only after the views are found, so subclasses can use getImageView and
        // getMainText inside these methods.
        setTitle();
        setImageAndLabels();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mBus.register(eventListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        mBus.unregister(eventListener);
    }

    ImageView getImageView() {
        return imageView;
    }

    TextView getMainText() {
        return textMain;
    }

    void showSmthWentWrong() {
        // Adds the notification to the root view, which must be a ViewGroup; this is valid only
        // while the fragment's view exists.
        SimpleTopNotification notification = Util.getSmthWentWrongNotification(getActivity(), handler);
        ((ViewGroup) getView()).addView(notification);
        notification.show();
    }
}
