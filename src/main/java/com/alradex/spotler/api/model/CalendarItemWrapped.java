/*
 * Holds a CalendarItem together with a brand name and a message title. All three references are
 * final: the constructor sets them once, and the getters only read them back.
 */
package com.alradex.spotler.api.model;

public class CalendarItemWrapped {
    private final CalendarItem calendarItem;
    private final String brandName;
    private final String msgTitle;


    public CalendarItemWrapped (CalendarItem calendarItem, String brandName, String msgTitle) {
        this.calendarItem = calendarItem;
        this.brandName = brandName;
        this.msgTitle = msgTitle;
    }

    public CalendarItem getCalendarItem() {
        return calendarItem;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getMsgTitle() {
        return msgTitle;
    }
}
