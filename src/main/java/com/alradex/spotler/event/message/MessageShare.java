/*
 * Share request holding a message id, a brand name and a message title, all final and set once.
 */
package com.alradex.spotler.event.message;

public class MessageShare {

    private final String messageId;
    private final String messageTitle;
    private final String brandName;

    /**
     * Argument order is id, brand name, title, which differs from the field order; swapping the
     * two strings still compiles without warning.
     */
    public MessageShare(String messageId, String brandName, String messageTitle) {
        this.messageId = messageId;
        this.messageTitle = messageTitle;
        this.brandName = brandName;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getBrandName() {
        return brandName;
    }
}
