package com.alradex.spotler.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.adapter.BrandInterestsAdapter;
import com.alradex.spotler.api.model.Interest;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user check the interests of a brand. Extras: brand_name, key_intersts_all (all
 * interests as local JSON) and key_interests_followed (the checked ids). Each change hands the
 * checked ids back to the brand page through SpotlerApplication.setTmpBrandInterestsIds.
 */
public class BrandInterestsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_interests);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("brand_name"));

        // The adapter sorts this list, so positions refer to it as sorted.
        final List<Interest> interests = Interest.fromLocalJson(getIntent().getStringExtra("key_intersts_all"));
        // A copy, so the caller's list is not changed by the toggles.
        ArrayList<String> followed = new ArrayList<>();
        if (getIntent().getStringArrayListExtra("key_interests_followed") != null) {
            followed.addAll(getIntent().getStringArrayListExtra("key_interests_followed"));
        }
        final BrandInterestsAdapter adapter = new BrandInterestsAdapter(this, interests, followed);

        ListView listView = (ListView) findViewById(R.id.list_brand_interests);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setFollowingItem(interests.get(position).id);
                adapter.notifyDataSetChanged();
                // a copy: the adapter goes on toggling its own list
                SpotlerApplication.getInstance().setTmpBrandInterestsIds(new ArrayList<>(adapter.getInterestsFollowingIds()));
                setResult(RESULT_OK);
            }
        });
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
