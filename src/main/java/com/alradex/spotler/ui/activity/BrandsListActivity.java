package com.alradex.spotler.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.alradex.spotler.R;
import com.alradex.spotler.ui.ActivityHelper;
import com.alradex.spotler.ui.fragment.BrandsListFragment;

/**
 * Shows the brands of one category (extras arg_category_id, arg_category_name), titled with the
 * category's name; without a category, the popular brands of all.
 */
public class BrandsListActivity extends ActionBarActivity {

    private static final String ARG_CATEGORY_ID = "arg_category_id";
    private static final String ARG_CATEGORY_NAME = "arg_category_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brands_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String categoryName = getIntent().getStringExtra(ARG_CATEGORY_NAME);
        if (!TextUtils.isEmpty(categoryName)) {
            setTitle(categoryName);
        }

        if (savedInstanceState == null) {
            String categoryId = getIntent().getStringExtra(ARG_CATEGORY_ID);
            ActivityHelper.navigateTo(this, BrandsListFragment.newInstance(categoryId), false, R.id.container_brands_list);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Back from a brand page to the list, or from the list out.
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
