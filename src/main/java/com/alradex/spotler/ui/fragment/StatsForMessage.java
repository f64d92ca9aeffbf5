package com.alradex.spotler.ui.fragment;

import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.api.model.StatsEntryDB;
import com.alradex.spotler.db.StatsDBUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.alradex.spotler.api.model.StatsEntryDB.StatsType.READ_BITES;
import static com.alradex.spotler.api.model.StatsEntryDB.StatsType.READ_BITES_DETAILS;

/**
 * Class maintain data to upload for all BODY swipes from one MESSAGE
 */
public class StatsForMessage {
    private final static String TAG = StatsForMessage.class.getName();
    private String biteId;

    private List<StatsEntryDB> statsList;
    /**
     * Read when an entry is added, so changing it affects only later entries.
     */
    private StatsEntryDB.StatsType currentType;

    public StatsForMessage(final String biteId) {
        this.biteId = biteId;
        statsList = new ArrayList<>();
        currentType = READ_BITES;
    }

    /**
     * Adds a stats entry of the current type to the pending list; it is not saved immediately
     * @param startTime start of the interval
     * @param endTime end of the interval
     */
    public void addStats(final Date startTime, final Date endTime) {
        StatsEntryDB statsEntry = new StatsEntryDB(startTime, endTime, biteId, currentType);
        statsList.add(statsEntry);
    }

    /**
     * Used to save data in DB and clear internal data
     */
    public void saveAndClearData() {
        // Skips the DB call when nothing is pending.
        if (statsList.size() > 0) {
            StatsDBUtils.insertOrUpdateStats(SpotlerApplication.getAppContext(), statsList, false);
        }
        // A new list replaces the old one rather than clearing it, so the list passed to the
        // insert is not modified afterwards.
        statsList = new ArrayList<>();
    }

    /**
     *
     * @return type of record: swipe in fragment full of images or details?
     */
    public StatsEntryDB.StatsType getCurrentType() {
        return currentType;
    }

    public void setCurrentType(StatsEntryDB.StatsType currentType) {
        this.currentType = currentType;
    }

    /**
     * Depending on current swipe state of whole fragment and current
     * position of details page float value from 0 to screenHeight shows
     * what data we show :original image page with brand name or brand details fragment
     *
     * @param currentY Current scroll position
     * @param height   Visible page height
     * @param startTime start date of current swipe
     * @return start time of next interval
     */
    public Date processMainDetailsScroll(final int currentY,
                                         final long height,
                                         final Date startTime) {
        Date returnDate = startTime;
        // Thresholds differ: details start at currentY >= height and end below half of it. With
        // height 1000, switching happens at 1000 and below 500, and 500..999 keeps the current
        // type. Each switch closes the current interval and returns the start of the next.
        if (currentY >= height && getCurrentType() == READ_BITES) {
            // direction to read more details
            addStats(startTime, new Date());
            returnDate = new Date();
            setCurrentType(READ_BITES_DETAILS);
        } else if (currentY < 0.5f * height && getCurrentType() == READ_BITES_DETAILS) {
            // direction to read original brand image with message
            addStats(startTime, new Date());
            returnDate = new Date();
            setCurrentType(READ_BITES);
        }
        return returnDate;
    }
}
