/*
 * Pairs a Bite with extra state: a date, whether and when it was marked favorite, download status,
 * read status, a days counter and a new flag. The no-argument constructor leaves the bite null and
 * keeps the field defaults below. The Bite constructor fills in a downloaded, unread entry dated
 * by the bite's publication date. Equality and hash cover the wrapped bite and every other field.
 */
package com.alradex.spotler.api.model;

import java.util.Date;

/**
 * A {@link BiteWrapped} is used to store a {@link Bite} and additional properties that are
 * only used locally (for example, {@link BiteStatus} and {@link BiteRead}).
 */

public class BiteWrapped {

    public Date      when;

    public Bite      bite;

    /**
     * Indicates whether the user has marked this bite as favorite
     */
    public boolean   isFavorite;

    public Date      whenFavorite;

    public BiteStatus     biteStatus = BiteStatus.NOT_DOWNLOADED;

    public BiteRead       biteRead = BiteRead.NOT_READ;

    /**
     * Starts at -1 and takes part in both equality and hash like the other fields.
     */
    public int        lastExpiresDays = -1;

    public boolean    isNew = true;

    public BiteWrapped() {
    }

    /**
     * The bite must not be null, since its publication date is read at once. biteStatus is set to
     * DOWNLOADED here, overriding the NOT_DOWNLOADED default.
     */
    public BiteWrapped(Bite bite) {
        this.bite = bite;
        this.biteStatus = BiteStatus.DOWNLOADED;
        this.biteRead = BiteRead.NOT_READ;
        this.when = bite.getPublicationDate();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BiteWrapped that = (BiteWrapped) o;

        return !(isFavorite != that.isFavorite)
                && !(isNew != that.isNew)
                && !(lastExpiresDays != that.lastExpiresDays)
                && !(bite != null ? !bite.equals(that.bite) : that.bite != null)
                && !(biteRead != that.biteRead)
                && !(biteStatus != that.biteStatus)
                && !(when != null ? !when.equals(that.when) : that.when != null)
                && !(whenFavorite != null ? !whenFavorite.equals(that.whenFavorite)
                                          : that.whenFavorite != null);
    }

    @Override
    public int hashCode() {
        int result = bite != null ? bite.hashCode() : 0;
        result = 31 * result + (isFavorite ? 1 : 0);
        result = 31 * result + (when != null ? when.hashCode() : 0);
        result = 31 * result + (whenFavorite != null ? whenFavorite.hashCode() : 0);
        result = 31 * result + (biteStatus != null ? biteStatus.hashCode() : 0);
        result = 31 * result + (isNew ? 1 : 0);
        result = 31 * result + (biteRead != null ? biteRead.hashCode() : 0);
        result = 31 * result + lastExpiresDays;
        return result;
    }
}
