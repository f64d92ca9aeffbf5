/*
 * Models a calendar entry tied to a brand and a published bite, with a description, a full-day
 * flag and start and end times, mapped to JSON by Gson. Instances are made through the nested
 * Builder: each setter stores one value and returns the builder, and build passes it to the
 * private constructor, which copies all seven values. Equality and hash compare every field by
 * value, and toString prints them all.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class CalendarItem {
    @SerializedName("id") public String id;
    @SerializedName("brandId") public String brandId;
    @SerializedName("publishedBiteId") public String publishedBiteId;
    @SerializedName("description") public String description;
    @SerializedName("isFullDay") public boolean isFullDay;
    @SerializedName("startTime") public Date startTime;
    @SerializedName("endTime") public Date endTime;


    /**
     * Copies the builder's current values, so later setter calls on the same builder do not change
     * this item. Both still share the same Date objects.
     */
    private CalendarItem(Builder builder) {
        id = builder.id;
        brandId = builder.brandId;
        publishedBiteId = builder.publishedBiteId;
        description = builder.description;
        isFullDay = builder.isFullDay;
        startTime = builder.startTime;
        endTime = builder.endTime;
    }

    /**
     * All seven fields must match, with two nulls counting as equal. Two full-day items that
     * differ only in endTime are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CalendarItem that = (CalendarItem) o;

        return !(isFullDay != that.isFullDay)
                && !(id != null ? !id.equals(that.id) : that.id != null)
                && !(brandId != null ? !brandId.equals(that.brandId) : that.brandId != null)
                && !(publishedBiteId != null ? !publishedBiteId.equals(that.publishedBiteId) : that.publishedBiteId != null)
                && !(description != null ? !description.equals(that.description) : that.description != null)
                && !(startTime != null ? !startTime.equals(that.startTime) : that.startTime != null)
                && !(endTime != null ? !endTime.equals(that.endTime) : that.endTime != null);
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (brandId != null ? brandId.hashCode() : 0);
        result = 31 * result + (publishedBiteId != null ? publishedBiteId.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (isFullDay ? 1 : 0);
        result = 31 * result + (startTime != null ? startTime.hashCode() : 0);
        result = 31 * result + (endTime != null ? endTime.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CalendarItem{" +
                "id='" + id + '\'' +
                ", brandId='" + brandId + '\'' +
                ", publishedBiteId='" + publishedBiteId + '\'' +
                ", description='" + description + '\'' +
                ", isFullDay=" + isFullDay +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }

    /**
     * Fields that are never set stay null, or false for isFullDay. For example, new
     * Builder().id("x").build() gives an item with id x, isFullDay false and every other field
     * null.
     */
    public static final class Builder {
        private String id;
        private String brandId;
        private String publishedBiteId;
        private String description;
        private boolean isFullDay;
        private Date startTime;
        private Date endTime;

        public Builder() {
        }

        public Builder id(String val) {
            id = val;
            return this;
        }

        public Builder brandId(String val) {
            brandId = val;
            return this;
        }

        public Builder publishedBiteId(String val) {
            publishedBiteId = val;
            return this;
        }

        public Builder description(String val) {
            description = val;
            return this;
        }

        public Builder isFullDay(boolean val) {
            isFullDay = val;
            return this;
        }

        public Builder startTime(Date val) {
            startTime = val;
            return this;
        }

        public Builder endTime(Date val) {
            endTime = val;
            return this;
        }

        /**
         * Each call makes a new item from the current values, so one builder can produce several
         * items, for instance with only the times changed between calls.
         */
        public CalendarItem build() {
            return new CalendarItem(this);
        }
    }
}
