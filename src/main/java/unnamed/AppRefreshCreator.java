/*
 * Supplies the default header and footer views for SmartRefreshLayout by handing both factory
 * calls to static helpers on the application class, passing along the stored application, the
 * context and the layout being built.
 */
package unnamed;

import android.content.Context;

import com.cynoza.qkyz.bootstrap.KTyApplication;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

public final class AppRefreshCreator implements DefaultRefreshHeaderCreator, DefaultRefreshFooterCreator {
    /**
     * Set once in the constructor so that each creation call can reach application state.
     */
    public final KTyApplication application;

    public AppRefreshCreator(KTyApplication application) {
        this.application = application;
    }

    @Override
    public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        return KTyApplication.onCreate$lambda$0(this.application, context, layout);
    }

    @Override
    public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
        return KTyApplication.onCreate$lambda$1(this.application, context, layout);
    }
}
