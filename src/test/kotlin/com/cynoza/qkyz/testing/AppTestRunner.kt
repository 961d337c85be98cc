/*
 * Builds a Robolectric runner that creates the shared local server first and loads its package
 * outside Robolectric's sandbox while instrumenting kotlinx.coroutines.
 */
package com.cynoza.qkyz.testing

import com.cynoza.qkyz.server.SharedServer
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/** Starts the local server (and sets qkyz.api.host) before Robolectric creates the Application. */
class AppTestRunner(klass: Class<*>) : RobolectricTestRunner(klass) {
    /**
     * Reading the property creates the server when the runner is built.
     */
    init { SharedServer.server }

    /**
     * Classes in the server package come from the normal loader, so tests see the same server
     * object.
     */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("com.cynoza.qkyz.server").addInstrumentedPackage("kotlinx.coroutines").build()
}

