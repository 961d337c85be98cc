/*
 * Binding that holds a root view and five children: an edit text, an image view, a linear layout
 * and two text views. bind looks up each child by id under the given view and fails on the first
 * one that is missing. inflate adds the layout to a required parent and then binds that parent.
 * getRoot returns whatever view was passed to bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

public final class PwdInputBinding
implements RootHolder {
    public final AppCompatEditText etPwd;
    public final AppCompatImageView ivEye;
    public final LinearLayout pwdLayout;
    public final View rootView;
    public final TextView tvTip;
    public final TextView tvTop;

    public PwdInputBinding(View view, AppCompatEditText appCompatEditText, AppCompatImageView appCompatImageView, LinearLayout linearLayout, TextView textView2, TextView textView3) {
        this.rootView = view;
        this.etPwd = appCompatEditText;
        this.ivEye = appCompatImageView;
        this.pwdLayout = linearLayout;
        this.tvTip = textView2;
        this.tvTop = textView3;
    }

    public static PwdInputBinding bind(View view) {
        // id is overwritten before each lookup, so when a lookup returns null it still holds that
        // child's id; if tvTip is missing, the message names tvTip's resource.
        int id = ResourceIds.Id.etPwd;
        AppCompatEditText appCompatEditText = (AppCompatEditText)CharLogger.findChildViewById(id, view);
        if (appCompatEditText != null) {
            id = ResourceIds.Id.ivEye;
            AppCompatImageView appCompatImageView = (AppCompatImageView)CharLogger.findChildViewById(id, view);
            if (appCompatImageView != null) {
                id = ResourceIds.Id.pwdLayout;
                LinearLayout linearLayout = (LinearLayout)CharLogger.findChildViewById(id, view);
                if (linearLayout != null) {
                    id = ResourceIds.Id.tvTip;
                    TextView textView2 = (TextView)CharLogger.findChildViewById(id, view);
                    if (textView2 != null) {
                        id = ResourceIds.Id.tvTop;
                        TextView textView3 = (TextView)CharLogger.findChildViewById(id, view);
                        if (textView3 != null) {
                            return new PwdInputBinding(view, appCompatEditText, appCompatImageView, linearLayout, textView2, textView3);
                        }
                    }
                }
            }
        }
        // If throwNullPointer returns instead of throwing, bind returns null.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        return null;
    }

    public static PwdInputBinding inflate(LayoutInflater inflater, ViewGroup viewGroup) {
        if (viewGroup != null) {
            // With a non-null root, LayoutInflater attaches the inflated views to viewGroup, so
            // the children are searched under the parent and rootView becomes the parent itself.
            inflater.inflate(ResourceIds.Layout2.view_set_pwd_input, viewGroup);
            return PwdInputBinding.bind(viewGroup);
        }
        ExceptionThrower.throwNullPointer("parent");
        return null;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
