/*
 * Dagger factory for a JpegCompressor with no dependencies: create returns one shared factory, and
 * each get constructs a new compressor.
 */
package com.lanrivan.spiderdesk.core;

import dagger.internal.Factory;

public final class JpegCompressor_Factory implements Factory<JpegCompressor> {
    @Override // javax.inject.Provider
    public JpegCompressor get() {
        return newInstance();
    }

    public static JpegCompressor_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static JpegCompressor newInstance() {
        return new JpegCompressor();
    }

    /**
     * The JVM initializes this holder only when create first reads INSTANCE, so the factory is
     * built once, on demand.
     */
    private static final class InstanceHolder {
        private static final JpegCompressor_Factory INSTANCE = new JpegCompressor_Factory();
    }
}
