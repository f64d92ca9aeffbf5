package com.alradex.spotler.event.message;

public class LoadMessagesForBrand {

    /**
     * This is a public final field rather than a getter. Handlers read it directly.
     */
    public final String brandId;

    public LoadMessagesForBrand(String brandId) {
        this.brandId = brandId;
    }
}
