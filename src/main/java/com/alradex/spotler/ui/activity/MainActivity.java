package com.alradex.spotler.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.api.model.BiteWrapped;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.event.ActiveMessage;
import com.alradex.spotler.event.ChangeFavoriteStatusEventNew;
import com.alradex.spotler.event.brand.FollowBrandOk;
import com.alradex.spotler.event.brand.SubscribeBrand;
import com.alradex.spotler.event.message.MessageShare;
import com.alradex.spotler.event.message.MessageShareFail;
import com.alradex.spotler.event.message.MessageShareOk;
import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.fragment.CalendarMessageFragment;
import com.alradex.spotler.ui.fragment.MyFavoritesFragment;
import com.alradex.spotler.ui.fragment.MyInboxFragment;
import com.alradex.spotler.ui.fragment.NavigationDrawerFragment;
import com.alradex.spotler.util.MenuUtil;
import com.alradex.spotler.util.Util;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 * Main screen: toolbar, navigation drawer and the screens in R.id.container_main. It serves the
 * message menu (share, favourite, follow, add to calendar) for the inbox, saved and calendar
 * message screens; the message shown comes as ActiveMessage on the bus.
 */
public class MainActivity extends ActionBarActivity {

    /**
     * Row id sent with a follow from the message menu; list rows send their position.
     */
    private static final int FOLLOW_FROM_MENU = -1;

