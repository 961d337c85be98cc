package com.cynoza.qkyz.server

/** One LocalServer for the whole test JVM; loaded outside Robolectric's sandbox so every test sees the same one. */
object SharedServer {
    val server: LocalServer by lazy {
        LocalServer.start(0).also {
            System.setProperty("qkyz.api.host", it.baseUrl())
            Runtime.getRuntime().addShutdownHook(Thread { it.stop() })
        }
    }
}
