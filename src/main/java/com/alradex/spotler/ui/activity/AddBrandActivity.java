package com.alradex.spotler.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.alradex.spotler.R;
import com.alradex.spotler.api.model.AddBrandOptionLocal;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.event.brand.options.LocalOptionSelected;
import com.alradex.spotler.prefs.AddBrandOptionsPrefs;
import com.alradex.spotler.ui.ActivityHelper;
import com.alradex.spotler.ui.fragment.addbrandoptions.LocalCityWithTabsFragment;
import com.alradex.spotler.ui.fragment.overview.BrandsPerCategoryFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Adds brands: a "popular" tab with the popular brands per category and a "local" tab with the
 * brands of the chosen city (or the city picker while none is chosen). The extra
 * arg_show_current_local opens the local tab.
 */
public class AddBrandActivity extends ActionBarActivity implements ActionBar.TabListener {

    @Inject
    Bus mBus;

    private ActionBar.Tab tabLocal;
    /**
     * The city whose brands the local tab shows, null while it shows the picker.
     */
    private AddBrandOptionLocal shownCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        setContentView(R.layout.activity_add_brand);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        boolean showLocal = getIntent().getBooleanExtra("arg_show_current_local", false);
        actionBar.addTab(actionBar.newTab().setText(R.string.add_brand_tab_popular).setTabListener(this), !showLocal);
        tabLocal = actionBar.newTab().setText(R.string.add_brand_tab_local).setTabListener(this);
        actionBar.addTab(tabLocal, showLocal);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mBus.register(this);
        // The city may have been changed in BrandsOptionsActivity.
        if (getSupportActionBar().getSelectedTab() == tabLocal) {
            AddBrandOptionLocal city = AddBrandOptionsPrefs.getLocalCity(this);
            if (city != null && !city.equals(shownCity)) {
                showLocalBrands();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBus.unregister(this);
    }

    /**
     * The picker in the local tab has shown the brands of the city it stored.
     */
    @Subscribe
    public void onLocalOptionSelected(LocalOptionSelected event) {
        shownCity = event.getOption();
    }

    private void showLocalBrands() {
        shownCity = AddBrandOptionsPrefs.getLocalCity(this);
        if (shownCity == null) {
            ActivityHelper.navigateTo(this, new LocalCityWithTabsFragment(), false, ActivityHelper.getAddBrandContainer());
        } else {
            ActivityHelper.navigateTo(this, BrandsPerCategoryFragment.newInstance(true, shownCity), false,
                    ActivityHelper.getAddBrandContainer());
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (tab == tabLocal) {
            showLocalBrands();
        } else {
            ActivityHelper.navigateTo(this, BrandsPerCategoryFragment.newInstance(false, null), false,
                    ActivityHelper.getAddBrandContainer());
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
