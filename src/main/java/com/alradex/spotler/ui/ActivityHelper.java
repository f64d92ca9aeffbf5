/*
 * Swaps fragments into an activity's container view and picks that container by activity type. The
 * two short navigateTo overloads fill defaults into the full one. The full one starts or reuses a
 * transaction, optionally sets custom animations, replaces the container's content, optionally
 * records a back-stack entry and commits through commitTransaction. getContainerForActivity maps a
 * known activity to the id that callers pass as the container argument.
 */
package com.alradex.spotler.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.alradex.spotler.R;
import com.alradex.spotler.ui.activity.AddBrandActivity;
import com.alradex.spotler.ui.activity.BrandInterestsActivity;
import com.alradex.spotler.ui.activity.MainActivity;
import com.alradex.spotler.ui.activity.SearchBrandActivity;

public final class ActivityHelper {

    private static final String TAG = ActivityHelper.class.getName();

    private ActivityHelper(){}

    /**
     * Defaults: a new transaction added to the back stack, committed without allowing state loss
     * and with no animations.
     */
    public static void navigateTo(FragmentActivity activity, Fragment fragment, int container){
        navigateTo(activity, fragment, null, true, false, false, container);
    }

    public static void navigateTo(FragmentActivity activity, Fragment fragment, boolean backStack, int container){
        navigateTo(activity, fragment, null, backStack, false, false, container);
    }

    /**
     * A transaction passed in lets other operations share this commit; null begins a fresh one
     * from the activity's support fragment manager. The fragment's class name is both its tag and
     * its back-stack name, so two fragments of one class in different containers share a tag.
     */
    public static void navigateTo(FragmentActivity activity, Fragment fragment, FragmentTransaction ft,
                                  boolean addToBackStack, boolean allowStateLoss, boolean useTransition, int container) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        ft = (ft != null) ? ft : fragmentManager.beginTransaction();

        if (useTransition) {
            // Animations are set before replace so that they apply to this replace.
            ft.setCustomAnimations(
                    R.anim.fragment_enter, R.anim.fragment_leave,
                    R.anim.fragment_enter_pop, R.anim.fragment_leave_pop);
        }

        ft.replace(container, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }

        commitTransaction(ft, allowStateLoss);
    }

    private static void commitTransaction(FragmentTransaction ft, boolean allowStateLoss) {
        // commitAllowingStateLoss lets a commit made after the activity saved its state go through
        // instead of throwing, but the change is lost if the activity is recreated.
        if (allowStateLoss) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }

    }

    private static void closeActivity(ActionBarActivity activity) {
        Intent returnIntent = activity.getIntent();
        activity.setResult(Activity.RESULT_OK, returnIntent);
        activity.finish();
    }

    public static int getAddBrandContainer() {
        return R.id.container_add_brand;

    }

    public static int getSearchBrandContainer() {
        return R.id.container_searchbrand;

    }

    public static int getAddBrandOptionsContainer() {
        return R.id.container_brands_options;

    }

    public static int getWelcomeActivityContainer() {
        return R.id.container_main;

    }

    public static int getBrandSettingsActivityContainer() {
        return R.id.container_brand_settings;

    }

    /**
     * Each instanceof is tried in turn, so a subclass gets the container of the first type it
     * matches; for example a MainActivity yields R.id.container_main. Any other activity type
     * throws IllegalArgumentException.
     */
    public static int getContainerForActivity(Activity activity) {
        int container;
        if(activity instanceof AddBrandActivity){
            container = getAddBrandContainer();
        } else if (activity instanceof SearchBrandActivity){
            container = getSearchBrandContainer();
        } else if (activity instanceof MainActivity){
            container = getWelcomeActivityContainer();
        } else if (activity instanceof BrandInterestsActivity){
            container = getBrandSettingsActivityContainer();
        }else {
            throw new IllegalArgumentException();
        }

        return container;
    }
}
