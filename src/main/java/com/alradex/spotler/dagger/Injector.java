package com.alradex.spotler.dagger;

import dagger.ObjectGraph;

/**
 * Holds the app's one Dagger object graph. init must run first, from SpotlerApplication.onCreate.
 */
public final class Injector {

    private static ObjectGraph sObjectGraph;

    private Injector() {
    }

    /**
     * Builds the object graph from the given modules.
     */
    public static void init(Object... modules) {
        sObjectGraph = ObjectGraph.create(modules);
    }

    /**
     * Fills the @Inject fields of the target, which must be listed in a module's injects.
     */
    public static void inject(Object target) {
        sObjectGraph.inject(target);
    }
}
