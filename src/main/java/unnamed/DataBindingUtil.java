/*
 * Finds the ViewDataBinding for a root view. It first looks for one already stored under the
 * dataBinding id tag. Failing that, it builds one from the view's plain string tag through the
 * shared mapper.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.ViewDataBinding;

import com.cynoza.qkyz.R;

public abstract class DataBindingUtil {
    /**
     * Shared mapper that turns a layout tag string into a layout id and builds the binding for
     * that id.
     */
    public static final ResultUtils dataBinderMapper = new DataBinderMapperImpl();

    /**
     * 通过 rootView 获取一个 ViewDataBinding
     * 内部依据 rootView 的 tag 进行解析
     */
    public static ViewDataBinding getBinding(View rootView) {
        int ignored = ViewDataBinding.b;
        ViewDataBinding tag;
        if (rootView != null) {
            tag = (ViewDataBinding) rootView.getTag(R.id.dataBinding);
        } else {
            tag = null;
        }
        if (tag != null) {
            return tag;
        }
        Object rootTag = rootView.getTag();
        if (rootTag instanceof String) {
            String layoutTag = (String) rootTag;
            int layoutId = dataBinderMapper.getLayoutId(layoutTag);
            // A layout id of 0 means the tag names no known layout, so the tag is passed to
            // ErrorReporter instead of building a binding.
            if (layoutId != 0) {
                return dataBinderMapper.getDataBinder(null, rootView, layoutId);
            }
            ErrorReporter.failWithValue(rootTag, "View is not a binding layout. Tag: ");
            return null;
        }

        // Reached when the plain tag is absent or not a String, since only a String tag can name a
        // layout.
        ExceptionThrower.throwIllegalArgument("View is not a binding layout");
        return null;
    }
}
