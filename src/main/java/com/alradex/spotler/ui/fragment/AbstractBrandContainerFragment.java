package com.alradex.spotler.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.adapter.AbstractSearchResultAdapter;
import com.alradex.spotler.adapter.AddBrandAdapter;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.event.RetrofitFailEvent;
import com.alradex.spotler.event.brand.SubscribeBrand;
import com.alradex.spotler.event.brand.UnsubscribeBrand;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.ActivityHelper;
import com.alradex.spotler.util.BrandHelper;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * Base of the screens that show brands in a list, with an error layout and a retry button. Follow
 * and unfollow results are handled by AbstractBrandContainerFragment$2, because Otto only finds the
 * subscribers declared in the registered object's own class; the subclass's own subscribers are
 * found by registering this fragment.
 */
public abstract class AbstractBrandContainerFragment extends Fragment implements AbstractSearchResultAdapter.ItemPressListener {

    @Inject
    Bus mBus;

    final Handler handler = new Handler();
    private Object followEventListener;

    protected ListView listView;
    protected AddBrandAdapter addBrandAdapter;
    protected View layoutBrandsContentList;
    protected View unableToLoadBrandsLayout;
    private TextView textUnableToLoadBrands;
    /**
     * Uuids of the followed brands. The adapters keep this list and toggle its entries.
     */
    protected List<String> followingBrandsUuidList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_brand_container, container, false);
        listView = (ListView) rootView.findViewById(R.id.list_brands);
        layoutBrandsContentList = rootView.findViewById(R.id.layout_id_brands_content_list);
        unableToLoadBrandsLayout = rootView.findViewById(R.id.layout_id_unable_to_load_brands);
        textUnableToLoadBrands = (TextView) rootView.findViewById(R.id.text_unable_to_load_brands);
        rootView.findViewById(R.id.button_retry_load_brands).setOnClickListener(new AbstractBrandContainerFragment$1(this));

        followingBrandsUuidList = BrandDBUtils.loadFollowingBrandsIds(getActivity(), true);
        initBrandsContainer(rootView);

        followEventListener = new AbstractBrandContainerFragment$2(this, rootView);
        mBus.register(this);
        return rootView;
    }

    /**
     * The follow results carry the pressed row's position: registered while started, so they
     * reach only a screen that shows them, not one stopped below another list.
     */
    @Override
    public void onStart() {
        super.onStart();
        mBus.register(followEventListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        mBus.unregister(followEventListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBus.unregister(this);
    }

    /**
     * Sets up the list and its adapter; called from onCreateView once the views are found.
     */
    public abstract void initBrandsContainer(View rootView);

    public void hideErrorMessage() {
        unableToLoadBrandsLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces the list with the error layout: a network error asks for a connection, any other
     * error says something went wrong.
     */
    public void showErrorMessage(RetrofitFailEvent event) {
        if (event.getRetrofitError().getKind() == RetrofitError.Kind.NETWORK) {
            textUnableToLoadBrands.setText(R.string.brands_no_inet);
        } else {
            textUnableToLoadBrands.setText(R.string.brands_smth_went_wrong);
        }
        layoutBrandsContentList.setVisibility(View.GONE);
        unableToLoadBrandsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the error; subclasses repeat their last request.
     */
    protected void retryToLoadData() {
        hideErrorMessage();
    }

    protected AbstractSearchResultAdapter getAdapter() {
        return addBrandAdapter;
    }

    /**
     * The arguments of the brand page for the brand at this position.
     */
    public abstract Bundle generateBrandBundle(int position, boolean isFromSearch);

    /**
     * Shows the brand page on the back stack of the hosting activity's container.
     */
    protected void goToBrandDetailsActivity(int position, boolean isFromSearch) {
        Bundle bundle = generateBrandBundle(position, isFromSearch);
        BrandDetailsFragment fragment = BrandDetailsFragment.newInstance(BrandHelper.getBrandWrapped(bundle), isFromSearch);
        ActivityHelper.navigateTo(getActivity(), fragment, ActivityHelper.getContainerForActivity(getActivity()));
    }

    /**
     * Follows an unfollowed brand and unfollows a followed one; the position comes back in the
     * result event.
     */
    @Override
    public void onListItemLongPress(int position) {
        Pair<String, Boolean> pair = getAdapter().getBrandIdFollowed(position);
        String userId = GeneralPrefs.getUserId(getActivity());
        if (!pair.second) {
            mBus.post(new SubscribeBrand(userId, pair.first, position));
        } else {
            mBus.post(new UnsubscribeBrand(userId, pair.first, position));
        }
    }
}