    @Inject
    Bus mBus;

    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    private final MessageMenuController mMessageMenuController = new MessageMenuController();
    /**
     * Mode of the screen the controller serves now; it follows the fragment in container_main.
     */
    private MessageMenuController.Mode mMenuMode = MessageMenuController.Mode.NOTHING;
    /**
     * Set only while a share asked from this menu waits for its URL.
     */
    private ProgressDialog mProgressShareBite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        setContentView(R.layout.activity_main);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(mToolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Shown in place of the burger while fragments are on the back stack.
        mDrawerToggle.setHomeAsUpIndicator(AppCompatResources.getDrawable(mToolbar.getContext(), R.drawable.abc_ic_ab_back_material));
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        BackStackListener backStackListener = new BackStackListener(this, mDrawerToggle);
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        // A restored back stack gets its navigation mode too.
        backStackListener.onBackStackChanged();

        // The toolbar stays hidden until the first launch is completed.
        forceShowToolbar(FirstLaunchPrefs.isFirstlaunchCompleted(this));

        if (savedInstanceState == null) {
            NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_navigation_drawer);
            drawerFragment.selectItem(0);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    protected void onStart() {
        // Registered before the fragments start, so the messages they announce are not missed.
        mBus.register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBus.unregister(this);
        ShareHelper.forceDismissProgressDialog(mProgressShareBite);
        mProgressShareBite = null;
    }

    /**
     * Called when the back stack is empty: the toolbar's navigation opens the drawer again.
     */
    void showDefaultBurgerItem() {
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerToggle.syncState();
    }

    public void setNewTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void forceShowToolbar(boolean show) {
        mToolbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /* ***********************
    /*   Message menu
     ************************/

    /**
     * The menu mode of the fragment now in container_main: messages of the inbox, the saved
     * messages and a calendar message have a menu here, other screens build their own or none.
     */
    private MessageMenuController.Mode getContentMenuMode() {
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.container_main);
        MessageMenuController.Mode mode;
        if (content instanceof MyInboxFragment) {
            mode = MessageMenuController.Mode.MY_INBOX;
        } else if (content instanceof MyFavoritesFragment) {
            mode = MessageMenuController.Mode.FAVORITES;
        } else if (content instanceof CalendarMessageFragment) {
            mode = MessageMenuController.Mode.CALENDAR;
        } else {
            mode = MessageMenuController.Mode.NOTHING;
        }
        return mode;
    }

    /**
     * A changed screen drops the messages kept for the previous one.
     */
    private void syncMenuMode() {
        MessageMenuController.Mode mode = getContentMenuMode();
        if (mode != mMenuMode) {
            mMenuMode = mode;
            mMessageMenuController.setMenuMode(mode);
        }
    }

    private boolean isMessageMenuShown() {
        return mMenuMode != MessageMenuController.Mode.NOTHING && mMessageMenuController.showShareOrFollowNow();
    }

    @Subscribe
    public void onActiveMessageChanged(ActiveMessage event) {
        syncMenuMode();
        // Messages of other screens (a brand page, a late update of a left screen) are not kept.
        if (mMenuMode != MessageMenuController.Mode.NOTHING && event.getShareMode() == mMenuMode) {
            mMessageMenuController.setShareForEvent(event);
        }
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        syncMenuMode();
        if (isMessageMenuShown()) {
            getMenuInflater().inflate(R.menu.menu_message, menu);
            ActiveMessage activeMessage = mMessageMenuController.getActiveMessage();
            MenuUtil.updateFavoriteItem(menu.findItem(R.id.action_message_favorite), activeMessage.isFavorite());

            String brandId = getBrandId(activeMessage);
            boolean followed = brandId == null || BrandDBUtils.isBrandFollowed(this, brandId);
            menu.findItem(R.id.action_message_followbrand).setVisible(!followed);
            menu.findItem(R.id.action_calendar_add).setVisible(mMenuMode == MessageMenuController.Mode.CALENDAR);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Add to calendar is handled by CalendarMessageFragment.
        if (!isMessageMenuShown() || item.getItemId() == R.id.action_calendar_add) {
            return super.onOptionsItemSelected(item);
        }
        ActiveMessage activeMessage = mMessageMenuController.getActiveMessage();
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_message_share:
                mProgressShareBite = ShareHelper.showShareProgressDialog(this);
                mBus.post(new MessageShare(activeMessage.getBiteId(), activeMessage.getBrandName(), activeMessage.getMessageTitle()));
                break;

            case R.id.action_message_favorite:
                activeMessage.setFavorite(!activeMessage.isFavorite());
                BiteWrapped biteWrapped = SpotlerApplication.getInstance().getMessageCache().get(activeMessage.getBiteId());
                mBus.post(new ChangeFavoriteStatusEventNew(activeMessage.getBiteId(), activeMessage.isFavorite(), biteWrapped));
                MenuUtil.processFavoritePress(item, activeMessage);
                break;

            case R.id.action_message_followbrand:
                String brandId = getBrandId(activeMessage);
                if (brandId != null) {
                    mBus.post(new SubscribeBrand(GeneralPrefs.getUserId(this), brandId, FOLLOW_FROM_MENU));
                }
                break;

            case R.id.action_add_brand:
                startActivity(new Intent(this, AddBrandActivity.class));
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * The brand of the message, from the message cache; null when the message is not stored.
     */
    private String getBrandId(ActiveMessage activeMessage) {
        BiteWrapped biteWrapped = SpotlerApplication.getInstance().getMessageCache().get(activeMessage.getBiteId());
        return biteWrapped != null && biteWrapped.bite != null ? biteWrapped.bite.getBrandId() : null;
    }

    @Subscribe
    public void onBrandFollowOk(FollowBrandOk event) {
        // Only a follow from this menu; lists and brand pages store their own.
        if (event.getListItemId() == FOLLOW_FROM_MENU) {
            BrandDBUtils.updateBrandFollowing(this, event.getBrandId(), true);
            supportInvalidateOptionsMenu();
        }
    }

    @Subscribe
    public void onBiteShareUrlOk(MessageShareOk event) {
        // A brand page shown here shares by itself.
        if (mProgressShareBite != null) {
            ShareHelper.dismissDialogShareMessage(this, mProgressShareBite, event);
            mProgressShareBite = null;
        }
    }

    @Subscribe
    public void onBiteShareUrlFail(MessageShareFail event) {
        if (mProgressShareBite != null) {
            mProgressShareBite.dismiss();
            mProgressShareBite = null;
            if (event.getRetrofitError().getKind() == RetrofitError.Kind.NETWORK) {
                Util.makeToast(this, getString(R.string.share_message_no_internet));
            } else {
                Util.makeToast(this, getString(R.string.brands_smth_went_wrong));
            }
        }
    }

    /**
     * Switches toolbar navigation between back and drawer modes whenever the back stack changes.
     */
    static class BackStackListener implements FragmentManager.OnBackStackChangedListener {
        final MainActivity activity;
        final ActionBarDrawerToggle drawerToggle;

        BackStackListener(MainActivity activity, ActionBarDrawerToggle toggle) {
            this.activity = activity;
            this.drawerToggle = toggle;
        }

        @Override
        public void onBackStackChanged() {
            int backStackEntryCount = activity.getSupportFragmentManager().getBackStackEntryCount();
            if (backStackEntryCount > 0) {
                // fragments on the back stack: navigation pops back instead of showing the drawer indicator
                drawerToggle.setDrawerIndicatorEnabled(false);
                // A new listener is attached on each change while entries remain; each click pops only
                // one entry.
                drawerToggle.setToolbarNavigationClickListener(new PopBackStackClickListener(this));
            } else {
                // Only an empty back stack hands navigation back to the default burger item.
                activity.showDefaultBurgerItem();
            }
        }
    }

    static class PopBackStackClickListener implements View.OnClickListener {
        final BackStackListener listener;

        PopBackStackClickListener(BackStackListener listener) {
            this.listener = listener;
        }

        public void onClick(View v) {
            // Pops one back-stack entry in place of opening the drawer.
            listener.activity.getSupportFragmentManager().popBackStack();
        }
    }
}
