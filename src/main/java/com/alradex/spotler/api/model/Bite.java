/*
 * Models one bite as Gson reads it from JSON: its id, texts, brand, type, publication and expiry
 * dates, an optional calendar item, HTML detail content and category names. Plain getters and
 * setters expose the fields, except the detail content, which is kept as a list but read and
 * written as a single HTML string. Equality and hash cover every field, and the natural ordering
 * sorts by publication date, newest first.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class Bite implements Comparable<Bite> {

    @SerializedName("id")
    private String biteId;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("brandId")
    private String brandId;

    @SerializedName("type")
    private String type;

    @SerializedName("expirationDate")
    private Date expirationDate;

    @SerializedName("publicationDate")
    private Date publicationDate;

    @SerializedName("calendarItem")
    private CalendarItem calendarItem;

    /**
     * Kept as a list to match the JSON shape, although getDetailContent reads only its first
     * entry.
     */
    @SerializedName("detailContent")
    private ArrayList<DetailContent> detailContent;

    @SerializedName("categories")
    private ArrayList<String> categoriesList;

    public String getId() {
        return biteId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getType() {
        return type;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public Date getPublicationDate() {
        return publicationDate;
    }

    public void setId(String id) {
        this.biteId = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setPublicationDate(Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    public CalendarItem getCalendarItem() {
        return calendarItem;
    }

    public void setCalendarItem(CalendarItem calendarItem) {
        this.calendarItem = calendarItem;
    }

    /**
     * Returns the html of the first entry, or null when the list is missing or empty. Any further
     * entries are not read here.
     */
    public String getDetailContent() {
        return detailContent != null && detailContent.size() >= 1 ? detailContent.get(0).html : null;
    }

    /**
     * Replaces the whole list with a new one holding a single entry for the given string. A null
     * argument still leaves one entry, whose html is null.
     */
    public void setDetailContent(String detailContentStr) {
        DetailContent detailContent = new DetailContent();
        detailContent.html = detailContentStr;
        this.detailContent = new ArrayList<>();
        this.detailContent.add(detailContent);
    }

    public ArrayList getCategoriesList() {
        return categoriesList;
    }

    public void setCategoriesList(ArrayList<String> categoriesList) {
        this.categoriesList = categoriesList;
    }


    /**
     * Two bites are equal only when all ten fields match, with two nulls counting as a match. The
     * detail content and category lists are compared element by element.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Bite bite = (Bite) o;

        return !(biteId != null ? !biteId.equals(bite.biteId) : bite.biteId != null)
                && !(title != null ? !title.equals(bite.title) : bite.title != null)
                && !(content != null ? !content.equals(bite.content) : bite.content != null)
                && !(brandId != null ? !brandId.equals(bite.brandId) : bite.brandId != null)
                && !(type != null ? !type.equals(bite.type) : bite.type != null)
                && !(expirationDate != null ? !expirationDate.equals(bite.expirationDate) : bite.expirationDate != null)
                && !(publicationDate != null ? !publicationDate.equals(bite.publicationDate) : bite.publicationDate != null)
                && !(calendarItem != null ? !calendarItem.equals(bite.calendarItem) : bite.calendarItem != null)
                && !(detailContent != null ? !detailContent.equals(bite.detailContent) : bite.detailContent != null)
                && !(categoriesList != null ? !categoriesList.equals(bite.categoriesList) : bite.categoriesList != null);
    }

    /**
     * Folds the same ten fields as equals into one value with the usual multiply-by-31 step. Equal
     * bites therefore always hash alike, even though the fields are taken in a different order.
     */
    @Override
    public int hashCode() {
        int result = biteId != null ? biteId.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (brandId != null ? brandId.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (expirationDate != null ? expirationDate.hashCode() : 0);
        result = 31 * result + (publicationDate != null ? publicationDate.hashCode() : 0);
        result = 31 * result + (detailContent != null ? detailContent.hashCode() : 0);
        result = 31 * result + (categoriesList != null ? categoriesList.hashCode() : 0);
        result = 31 * result + (calendarItem != null ? calendarItem.hashCode() : 0);
        return result;
    }

    /**
     * Newest publication date first.
     */
    @Override
    public int compareTo(Bite rhs) {
        // Negates the date comparison to put later dates first. If this bite was published later
        // than rhs, Date.compareTo gives 1 and the result is -1, so this bite sorts earlier. Both
        // bites need a publication date, since a null one cannot be compared.
        return this.getPublicationDate().compareTo(rhs.getPublicationDate()) * -1;
    }
}
