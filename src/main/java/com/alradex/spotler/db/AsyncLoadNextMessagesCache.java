package com.alradex.spotler.db;

import com.alradex.spotler.dagger.Injector;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Listed in EventBusModule's injects; nothing creates it yet. Its bus is injected on creation.
 */
public class AsyncLoadNextMessagesCache {

    @Inject
    Bus mBus;

    public AsyncLoadNextMessagesCache() {
        Injector.inject(this);
    }
}
