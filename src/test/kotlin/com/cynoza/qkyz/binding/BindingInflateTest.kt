package com.cynoza.qkyz.binding

import android.app.Application
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import com.cynoza.qkyz.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingInflateTest {
    @Test
    fun mainShellBindingInflatesFromLinkedResourcesAndFindsItsViews() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val binding = KActivityMainBinding.inflate(LayoutInflater.from(context))
        assertNotNull(binding.bottomNavigation)
        assertNotNull(binding.goalNotificationContainer)
        assertSame(binding.vp, binding.root.findViewById(R.id.vp))
    }
}
