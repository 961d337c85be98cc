package com.cynoza.qkyz.testing

import com.cynoza.qkyz.server.SharedServer
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.pluginapi.config.GlobalConfigProvider
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/** Starts the local server (and sets qkyz.api.host) before Robolectric creates the Application. */
class AppTestRunner(klass: Class<*>) : RobolectricTestRunner(klass) {
    init { SharedServer.server }

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("com.cynoza.qkyz.server").addInstrumentedPackage("kotlinx.coroutines").build()

    companion object { const val APP = "com.cynoza.qkyz.bootstrap.KTyApplication" }
}

/** Stands in for the app's Application while that class is out of the build. */
class StandInApplication : android.app.Application()

/** While the app's Application class is out of the build, [StandInApplication] takes its place (AppTest then sets up the network). */
class StandInConfigProvider : GlobalConfigProvider {
    override fun get(): Config =
        if (runCatching { Class.forName(AppTestRunner.APP, false, javaClass.classLoader) }.isSuccess) Config.Builder().build()
        else Config.Builder().setApplication(StandInApplication::class.java).build()
}
