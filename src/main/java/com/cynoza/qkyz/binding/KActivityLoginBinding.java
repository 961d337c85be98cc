/*
 * Binds the views of the activity_login layout into 24 typed public fields plus the root. inflate
 * builds the view tree from the layout and passes its root to bind. bind looks up each child under
 * its id through ViewFinder, always searching from the root, in the same order as the constructor
 * parameters. The first absent view stops the chain and is reported by its resource name. Only
 * when every view is present does the constructor receive them all, and the fields then stay fixed
 * for the life of the object.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.ExceptionThrower;
import unnamed.RootHolder;
import unnamed.ViewFinder;

public final class KActivityLoginBinding implements RootHolder {

    /**
     * This is the root of the inflated tree. bind obtains it by casting the view it was given, so
     * the layout's top element must be a FrameLayout.
     */
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final TextView btnLogin;

    @NonNull
    public final TextView btnOneKeyLogin;

    @NonNull
    public final CheckBox cbAgreement;

    /**
     * etPhone and etSecond are both required to exist and to be EditText instances; bind treats
     * them the same way and attaches no listeners or input rules to either.
     */
    @NonNull
    public final EditText etPhone;

    @NonNull
    public final EditText etSecond;

    /**
     * This view is looked up under R.id.iv_back, not under an id spelled like the field, so
     * renaming either the layout id or the field means changing the lookup in bind as well.
     */
    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivEye;

    @NonNull
    public final ImageView ivLoginBadge;

    @NonNull
    public final ImageView ivSecondIcon;

    /**
     * The three LinearLayout groups are bound only as containers. Every lookup in bind passes
     * rootView rather than one of these groups, so the views inside them are found from the root.
     */
    @NonNull
    public final LinearLayout loginFormLayout;

    @NonNull
    public final LinearLayout loginHeaderLayout;

    @NonNull
    public final LinearLayout oneKeyLoadingLayout;

    @NonNull
    public final ConstraintLayout titleLayout;

    @NonNull
    public final TextView tvAction;

    @NonNull
    public final TextView tvCountry;

    @NonNull
    public final TextView tvForgot;

    @NonNull
    public final TextView tvLoginTitle;

    @NonNull
    public final TextView tvModeSwitch;

    @NonNull
    public final TextView tvOneKeyHint;

    @NonNull
    public final TextView tvOneKeyLoading;

    @NonNull
    public final TextView tvPrivacyPolicy;

    @NonNull
    public final TextView tvUserAgreement;

    /**
     * This field is declared as a plain View, and bind stores whatever view has this id without a
     * cast, so any view class in the layout is accepted. The same holds for vPhoneDivider.
     */
    @NonNull
    public final View vActionDivider;

    @NonNull
    public final View vPhoneDivider;

    public KActivityLoginBinding(
            @NonNull FrameLayout rootView,
            @NonNull TextView btnLogin,
            @NonNull TextView btnOneKeyLogin,
            @NonNull CheckBox cbAgreement,
            @NonNull EditText etPhone,
            @NonNull EditText etSecond,
            @NonNull ImageView ivBack,
            @NonNull ImageView ivEye,
            @NonNull ImageView ivLoginBadge,
            @NonNull ImageView ivSecondIcon,
            @NonNull LinearLayout loginFormLayout,
            @NonNull LinearLayout loginHeaderLayout,
            @NonNull LinearLayout oneKeyLoadingLayout,
            @NonNull ConstraintLayout titleLayout,
            @NonNull TextView tvAction,
            @NonNull TextView tvCountry,
            @NonNull TextView tvForgot,
            @NonNull TextView tvLoginTitle,
            @NonNull TextView tvModeSwitch,
            @NonNull TextView tvOneKeyHint,
            @NonNull TextView tvOneKeyLoading,
            @NonNull TextView tvPrivacyPolicy,
            @NonNull TextView tvUserAgreement,
            @NonNull View vActionDivider,
            @NonNull View vPhoneDivider
    ) {
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.btnOneKeyLogin = btnOneKeyLogin;
        this.cbAgreement = cbAgreement;
        this.etPhone = etPhone;
        this.etSecond = etSecond;
        this.ivBack = ivBack;
        this.ivEye = ivEye;
        this.ivLoginBadge = ivLoginBadge;
        this.ivSecondIcon = ivSecondIcon;
        this.loginFormLayout = loginFormLayout;
        this.loginHeaderLayout = loginHeaderLayout;
        this.oneKeyLoadingLayout = oneKeyLoadingLayout;
        this.titleLayout = titleLayout;
        this.tvAction = tvAction;
        this.tvCountry = tvCountry;
        this.tvForgot = tvForgot;
        this.tvLoginTitle = tvLoginTitle;
        this.tvModeSwitch = tvModeSwitch;
        this.tvOneKeyHint = tvOneKeyHint;
        this.tvOneKeyLoading = tvOneKeyLoading;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
        this.tvUserAgreement = tvUserAgreement;
        this.vActionDivider = vActionDivider;
        this.vPhoneDivider = vPhoneDivider;
    }

    /**
     * This is shorthand for the three-argument form with no parent and no attaching, so the
     * inflated root gets no layout parameters from a parent.
     */
    @NonNull
    public static KActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * false is passed to LayoutInflater so that a given parent only supplies the root's layout
     * parameters, and the root is added by hand afterwards. With attachToRoot true, LayoutInflater
     * would return the parent instead of the root, and bind would search the wrong view. Setting
     * attachToParent to true with a null parent fails at parent.addView.
     */
    @NonNull
    public static KActivityLoginBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * bind walks the 24 ids as a nested chain, one level per view. When a lookup returns null,
     * control falls through to break missingId with id naming that view, and no later id is tried.
     * A view found under the right id but of the wrong class fails earlier, with
     * ClassCastException at its cast: casting null succeeds, but casting a mismatched view does
     * not.
     */
    public static KActivityLoginBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // This is the first check. If btnLogin is absent, the error names btnLogin even when
            // other views are missing too.
            id = R.id.btnLogin;
            TextView btnLogin = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (btnLogin != null) {
                id = R.id.btnOneKeyLogin;
                TextView btnOneKeyLogin = (TextView) ViewFinder.findChildViewById(id, rootView);
                if (btnOneKeyLogin != null) {
                    id = R.id.cbAgreement;
                    CheckBox cbAgreement = (CheckBox) ViewFinder.findChildViewById(id, rootView);
                    if (cbAgreement != null) {
                        id = R.id.etPhone;
                        EditText etPhone = (EditText) ViewFinder.findChildViewById(id, rootView);
                        if (etPhone != null) {
                            id = R.id.etSecond;
                            EditText etSecond = (EditText) ViewFinder.findChildViewById(id, rootView);
                            if (etSecond != null) {
                                // The id used here is iv_back, so a layout that names this view
                                // ivBack fails at this step, with iv_back in the message.
                                id = R.id.iv_back;
                                ImageView ivBack = (ImageView) ViewFinder.findChildViewById(id, rootView);
                                if (ivBack != null) {
                                    id = R.id.ivEye;
                                    ImageView ivEye = (ImageView) ViewFinder.findChildViewById(id, rootView);
                                    if (ivEye != null) {
                                        id = R.id.ivLoginBadge;
                                        ImageView ivLoginBadge = (ImageView) ViewFinder.findChildViewById(id, rootView);
                                        if (ivLoginBadge != null) {
                                            id = R.id.ivSecondIcon;
                                            ImageView ivSecondIcon = (ImageView) ViewFinder.findChildViewById(id, rootView);
                                            if (ivSecondIcon != null) {
                                                id = R.id.loginFormLayout;
                                                LinearLayout loginFormLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
                                                if (loginFormLayout != null) {
                                                    id = R.id.loginHeaderLayout;
                                                    LinearLayout loginHeaderLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
                                                    if (loginHeaderLayout != null) {
                                                        id = R.id.oneKeyLoadingLayout;
                                                        LinearLayout oneKeyLoadingLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
                                                        if (oneKeyLoadingLayout != null) {
                                                            id = R.id.titleLayout;
                                                            ConstraintLayout titleLayout = (ConstraintLayout) ViewFinder.findChildViewById(id, rootView);
                                                            if (titleLayout != null) {
                                                                id = R.id.tvAction;
                                                                TextView tvAction = (TextView) ViewFinder.findChildViewById(id, rootView);
                                                                if (tvAction != null) {
                                                                    id = R.id.tvCountry;
                                                                    TextView tvCountry = (TextView) ViewFinder.findChildViewById(id, rootView);
                                                                    if (tvCountry != null) {
                                                                        id = R.id.tvForgot;
                                                                        TextView tvForgot = (TextView) ViewFinder.findChildViewById(id, rootView);
                                                                        if (tvForgot != null) {
                                                                            id = R.id.tvLoginTitle;
                                                                            TextView tvLoginTitle = (TextView) ViewFinder.findChildViewById(id, rootView);
                                                                            if (tvLoginTitle != null) {
                                                                                id = R.id.tvModeSwitch;
                                                                                TextView tvModeSwitch = (TextView) ViewFinder.findChildViewById(id, rootView);
                                                                                if (tvModeSwitch != null) {
                                                                                    id = R.id.tvOneKeyHint;
                                                                                    TextView tvOneKeyHint = (TextView) ViewFinder.findChildViewById(id, rootView);
                                                                                    if (tvOneKeyHint != null) {
                                                                                        id = R.id.tvOneKeyLoading;
                                                                                        TextView tvOneKeyLoading = (TextView) ViewFinder.findChildViewById(id, rootView);
                                                                                        if (tvOneKeyLoading != null) {
                                                                                            id = R.id.tvPrivacyPolicy;
                                                                                            TextView tvPrivacyPolicy = (TextView) ViewFinder.findChildViewById(id, rootView);
                                                                                            if (tvPrivacyPolicy != null) {
                                                                                                id = R.id.tvUserAgreement;
                                                                                                TextView tvUserAgreement = (TextView) ViewFinder.findChildViewById(id, rootView);
                                                                                                if (tvUserAgreement != null) {
                                                                                                    id = R.id.vActionDivider;
                                                                                                    // There is no cast here. The result is kept as a
                                                                                                    // View, so only its presence is checked, for this
                                                                                                    // divider and the next.
                                                                                                    View vActionDivider = ViewFinder.findChildViewById(id, rootView);
                                                                                                    if (vActionDivider != null) {
                                                                                                        id = R.id.vPhoneDivider;
                                                                                                        View vPhoneDivider = ViewFinder.findChildViewById(id, rootView);
                                                                                                        if (vPhoneDivider != null) {
                                                                                                            // This line is reached only when every lookup above
                                                                                                            // returned non-null. The argument order must match
                                                                                                            // the constructor exactly, because neighbouring
                                                                                                            // parameters share types. Swapping two of them, for
                                                                                                            // example tvPrivacyPolicy and tvUserAgreement, would
                                                                                                            // still compile but would bind the wrong views.
                                                                                                            return new KActivityLoginBinding((FrameLayout) rootView, btnLogin, btnOneKeyLogin, cbAgreement, etPhone, etSecond, ivBack, ivEye, ivLoginBadge, ivSecondIcon, loginFormLayout, loginHeaderLayout, oneKeyLoadingLayout, titleLayout, tvAction, tvCountry, tvForgot, tvLoginTitle, tvModeSwitch, tvOneKeyHint, tvOneKeyLoading, tvPrivacyPolicy, tvUserAgreement, vActionDivider, vPhoneDivider);
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Only the failure paths reach this break. The success path always returns inside the
            // block, so the code below runs only for a missing view.
            break missingId;
        }
        // getResourceName turns the saved int into a package:type/entry string. For example, a
        // missing vPhoneDivider, the last check, gives a message ending in id/vPhoneDivider.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is reported through ExceptionThrower with the resource name appended. The
        // null return below is reached only if this call comes back normally.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
        return null;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
