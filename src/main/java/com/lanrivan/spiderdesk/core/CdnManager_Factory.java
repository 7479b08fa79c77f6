/*
 * Dagger factory for a CdnManager with no dependencies: create returns one shared factory, and
 * each get builds a new manager through newInstance.
 */
package com.lanrivan.spiderdesk.core;

import dagger.internal.Factory;

public final class CdnManager_Factory implements Factory<CdnManager> {
    @Override // javax.inject.Provider
    public CdnManager get() {
        return newInstance();
    }

    public static CdnManager_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static CdnManager newInstance() {
        return new CdnManager();
    }

    /**
     * This holder class builds the shared factory only when create first runs.
     */
    private static final class InstanceHolder {
        private static final CdnManager_Factory INSTANCE = new CdnManager_Factory();
    }
}
