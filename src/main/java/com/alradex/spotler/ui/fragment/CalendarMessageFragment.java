/*
 * Shows one calendar reminder message. newInstance packs the fields of a CalendarItemWrapped into
 * arguments, and onCreateView rebuilds a CalendarItem from them and looks up the bite by id. It
 * then adds a MessageView, posts an ActiveMessage on the bus and starts the view's animation after
 * a delay. The add-to-calendar menu item opens an event editor prefilled from that CalendarItem.
 * onCreate must inject mBus before onCreateView posts on it, and onDestroy cancels the delayed
 * start and releases the view.
 */
package com.alradex.spotler.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.adapter.GenericFastMessagesAdapter;
import com.alradex.spotler.api.model.BiteWrapped;
import com.alradex.spotler.api.model.CalendarItem;
import com.alradex.spotler.api.model.CalendarItemWrapped;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.event.ActiveMessage;
import com.alradex.spotler.ui.activity.MainActivity;
import com.alradex.spotler.ui.activity.MessageMenuController;
import com.alradex.spotler.ui.customview.MessageView;
import com.alradex.spotler.util.MessageUtil;
import com.squareup.otto.Bus;

import java.util.Date;

import javax.inject.Inject;

/**
 * Simplified fragment that displays a single reminder/message.
 */
public class CalendarMessageFragment extends ViewPagerFragment {

    /**
     * Argument keys; each is written in newInstance and read back in onCreateView under the same
     * name.
     */
    private static final String ARG_MSG_ID = "msg_id";
    private static final String ARG_BRAND_NAME = "brand_name";
    private static final String ARG_CAL_FULLDAY = "cal_fullday";
    private static final String ARG_CAL_START = "cal_start";
    private static final String ARG_CAL_END = "cal_end";
    private static final String ARG_CAL_DESCR = "cal_descr";

    /**
     * Delays the animation start; onDestroy clears every callback posted here.
     */
    private Handler mHandler = new Handler();

    /**
     * Created in onCreateView and used later by the delayed runnable and by onDestroy.
     */
    private MessageView messageView;

    /**
     * Rebuilt from the arguments on each onCreateView; onOptionsItemSelected reads its times,
     * all-day flag and description.
     */
    private CalendarItem calItem;

    @Inject
    Bus mBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills mBus before onCreateView, which posts on it.
        Injector.inject(this);
    }

    /**
     * Times are stored as epoch milliseconds because a Bundle has no Date type; a null startTime
     * or endTime throws here.
     */
    public static CalendarMessageFragment newInstance(CalendarItemWrapped calendarItemWrapped) {

        Bundle args = new Bundle();
        args.putString(ARG_MSG_ID, calendarItemWrapped.getCalendarItem().publishedBiteId);
        args.putString(ARG_BRAND_NAME, calendarItemWrapped.getBrandName());
        args.putBoolean(ARG_CAL_FULLDAY, calendarItemWrapped.getCalendarItem().isFullDay);
        args.putLong(ARG_CAL_START, calendarItemWrapped.getCalendarItem().startTime.getTime());
        args.putLong(ARG_CAL_END, calendarItemWrapped.getCalendarItem().endTime.getTime());
        args.putString(ARG_CAL_DESCR, calendarItemWrapped.getCalendarItem().description);

        CalendarMessageFragment messageFragment = new CalendarMessageFragment();
        messageFragment.setArguments(args);
        return messageFragment;
    }

    /**
     * Empty public constructor lets the platform recreate the fragment, which then restores its
     * state from the arguments.
     */
    public CalendarMessageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inform activity that this fragment has its personal menu
        setHasOptionsMenu(true);

        Bundle args = getArguments();

        // Only the four fields the calendar intent needs are copied; the bite id travels
        // separately as msgId.
        calItem = new CalendarItem.Builder()
                .description(args.getString(ARG_CAL_DESCR))
                .endTime(new Date(args.getLong(ARG_CAL_END)))
                .startTime(new Date(args.getLong(ARG_CAL_START)))
                .isFullDay(args.getBoolean(ARG_CAL_FULLDAY))
                .build();

        String msgId = args.getString(ARG_MSG_ID);
        final String brandName = args.getString(ARG_BRAND_NAME);

        // set activity's title
        ((MainActivity) getActivity()).setNewTitle(getString(R.string.title_menu_events));

        final View rootView = inflater.inflate(R.layout.fragment_calendar_message, container, false);

        initBrandHeader(rootView);

        ViewGroup msgContainer = (ViewGroup) rootView.findViewById(R.id.container_calendar_message);

        // add message
        messageView = new MessageView(getActivity());
        messageView.setShowBrandNameListener(this);

        // The bite is read from the message cache, which falls back to the database. A screen
        // restored after its message was removed (by the cleanup at start) goes back to the list.
        final BiteWrapped biteWrapped = SpotlerApplication.getInstance().getMessageCache().get(msgId);
        // popBackStack is asynchronous, so the inflated but empty view is still returned, with no
        // bite loaded and no animation posted.
        if (biteWrapped == null) {
            getActivity().getSupportFragmentManager().popBackStack();
            return rootView;
        }
        messageView.loadBite(biteWrapped.bite);
        msgContainer.addView(messageView);

        // hide message header
        layoutMessageHeader.setVisibility(View.GONE);
        // The title shows the brand name from the arguments; tapping it opens the saved brand page
        // for the bite's brand id.
        setMessageTitle(brandName);
        textMessageTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handle click on message title text view
                MessageUtil.goToSavedBrandPage(getActivity(), biteWrapped.bite.getBrandId());
            }
        });

        // The CALENDAR mode tells bus subscribers which menu set applies to this message.
        mBus.post(new ActiveMessage(biteWrapped, brandName, MessageMenuController.Mode.CALENDAR));

        // The 700 ms delay gives the view time to be laid out before the animation starts.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                messageView.startAnimation();
            }
        }, 700);

        return rootView;

    }

    @Override
    public void onResume() {
        // The title is set again here because onResume also runs when the fragment returns from
        // the back stack, when onCreateView may not run again.
        super.onResume();
        ((MainActivity) getActivity()).setNewTitle(getString(R.string.title_menu_events));
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the MessageView created in onCreateView, which must have run first, and drops
        // its pending animation start.
        mHandler.removeCallbacksAndMessages(null);
        messageView.destroy();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Opens an event editor through ACTION_EDIT with the event MIME type, passing begin
            // and end in milliseconds, the all-day flag, and the description as the event title.
            case R.id.action_calendar_add:
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calItem.startTime.getTime());
                intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, calItem.isFullDay);
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calItem.endTime.getTime());
                intent.putExtra(CalendarContract.Events.TITLE, calItem.description);
                startActivity(intent);
                handled = true;
                break;
            default:
                // Any other item goes to the superclass, whose result becomes the return value.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public GenericFastMessagesAdapter getAdapter() {
        // This single-message screen has no list adapter, so callers always receive null.
        return null;
    }
}
