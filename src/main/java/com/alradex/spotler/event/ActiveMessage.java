/*
 * Holds one message's id, title, brand name, favorite flag and share mode. It can be built from a
 * BiteWrapped, a Bite with an explicit flag, plain strings, or a share mode alone. The id, title
 * and brand name are fixed at construction. Only the favorite flag can change later, through
 * setFavorite.
 */
package com.alradex.spotler.event;

import com.alradex.spotler.api.model.Bite;
import com.alradex.spotler.api.model.BiteWrapped;
import com.alradex.spotler.ui.activity.MessageMenuController;

public class ActiveMessage {

    private final String biteId;
    private boolean isFavorite;
    private final String messageTitle;
    private final String brandName;
    /**
     * Not final but has no setter, so it keeps the value passed to the constructor.
     */
    private MessageMenuController.Mode shareMode;

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     * Reads id and title from wrapped.bite and the flag from wrapped.isFavorite, so a null wrapped
     * or a null bite throws NullPointerException.
     */
    public ActiveMessage(BiteWrapped wrapped, String brandName, MessageMenuController.Mode shareMode) {
        this.biteId = wrapped.bite.getId();
        this.isFavorite=wrapped.isFavorite;
        this.messageTitle = wrapped.bite.getTitle();
        this.brandName = brandName;
        this.shareMode=shareMode;
    }

    public ActiveMessage(Bite bite, String brandName, boolean isFavorite, MessageMenuController.Mode shareMode) {
        this.biteId = bite.getId();
        this.isFavorite=isFavorite;
        this.messageTitle = bite.getTitle();
        this.brandName = brandName;
        this.shareMode=shareMode;
    }

    /**
     * Starts unfavorited, because plain strings carry no favorite state.
     */
    public ActiveMessage(String biteId, String brandName, String messageTitle, MessageMenuController.Mode shareMode) {
        this.shareMode=shareMode;
        this.biteId = biteId;
        this.brandName = brandName;
        this.messageTitle = messageTitle;
        this.isFavorite=false;
    }

    /**
     * Leaves id, brand name and title null, so callers of those getters must handle null.
     */
    public ActiveMessage(MessageMenuController.Mode shareMode) {
        this.shareMode=shareMode;
        this.biteId = null;
        this.brandName = null;
        this.messageTitle = null;
        this.isFavorite=false;
    }

    public String getBiteId() {
        return biteId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public MessageMenuController.Mode getShareMode() {
        return shareMode;
    }
}
