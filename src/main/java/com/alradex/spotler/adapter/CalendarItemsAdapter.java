package com.alradex.spotler.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.api.model.BiteWrapped;
import com.alradex.spotler.api.model.CalendarItemWrapped;
import com.alradex.spotler.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Flattens calendar items into one list where a date marker row precedes each day's items.
 */
public class CalendarItemsAdapter extends BaseAdapter {

    /** One item entry in the calendar list */
    private static class CalendarElement {
        private String labelHtml; //row_date
        private CalendarItemWrapped calendarItemWrapped; //row_calendar
        private ViewType viewType;

        /** Creating a row_date element */
        public CalendarElement(String labelHtml) {
            this.labelHtml = labelHtml;
            viewType = ViewType.ROW_DATE;
        }
        /** Creating a row_calendar element */
        public CalendarElement(CalendarItemWrapped calendarItem) {
            this.calendarItemWrapped = calendarItem;
            viewType = ViewType.ROW_CALENDAR;
        }
    }

    /** Available view types for the calendar item list */
    private enum ViewType {
        ROW_DATE, ROW_CALENDAR;
    }

    private Context mContext;
    private CalendarElementClickCallback clickCallback;

    /** The list of items (CalendarElements) currently used for this adapter */
    private List<CalendarElement> calendarElements;

    public interface CalendarElementClickCallback {
        void click(CalendarItemWrapped calendarItem);
    }

    public CalendarItemsAdapter(Context context, List<CalendarItemWrapped> calendarItems, CalendarElementClickCallback callback) {
        this.mContext = context;
        this.calendarElements = generateList(calendarItems);
        this.clickCallback = callback;
    }

    @Override
    public int getCount() {
        return calendarElements.size();
    }

