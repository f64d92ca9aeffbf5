package com.alradex.spotler.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.alradex.spotler.R;
import com.alradex.spotler.ui.ActivityHelper;
import com.alradex.spotler.ui.fragment.SearchAndShowBrandListFragment;

/**
 * Hosts the brand search; the fragment puts the search field in the action bar and opens brand
 * pages on the back stack of this container.
 */
public class SearchBrandActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_brand);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            ActivityHelper.navigateTo(this, new SearchAndShowBrandListFragment(), false,
                    ActivityHelper.getSearchBrandContainer());
        }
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
