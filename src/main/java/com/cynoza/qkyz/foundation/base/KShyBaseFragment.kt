/*
 * Base fragment that builds its view binding and view model from the subclass's generic type
 * arguments, then wires shared UI behaviour. onCreateView inflates the binding by reflection.
 * onViewCreated registers a back-press callback, styles the system bars, observes the view model's
 * loading and error streams, and then calls initView, initObserve and initData in that order. The
 * binding exists only from onCreateView until onDestroyView.
 */
package com.cynoza.qkyz.foundation.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar
import com.cynoza.qkyz.foundation.support.KAppearancePreference
import com.cynoza.qkyz.foundation.support.KStatusBarHelper
import com.cynoza.qkyz.foundation.support.popBackStack
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import java.lang.reflect.ParameterizedType
import unnamed.ResourceIds
import unnamed.RootHolder

/**
 * fragment基类
 */
abstract class KShyBaseFragment<VM : KBaseViewModel, VB : RootHolder>(@LayoutRes id: Int = 0) :
    Fragment(id) {
    /*页面binding对象*/
    private var _binding: VB? = null
    /**
     * Throws NullPointerException outside the view lifecycle, because _binding is null before
     * onCreateView and after onDestroyView.
     */
    val binding get() = _binding!!

    /*页面viewModel对象*/
    val viewModel: VM by lazy(LazyThreadSafetyMode.NONE) {
        // Index 0 is VM, so the runtime class must extend this class directly with concrete type
        // arguments, or the cast fails. The model is scoped to the fragment's own store, so it
        // survives view recreation.
        val vm = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        @Suppress("UNCHECKED_CAST")
        ViewModelProvider(
            viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras
        )[vm as Class<VM>]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        //反射在create方法里通过Inflate方法获取VB
        val type = javaClass.genericSuperclass as ParameterizedType
        val clazz = type.actualTypeArguments[1] as Class<*>
        // Index 1 is VB, and that class must have a static inflate with exactly this signature.
        // The receiver is null because the method is static, and false leaves attaching the view
        // to the fragment manager.
        val method =
            clazz.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
        @Suppress("UNCHECKED_CAST")
        _binding = method.invoke(null, inflater, container, false) as VB
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //view创建完成 初始化一些和view相关的东西
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) { onBack() }
        // A subclass that returns false skips all bar styling.
        if (shouldConfigureStatusBar()) {
            val titleLayout = view.findViewById<View>(ResourceIds.Id.titleLayout)
            // If a titleLayout view is present, it also gets status bar padding. Otherwise only
            // the icon colours are set: dark icons unless the appearance preference is dark.
            if (titleLayout != null) {
                setStatusBar(titleLayout)
            } else {
                val immersionBar = ImmersionBar.with(this, false)
                immersionBar.statusBarDarkFont(!KAppearancePreference.isDark(requireContext()))
                immersionBar.navigationBarDarkIcon(!KAppearancePreference.isDark(requireContext()))
                immersionBar.init()
            }
        }
        // The default observers come first, and initObserve runs before initData, so data loading
        // can rely on observers set up there.
        registerDefUIChange()
        initView(binding)
        initObserve()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the old view hierarchy be freed while the fragment stays
        // alive, for example on the back stack.
        _binding = null
    }

    open fun onBack() {
        popBackStack()
    }

    /**
     * 创建liveData观察者
     */
    open fun initObserve() {}

    //创建获取初始数据 在initObserve之后
    open fun initData() {

    }

    /**
     * 初始化view
     */
    abstract fun initView(binding: VB)

    open fun shouldConfigureStatusBar(): Boolean = true

    /*注册一些默认的ui回调*/
    private fun registerDefUIChange() {
        // Loading flags reach the host only when it is a KShyBaseActivity; other hosts ignore
        // them.
        viewModel.isLoading.observe(viewLifecycleOwner) { if (it) showLoading() else hideLoading() }
        viewModel.errorMsg.observe(viewLifecycleOwner) { showToast(it) }
    }

    /*显示页面加载动画*/
    fun showLoading() {
        (activity as? KShyBaseActivity<*, *>)?.showLoading()
    }

    /*显示页面动画 显示在所有view之上*/
    fun showLoadingFore() {
        (activity as? KShyBaseActivity<*, *>)?.showLoadingFore()
    }

    /*隐藏页面加载动画*/
    fun hideLoading() {
        (activity as? KShyBaseActivity<*, *>)?.hideLoading()
    }

    /** 通过view设置沉浸并自动让view避开状态栏或者刘海 */
    fun setStatusBar(view: View?, dark: Boolean = true) {
        val immersionBar = ImmersionBar.with(this, false)
        immersionBar.navigationBarDarkIcon(!KAppearancePreference.isDark(requireContext()))
        // When dark is false, light icons are forced. When dark is true, icons are dark only if
        // the appearance preference is not dark.
        immersionBar.statusBarDarkFont(if (dark) !KAppearancePreference.isDark(requireContext()) else false)
        if (view != null) {
            activity?.let { KStatusBarHelper.applyStatusBarPadding(it, view) }
        }
        immersionBar.init()
    }
}
