/*
 * Forwards the int and the view, in swapped order, to ViewOperations.apply.
 */
package unnamed;

import android.view.View;

public abstract class ViewLayerHelper
{
    public static void setLayerType( View view, int i )
    {
        ViewOperations.apply( i, view );
    }
}
