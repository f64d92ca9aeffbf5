/*
 * Holds an Otto bus field that Dagger fills on injection.
 */
package com.alradex.spotler.db;

import com.squareup.otto.Bus;

import javax.inject.Inject;

public class AsyncLoadNextMessagesCache {

    /**
     * Null until Injector.inject runs on this object.
     */
    @Inject
    Bus mBus;
}
