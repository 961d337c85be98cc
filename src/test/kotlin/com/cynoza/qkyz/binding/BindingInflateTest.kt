/*
 * Robolectric tests that the view-binding classes inflate under the app theme and find their
 * views. One test checks the main shell binding; the other walks every binding class compiled next
 * to it.
 */
package com.cynoza.qkyz.binding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import com.cynoza.qkyz.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingInflateTest {
    /**
     * Layouts are inflated under R.style.AppTheme so that theme attributes in them resolve.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun mainShellBindingInflatesFromLinkedResourcesAndFindsItsViews() {
        val binding = KActivityMainBinding.inflate(LayoutInflater.from(context))
        assertNotNull(binding.bottomNavigation)
        assertNotNull(binding.goalNotificationContainer)
        assertSame(binding.vp, binding.root.findViewById(R.id.vp))
    }

    /** Every binding class in the build finds each view it binds in its layout (bind returns null on a missing one). */
    @Test
    fun everyBindingInTheBuildFindsAllItsViews() {
        // The binding classes are found through the directory that holds the compiled
        // KActivityMainBinding class.
        val dir = File(javaClass.classLoader!!.getResource("com/cynoza/qkyz/binding/KActivityMainBinding.class")!!.toURI()).parentFile
        val failures = dir.list()!!.filter { it.endsWith("Binding.class") }.mapNotNull { file ->
            val cls = Class.forName("com.cynoza.qkyz.binding." + file.removeSuffix(".class"))
            // Classes without a three-argument inflate give null, which mapNotNull drops.
            val inflate = cls.methods.firstOrNull { it.name == "inflate" && it.parameterCount == 3 } ?: return@mapNotNull null
            val parent = FrameLayout(context)
            // Reflection wraps failures in InvocationTargetException, so its cause is reported
            // when there is one. A null result also counts as a failure.
            runCatching { checkNotNull(inflate.invoke(null, LayoutInflater.from(context), parent, false)) }
                .exceptionOrNull()?.let { "${cls.simpleName}: ${it.cause ?: it}" }
        }
        // Comparing against an empty list puts every failing binding in the assertion message.
        assertEquals(emptyList<String>(), failures)
    }
}
