/*
 * A ViewBinding subtype that restates getRoot, returning the binding's root View.
 */
package unnamed;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public interface RootHolder extends ViewBinding {
    View getRoot();
}
