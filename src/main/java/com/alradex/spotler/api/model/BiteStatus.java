package com.alradex.spotler.api.model;

/**
 * It implements local status for a {@link Bite}.
 */

public enum BiteStatus {

    /**
     * Default for an empty wrapper. Wrapping a bite sets DOWNLOADED instead.
     */
    NOT_DOWNLOADED,

    DOWNLOADED,

    ERROR_DOWNLOAD

}
