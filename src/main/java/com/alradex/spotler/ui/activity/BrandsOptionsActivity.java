package com.alradex.spotler.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.alradex.spotler.R;
import com.alradex.spotler.ui.ActivityHelper;
import com.alradex.spotler.ui.fragment.addbrandoptions.LocalCityFragment;

/**
 * Lets the user pick an add-brand option; the extra arg_options names the list ("local": the
 * city). The fragment stores the choice and closes the activity.
 */
public class BrandsOptionsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brands_options);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null && "local".equals(getIntent().getStringExtra("arg_options"))) {
            ActivityHelper.navigateTo(this, new LocalCityFragment(), false,
                    ActivityHelper.getAddBrandOptionsContainer());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
