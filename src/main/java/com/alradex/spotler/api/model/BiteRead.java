/*
 * Two read states for a bite; BiteWrapped starts at NOT_READ.
 */
package com.alradex.spotler.api.model;

public enum BiteRead {

    NOT_READ,

    READ;

}
