/*
 * Share result carrying a url together with the brand name and message title; the fields have no
 * setters, so they keep the constructor's values.
 */
package com.alradex.spotler.event.message;

public class MessageShareOk {

    private String url;
    private String messageTitle;
    private String brandName;

    public String getUrl() {
        return url;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    /**
     * Order is url, brand name, title, which matches the brand-before-title order of MessageShare.
     */
    public MessageShareOk(String url, String brandName, String messageTitle) {
        this.url = url;
        this.messageTitle = messageTitle;
        this.brandName = brandName;
    }
}