    @Override
    public CalendarElement getItem(int position) {
        return calendarElements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * ListView needs every value from getItemViewType to be below this count. Deriving both from
     * ViewType keeps them matched when a type is added.
     */
    @Override
    public int getViewTypeCount() {
        // Total number of row_types (necessary in this adapter)
        return ViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // ordinal of the ViewType enum as integer
        return calendarElements.get(position).viewType.ordinal();
    }

    @Override
    public boolean isEnabled(int position) {
        // Enable only if not on a day marker
        return calendarElements.get(position).viewType == ViewType.ROW_CALENDAR;
    }

    /**
     * The view generated is viewType-dependent.
     */
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        View row = convertView;
        // The context must be an Activity for this cast.
        LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();

        // Clarification: A calendar element can be either a row_date or a row_calendar
        // The former is a marker at the start of a new date (like a category) and the latter is a notification item.
        // See the "generateList" method below for more explanation
        switch (calendarElements.get(pos).viewType) {
            case ROW_CALENDAR:
                final CalendarItemWrapped calendarItem = calendarElements
                        .get(pos)
                        .calendarItemWrapped;

                // A new row is inflated on every call and convertView is ignored, so nothing
                // carries over from a recycled row.
                row = inflater.inflate(R.layout.row_calendar_message, parent, false);
                TextView textBrandName = (TextView) row.findViewById(R.id.text_calendar_item_brandname);
                textBrandName.setText(calendarItem.getBrandName());
                TextView textTitle = (TextView) row.findViewById(R.id.text_calendar_item_title);
                textTitle.setText(calendarItem.getCalendarItem().description);
                ImageView imageView = (ImageView) row.findViewById(R.id.image_calendar_brand_logo);
                String urlLogo = Util.generateLogoUrl(calendarItem.getCalendarItem().brandId);
                ImageLoader.getInstance().displayImage(urlLogo, imageView);

                String publishedBiteId = calendarElements.get(pos).calendarItemWrapped.getCalendarItem().publishedBiteId;
                BiteWrapped biteWrapped = SpotlerApplication.getInstance().getMessageCache().get(publishedBiteId);
                // A click listener is attached only when the published bite is in the message
                // cache with a non-null bite. Otherwise the row shows but does nothing when
                // tapped.
                if (biteWrapped != null && biteWrapped.bite != null) {
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CalendarItemWrapped item = calendarElements
                                    .get(pos)
                                    .calendarItemWrapped;
                            clickCallback.click(item);
                        }
                    });
                }

                break;
            case ROW_DATE:
                row = inflater.inflate(R.layout.row_calendar_date, parent, false);
                TextView textDate = (TextView) row.findViewById(R.id.text_calendar_topdate);
                // labelHtml contains the bold tags from getDayNameLocalizedHtml, so it is parsed
                // as HTML.
                textDate.setText(Html.fromHtml(calendarElements.get(pos).labelHtml));
                // Markers get no click listener, and isEnabled already reports them as disabled.
                row.setOnClickListener(null);
                break;
        }

        return row;
    }

    /**
     * Builds the adapter elements: a day marker before the first item of each day, followed by the items of that day.
     */
    private List<CalendarElement> generateList(List<CalendarItemWrapped> calendarItems) {
        // This relies on the items being ordered by startTime. Each item is compared only with the
        // last marker, so weekdays Mon, Mon, Tue, Mon give markers Mon, Tue, Mon, with Mon
        // appearing twice.
        List<CalendarElement> result = new ArrayList<>();
        // Empty input gives an empty list. The guard is needed because item 0 is read below.
        if (calendarItems.size() == 0) {
            return result;
        }
        // One Calendar in the default time zone is reused for every item, so day boundaries follow
        // the device's zone.
        Calendar calendar = Calendar.getInstance();
        // The resource string is used as the language code. Its value also decides the "nl" branch
        // in getDayNameLocalizedHtml.
        Locale currentLocale = new Locale(mContext.getString(R.string.cal_locale));

        // Set current time as the first day time
        calendar.setTime(calendarItems.get(0).getCalendarItem().startTime);
        String currentDay = getDayNameLocalizedHtml(calendar, currentLocale);
        // Notice the first day is created before the loop.
        // When adding a calendar notification, it is added just after it's related day marker.
        // First make a day marker for the first day
        result.add(new CalendarElement(currentDay));
        // Then add the first notification right after it
        result.add(new CalendarElement(calendarItems.get(0)));

        // Do the item adder-iteration for all remaining items after the day has been created.
        for (int i = 1; i < calendarItems.size(); i++) {
            // If the current notification has the same day as the previous notification,
            // just add the item.
            // Otherwise, add a new day marker and consider this new date for future added items.
            calendar.setTime(calendarItems.get(i).getCalendarItem().startTime);
            String nextDay = getDayNameLocalizedHtml(calendar, currentLocale);
            // Days are compared by their formatted label, which includes day, month and year, so
            // the same date in different years counts as different days.
            if (!currentDay.equals(nextDay)) {
                result.add(new CalendarElement(nextDay));
                // Also from now on add all FOLLOWING elements to the NEW DAY
                currentDay = nextDay;
            }
            result.add(new CalendarElement(calendarItems.get(i)));
        }

        return result;
    }


    /**
     * Returns the localized date including day and month name, with the day name in bold
     * @param calendar the calendar instance containing an initialized date and time
     * @param currentLocale locale to be used for day and month name
     * @return date representation
     */
    private static String getDayNameLocalizedHtml(Calendar calendar, Locale currentLocale) {

        StringBuilder sb = new StringBuilder();
        sb.append("<b>");
        sb.append(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, currentLocale));
        sb.append("</b> ");

        // For "nl" the form is "<b>weekday</b> day month, year". For every other language it is
        // "<b>weekday</b> month day, year".
        if (currentLocale.getLanguage().equals("nl")) {
            sb.append(calendar.get(Calendar.DAY_OF_MONTH));
            sb.append(" ");
            sb.append(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, currentLocale));
        } else {
            sb.append(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, currentLocale));
            sb.append(" ");
            sb.append(calendar.get(Calendar.DAY_OF_MONTH));
        }
        sb.append(", ");
        sb.append(calendar.get(Calendar.YEAR));

        return sb.toString();

    }
}
