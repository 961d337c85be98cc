/*
 * Base activity for screens that get a ViewModel and a ViewBinding from the subclass's generic
 * type arguments. onCreate runs a fixed sequence: the subclass pre-hook and optional abort, then
 * the content view from the binding, loading and error observers on the ViewModel, back handling,
 * initView, the navigation-bar inset, status-bar and title-bar styling, and finally initObserve
 * and initData. The inset helpers share one pattern: they capture a view's starting padding or
 * margin once, then add the navigation bar's bottom inset each time insets are dispatched. A
 * single loadingDialog field holds at most one loading dialog, and touch dispatch hides the soft
 * keyboard when a press lands outside the focused view and the excluded views.
 */
package com.cynoza.qkyz.foundation.base

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.cynoza.qkyz.foundation.support.KAppearancePreference
import com.cynoza.qkyz.foundation.support.KStatusBarHelper
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.showToast
import com.cynoza.qkyz.foundation.vm.KBaseViewModel
import java.lang.reflect.ParameterizedType
import unnamed.LoadingDialog
import unnamed.ResourceIds

/**
 * Activity基类,所有Activity页面应该继承该类
 * @param VM 继承自[KBaseViewModel]的ViewModel
 * @param VB ViewBinding
 *
 * 自带的ViewModel和ViewBinding通过实例化获得,在子类中可通过[viewModel]和[binding]
 */
abstract class KShyBaseActivity<VM : KBaseViewModel,VB : ViewBinding>(@LayoutRes layoutId: Int = 0) : AppCompatActivity(layoutId) {

