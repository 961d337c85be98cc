/*
 * Static wrappers that forward window insets to a view: dispatching them down its hierarchy,
 * applying them to the view itself, or requesting a new insets pass.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper
{
    public static WindowInsets dispatchInsets( View view, WindowInsets insets )
    {
        int state = ViewSupport.state;
        return view.dispatchApplyWindowInsets( insets );
    }

    public static WindowInsets onApplyInsets( View view, WindowInsets insets )
    {
        return view.onApplyWindowInsets( insets );
    }

    public static void requestInsets( View view )
    {
        view.requestApplyInsets();
    }
}
