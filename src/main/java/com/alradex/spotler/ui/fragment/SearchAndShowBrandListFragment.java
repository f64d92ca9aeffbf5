/*
 * Runs a brand search screen through event-bus round trips. Typing in the SearchView posts a
 * suggestion request, and the suggestion reply is turned into a cursor for the SearchView's
 * dropdown. Submitting a query or clicking a suggestion posts a search request, and the reply
 * fills the list adapter. Long-pressing a result posts a follow or unfollow request, and a retry
 * re-sends the last query. The search view exists only after onCreateOptionsMenu has run, so
 * suggestion replies must arrive after the menu is created.
 */
package com.alradex.spotler.ui.fragment;

import android.content.Context;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alradex.spotler.R;
import com.alradex.spotler.adapter.AbstractSearchResultAdapter;
import com.alradex.spotler.adapter.SearchByNameAdapter;
import com.alradex.spotler.api.model.Brand;
import com.alradex.spotler.api.model.BrandNameSearchItem;
import com.alradex.spotler.api.model.BrandWrapped;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.event.brand.LoadBrandNamesSuggest;
import com.alradex.spotler.event.brand.LoadBrandNamesSuggestFail;
import com.alradex.spotler.event.brand.LoadBrandNamesSuggestOk;
import com.alradex.spotler.event.brand.LoadSearchByName;
import com.alradex.spotler.event.brand.LoadSearchByNameFail;
import com.alradex.spotler.event.brand.LoadSearchByNameOk;
import com.alradex.spotler.event.brand.SubscribeBrand;
import com.alradex.spotler.event.brand.UnsubscribeBrand;
import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.util.BrandHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SearchAndShowBrandListFragment extends AbstractBrandListFragment implements SearchView.OnQueryTextListener {

    /**
     * Created in initBrandsContainer and also returned by getAdapter, so the base class's position
     * lookups read the same result list that this class fills.
     */
    private SearchByNameAdapter adapter;
    /**
     * Holds the last query sent by a submit or a suggestion click. It stays null until the first
     * search, so a retry before then posts nothing.
     */
    private String queryToSearchBrand;
    /**
     * Assigned in onCreateOptionsMenu; onBrandNamesLoadOk dereferences it, so it requires the menu
     * to have been created.
     */
    private SearchView searchView;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        FirstLaunchPrefs.setSearchDiscovered(getActivity(), true);
        return rootView;
    }

    @Override
    public void initBrandsContainer(View rootView) {
        super.initBrandsContainer(rootView);
        // Starts empty and is filled only when onSearchedBrandsLoadedOk receives results.
        adapter = new SearchByNameAdapter(getActivity(), new ArrayList<>(), this);
        listView.setAdapter(adapter);
    }

    @Override
    protected AbstractSearchResultAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.brand_search_expandable, menu);
        searchView = (SearchView) menu.findItem(R.id.menu_search_expandable).getActionView();
        searchView.setOnQueryTextListener(this);
        // Expands the search field at once instead of showing only the collapsed search icon.
        searchView.setIconified(false);
    }

    @Subscribe
    public void onBrandNamesLoadOk(LoadBrandNamesSuggestOk loadBrandsNameSuggestOk) {
        hideErrorMessage();
        final List<BrandNameSearchItem> suggestionList = loadBrandsNameSuggestOk.getBrandNamesSuggestList();
        // CursorAdapter requires an "_id" column. The "text" column is the one mapped onto the row
        // layout below.
        final String[] columnNames = {"_id", "text"};
        MatrixCursor cursor = new MatrixCursor(columnNames);
        final String[] temp = new String[2];
        // Ids are assigned in list order, so three suggestions get ids "0", "1" and "2", and a
        // cursor position equals the index into suggestionList that onSuggestionClick uses.
        int id = 0;
        for (BrandNameSearchItem item : suggestionList) {
            temp[0] = Integer.toString(id++);
            temp[1] = item.name;
            cursor.addRow(temp);
        }
        String[] from = {"text"};
        int[] to = {R.id.text_autocomplete_brand_name};
        CursorAdapter brandNameCursorAdapter = new SimpleCursorAdapter(getActivity(), R.layout.row_search, cursor, from, to, 0);
        // Each suggestion reply builds a new adapter, which replaces the previous suggestions
        // rather than merging with them.
        searchView.setSuggestionsAdapter(brandNameCursorAdapter);
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {

            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning false leaves keyboard selection of a suggestion to the SearchView's
                // default handling.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Position indexes the list captured from the same reply that built this cursor,
                // so the name matches the clicked row.
                queryToSearchBrand = suggestionList.get(position).name;
                mBus.post(new LoadSearchByName(queryToSearchBrand));
                // Returning true marks the click as handled here instead of by the SearchView.
                return true;
            }
        });

        searchView.refreshDrawableState();
    }

    @Subscribe
    public void onBrandNamesLoadFail(LoadBrandNamesSuggestFail loadBrandNamesSuggestFail) {
        showErrorMessage(loadBrandNamesSuggestFail);
    }

    @Subscribe
    public void onSearchedBrandsLoadedOk(LoadSearchByNameOk loadBrandsOk) {
        hideErrorMessage();
        // Passing the followed-brand uuid list lets the adapter mark which results the user
        // already follows.
        adapter.setItemList(loadBrandsOk.getSearchResultList(), followingBrandsUuidList);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onSearchedBrandsLoadedFail(LoadSearchByNameFail loadBrandsFail) {
        showErrorMessage(loadBrandsFail);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        queryToSearchBrand = query;
        mBus.post(new LoadSearchByName(queryToSearchBrand));
        // Returning false lets the SearchView also run its default submit behaviour after the
        // search request is posted.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        boolean autoTextLoaded = false;
        // Cleared or empty text sends no suggestion request and reports the change as unhandled.
        if (newText.length() > 0) {
            mBus.post(new LoadBrandNamesSuggest(newText));
            autoTextLoaded = true;
        }
        return autoTextLoaded;
    }

    @Override
    public void onListItemShortPress(int position) {
        goToBrandDetailsActivity(position, true);
    }

    @Override
    protected void retryToLoadData() {
        super.retryToLoadData();
        // A retry re-sends the search only if a query was made earlier; empty or null queries are
        // skipped.
        if (!TextUtils.isEmpty(queryToSearchBrand)) {
            mBus.post(new LoadSearchByName(queryToSearchBrand));
        }
    }

    @Override
    public Bundle generateBrandBundle(int position, boolean isFromSearch) {
        // Position indexes the adapter's current search results.
        Brand brand = getAdapter().getBrandByPosition(position);
        BrandWrapped brandWrapped;
        if (BrandDBUtils.isBrandFollowed(getActivity(), brand.uuid)) {
            // followed brands are loaded from the local DB
            brandWrapped = BrandDBUtils.loadBrand(getActivity(), brand.uuid);
        } else {
            brandWrapped = new BrandWrapped(brand);
        }
        Bundle bundle = BrandHelper.getBundle(brandWrapped);
        // Adds the search-origin flag on top of the brand data so the details screen can tell
        // where it was opened from.
        bundle.putBoolean("from_search", isFromSearch);
        return bundle;
    }

    @Override
    public void onListItemLongPress(int position) {
        // The pair carries the brand id first and whether it is followed second. For example, an
        // unfollowed brand posts SubscribeBrand and a followed one posts UnsubscribeBrand. The row
        // position travels with the event.
        Pair<String, Boolean> pair = adapter.getBrandIdFollowed(position);
        String userId = GeneralPrefs.getUserId(getActivity());
        ((Vibrator) (getActivity().getSystemService(Context.VIBRATOR_SERVICE))).vibrate(500L);
        if (!pair.second) {
            mBus.post(new SubscribeBrand(userId, pair.first, position));
        } else {
            mBus.post(new UnsubscribeBrand(userId, pair.first, position));
        }
    }
}