    //根据第一个泛型参数的类型,通过ViewModelProvider创建
    @Suppress("UNCHECKED_CAST")
    val viewModel: VM by lazy(LazyThreadSafetyMode.NONE) {
        // genericSuperclass is only the immediate parent, so this resolves only when the runtime
        // class directly extends KShyBaseActivity with concrete type arguments; otherwise one of
        // the casts throws.
        val viewModelClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        // The provider is keyed by class on this activity's store, so every access and every
        // configuration change gets the same instance; lazy with NONE assumes main-thread access
        // only.
        ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)[viewModelClass]
    }

    //根据第二个泛型参数的类型,通过反射调用其静态inflate方法创建
    @Suppress("UNCHECKED_CAST")
    protected val binding: VB by lazy(LazyThreadSafetyMode.NONE) {
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<*>
        // Calls the binding class's static inflate(LayoutInflater) with a null receiver, so there
        // is no parent; the first access, normally at setContentView below, performs the
        // inflation.
        bindingClass.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as VB
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any content is set, so the hook must not rely on views from the binding.
        onCreateAfterSuper(savedInstanceState)
        // Returning true skips everything below, leaving the activity with no content view, no
        // observers and no back callback.
        if (shouldAbortCreateAfterSuper()) return
        setContentView(binding.root)
        // This is the first ViewModel access in onCreate, which creates it before initView runs.
        registerDefUIChange()
        // The callback is always enabled and bound to this lifecycle, so every system back press
        // goes through onBack, which finishes by default.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBack()
            }
        })
        initView(binding)
        // Runs after initView, so any padding the subclass set there becomes the base that the
        // inset is added to.
        applyNavigationBarInsetToRoot()
        // When branded chrome is applied, setStatusBar gets darkFont=false; without a titleLayout,
        // dark icons simply follow the inverse of the dark-appearance preference.
        findViewById<View>(ResourceIds.Id.titleLayout)?.let { titleLayout ->
            val applyBrandChrome = shouldApplyBrandedSecondaryChrome(titleLayout)
            if (applyBrandChrome) {
                applyBrandedSecondaryChrome(titleLayout)
            }

            setStatusBar(titleLayout, !applyBrandChrome)
        } ?: run {
            ImmersionBar.with(this)
                .statusBarDarkFont(!KAppearancePreference.isDark(this))
                .navigationBarDarkIcon(!KAppearancePreference.isDark(this))
                .init()
        }
        // Wiring the back arrow to onBack gives it the same behaviour as system back, including
        // any override.
        findViewById<View>(ResourceIds.Id.iv_back)?.apply {
            click {
                onBack()
            }
        }
        // initObserve runs before initData, so observers already exist when data loading starts.
        initObserve()
        initData()
    }

    /**
     * 是否为根布局添加导航栏高度的底部padding
     */
    protected open fun shouldApplyNavigationBarInsetToRoot(): Boolean = true

    /**
     * 为根布局的底部padding加上导航栏的高度
     */
    protected fun applyNavigationBarInsetToRoot() {
        // Padding is captured once outside the listener so repeated dispatches replace the inset
        // rather than stack it: initial bottom 16 with a 48 nav bar gives 64, and a later dispatch
        // with 0 gives 16 again.
        if (!shouldApplyNavigationBarInsetToRoot()) return
        val root = binding.root
        val initialLeft = root.paddingLeft
        val initialTop = root.paddingTop
        val initialRight = root.paddingRight
        val initialBottom = root.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
            view.setPadding(
                initialLeft,
                initialTop,
                initialRight,
                initialBottom + insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            )
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
        requestApplyInsetsWhenAttached(root)
    }

    /**
     * 为指定view的底部padding加上导航栏的高度
     */
    protected fun applyNavigationBarInsetToBottomPadding(view: View) {
        val initialLeft = view.paddingLeft
        val initialTop = view.paddingTop
        val initialRight = view.paddingRight
        val initialBottom = view.paddingBottom
        // Setting this listener replaces any listener already on the view, including one from an
        // earlier call.
        ViewCompat.setOnApplyWindowInsetsListener(view) { target, insets ->
            target.setPadding(
                initialLeft,
                initialTop,
                initialRight,
                initialBottom + insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            )
            insets
        }
        requestApplyInsetsWhenAttached(view)
    }

    /**
     * 为指定view的底部margin加上导航栏的高度
     */
    protected fun applyNavigationBarInsetToBottomMargin(view: View) {
        // If the layout params are not MarginLayoutParams, the base is 0 and the listener below
        // changes nothing.
        val initialBottomMargin = (view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
        ViewCompat.setOnApplyWindowInsetsListener(view) { target, insets ->
            val navigationBarBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            (target.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                val bottomMargin = initialBottomMargin + navigationBarBottom
                // The params are reassigned only on a real change, because setting layoutParams
                // requests a new layout pass.
                if (params.bottomMargin != bottomMargin) {
                    params.bottomMargin = bottomMargin
                    target.layoutParams = params
                }
            }
            insets
        }
        requestApplyInsetsWhenAttached(view)
    }

    /**
     * 已附加到窗口时立即请求insets,否则在附加到窗口后再请求
     */
    private fun requestApplyInsetsWhenAttached(view: View) {
        // An inset request on a detached view is not dispatched, so for a detached view the
        // request waits until attachment.
        if (view.isAttachedToWindow) {
            ViewCompat.requestApplyInsets(view)
            return
        }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The listener removes itself, so the deferred request fires only on the first
                // attach.
                v.removeOnAttachStateChangeListener(this)
                ViewCompat.requestApplyInsets(v)
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }

    protected fun shouldApplyBrandedSecondaryChrome(titleLayout: View): Boolean {
        // A resource flag turns branded chrome off entirely.
        if (!resources.getBoolean(ResourceIds.Bool.secondary_page_branded_chrome_enabled)) {
            return false
        }

        val layoutParams = titleLayout.layoutParams
        // A title bar with no layout params is never branded.
        val fixedHeight = layoutParams?.height ?: return false
        // Worked case at density 2.75: commonHeight is 176px, so a fixed height of 150 qualifies,
        // while 0, MATCH_PARENT (-1) or 200 do not; WRAP_CONTENT (-2) qualifies only for a
        // ViewGroup with at most two children.
        val commonHeight = (64f * resources.displayMetrics.density).toInt()
        return when {
            fixedHeight in 1..commonHeight -> true
            fixedHeight == ViewGroup.LayoutParams.WRAP_CONTENT && titleLayout is ViewGroup && titleLayout.childCount <= 2 -> true
            else -> false
        }
    }

    protected fun applyBrandedSecondaryChrome(titleLayout: View) {
        titleLayout.setBackgroundResource(ResourceIds.Drawable2.bg_secondary_page_title_bar)
        val titleTextColor = ContextCompat.getColor(this, ResourceIds.Color2.secondary_page_title_text)
        tintSecondaryTitleContent(titleLayout, titleTextColor)
    }

    /**
     * Walks the tree recursively: every TextView gets the color, an ImageView is tinted only if it
     * has one of the two back ids, and other views are left alone.
     */
    private fun tintSecondaryTitleContent(view: View, color: Int) {
        when (view) {
            is TextView -> view.setTextColor(color)
            is ImageView -> {
                val isBackControl =
                    view.id == ResourceIds.Id.iv_back || view.id == ResourceIds.Id.ivBack
                if (isBackControl) {
                    view.imageTintList = ColorStateList.valueOf(color)
                }
            }
            is ViewGroup -> {
                for (index in 0 until view.childCount) {
                    tintSecondaryTitleContent(view.getChildAt(index), color)
                }
            }
        }
    }

    /**
     * 返回操作, 按需求可重写该方法
     */
    open fun onBack() {
        finish()
    }
    /**
     * 子类需实现该方法
     * @param binding VB
     */
    protected abstract fun initView(binding: VB)

    /**
     * 供子类再在该方法中执行数据初始化操作
     */
    protected open fun initData() {}

    /**
     * UI与数据的绑定在子类中实现
     */
    protected open fun initObserve() {}

    /**
     * 在 super.onCreate(savedInstanceState) 后执行的操作
     * @param savedInstanceState Bundle?
     */
    protected open fun onCreateAfterSuper(savedInstanceState: Bundle?) {}

    /**
     * 在 super.onCreate(savedInstanceState) 判断在该方法中执行的判断, 判断是否需要再继续执行逻辑, 值为true时,
     * 会中断执行逻辑
     * @return Boolean
     */
    protected open fun shouldAbortCreateAfterSuper(): Boolean = false


    /**
     * 默认订阅一些需要全局处理的回调
     */
    private fun registerDefUIChange() {
        // The default loading shown here is the cancelable one; every errorMsg value is shown as a
        // toast.
        viewModel.isLoading.observe(this) {
            if (it) showLoading() else hideLoading()
        }
        viewModel.errorMsg.observe(this){
            showToast(it)
        }
    }

    private var loadingDialog: DialogFragment? = null

    /**
     * 显示加载动画
     * @param blockCancel 是否阻止退出
     */
    @JvmOverloads
    fun showLoading(blockCancel:Boolean = false){
        // Any current dialog is dismissed first, so at most one loading dialog is tracked at a
        // time.
        hideLoading()
        loadingDialog = LoadingDialog().also {
            if (blockCancel) {
                it.isCancelable = false
            }
            // allowStateLoss lets the commit proceed after state is saved instead of throwing; the
            // commit itself runs asynchronously.
            supportFragmentManager.commit(allowStateLoss = true) {
                add(it, "loadingDialog")
            }
        }
    }

    /**
     * 显示阻塞式加载动画
     */
    fun showLoadingFore(){
        showLoading(true)
    }

    /**
     * 隐藏加载动画
     */
    fun hideLoading(){
        // Safe to call with nothing showing, because the null field is skipped.
        loadingDialog?.dismissAllowingStateLoss()
        loadingDialog = null
    }

    /**
     * 设置状态栏字体与导航栏图标的颜色, 并为标题栏添加状态栏的padding
     * @param titleLayout 标题栏, 可为空
     * @param darkFont 状态栏是否使用深色字体
     */
    protected fun setStatusBar(titleLayout: View?, darkFont:Boolean = true) {
        // Dark status-bar text needs both darkFont and a non-dark appearance; navigation icons
        // follow only the appearance preference.
        ImmersionBar.with(this,false)
            .navigationBarDarkIcon(!KAppearancePreference.isDark(this))
            .statusBarDarkFont(darkFont && !KAppearancePreference.isDark(this))
            .apply {
                titleLayout?.apply {
                    //状态栏的padding由该方法负责
                    KStatusBarHelper.applyStatusBarPadding(this@KShyBaseActivity, titleLayout)
                }
            }.init()
    }

    /**
     * 将配置变化分发给当前FragmentManager中的Fragment
     * @param newConfig Configuration
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // supportFragmentManager.fragments lists only fragments added to this manager, so nested
        // child fragments are not reached by this loop.
        supportFragmentManager.fragments
            .forEach { fragment -> fragment.onConfigurationChanged(newConfig) }
    }


    /// ------  软键盘收起相关   ---------///

    /**
     * 供子类重写的方法,表明不收起软键盘的点击范围
     */
    protected open fun getKeyboardExcludeViews():List<View> = emptyList()

    /**
     * 监听点击事件来隐藏软键盘, 子类无需再实现该方法来注册软键盘的隐藏,只需要在需要保留软键盘的view上
     * 重写[getKeyboardExcludeViews]即可,不需要处理可不覆盖[getKeyboardExcludeViews]
     * @param ev MotionEvent
     * @return Boolean
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The check runs only on ACTION_DOWN, and the event is always passed on to super so the
        // touch still reaches its target.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val currentFocus = currentFocus
            if (currentFocus != null &&
                !isTouchInExcludedViews(ev, getKeyboardExcludeViews()) &&
                shouldHideKeyboard(currentFocus, ev)) {
                hideKeyboard(currentFocus)
                // Clearing focus after hiding stops the keyboard-owning view from keeping focus.
                currentFocus.clearFocus() // 可选：清除焦点
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 判断触摸点是否在任意一个View内部
     * @param ev MotionEvent
     * @param views 要检查的View列表
     * @return 如果触摸点在View内部返回true，否则返回false
     */
    protected open fun isTouchInExcludedViews(ev: MotionEvent, views: List<View>): Boolean {
        for (view in views) {
            val outRect = Rect()
            // Screen-space visible bounds are compared with rawX/rawY, which are also screen
            // coordinates.
            view.getGlobalVisibleRect(outRect)
            if (outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                return true
            }
        }
        return false
    }

    /**
     * 判断是否需要隐藏软键盘
     * 触摸点不在当前获得焦点的view的可见范围内时需要收起
     * @param v 当前获得焦点的view
     * @param ev MotionEvent
     * @return Boolean
     */
    private fun shouldHideKeyboard(v: View, ev: MotionEvent): Boolean {
        val outRect = Rect()
        v.getGlobalVisibleRect(outRect)
        // A press inside the focused view's visible area keeps the keyboard open.
        return !outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())
    }

    /**
     * 隐藏输入软键盘（需任意给定一个view，不可为空）
     *
     * @param view 一个获得了焦点、有了键盘的输入框，或者一个继承自了View的非输入框也可
     */
    private fun hideKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The view is used only for its window token, so any attached view in the same window
        // works.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

}
