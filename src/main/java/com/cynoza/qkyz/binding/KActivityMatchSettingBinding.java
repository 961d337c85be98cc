/*
 * Binds the activity_match_setting layout into typed fields, including a nested binding for an
 * embedded goal-notification preview. inflate builds the tree and passes its root to bind. bind
 * checks twelve ids in a fixed order, stopping at the first one missing and reporting it by
 * resource name. The preview view is handed to KLayoutGoalNotificationBinding.bind partway through
 * the chain, and the resulting object, not the raw view, is stored. The root must be a
 * LinearLayout.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.ExceptionThrower;
import unnamed.RootHolder;
import unnamed.ViewFinder;

public final class KActivityMatchSettingBinding implements RootHolder {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final LinearLayout layoutGoalAlertOptions;

    /**
     * This field holds a nested binding rather than a view. bind finds the embedded root under
     * R.id.layoutGoalPreview and wraps it with KLayoutGoalNotificationBinding.bind.
     */
    @NonNull
    public final KLayoutGoalNotificationBinding layoutGoalPreview;

    @NonNull
    public final LinearLayout layoutRangeSegment;

    /**
     * The five SwitchCompat fields are only located by this class; their checked states are
     * neither read nor set here.
     */
    @NonNull
    public final SwitchCompat swAnimation;

    @NonNull
    public final SwitchCompat swCards;

    @NonNull
    public final SwitchCompat swGoalAlert;

    @NonNull
    public final SwitchCompat swSound;

    @NonNull
    public final SwitchCompat swTeamRank;

    @NonNull
    public final ConstraintLayout titleLayout;

    @NonNull
    public final TextView tvRangeAll;

    @NonNull
    public final TextView tvRangeFollow;

    public KActivityMatchSettingBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivBack,
            @NonNull LinearLayout layoutGoalAlertOptions,
            @NonNull KLayoutGoalNotificationBinding layoutGoalPreview,
            @NonNull LinearLayout layoutRangeSegment,
            @NonNull SwitchCompat swAnimation,
            @NonNull SwitchCompat swCards,
            @NonNull SwitchCompat swGoalAlert,
            @NonNull SwitchCompat swSound,
            @NonNull SwitchCompat swTeamRank,
            @NonNull ConstraintLayout titleLayout,
            @NonNull TextView tvRangeAll,
            @NonNull TextView tvRangeFollow
    ) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.layoutGoalAlertOptions = layoutGoalAlertOptions;
        this.layoutGoalPreview = layoutGoalPreview;
        this.layoutRangeSegment = layoutRangeSegment;
        this.swAnimation = swAnimation;
        this.swCards = swCards;
        this.swGoalAlert = swGoalAlert;
        this.swSound = swSound;
        this.swTeamRank = swTeamRank;
        this.titleLayout = titleLayout;
        this.tvRangeAll = tvRangeAll;
        this.tvRangeFollow = tvRangeFollow;
    }

    @NonNull
    public static KActivityMatchSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent, when given, only supplies layout parameters, because attachToRoot is false. The
     * root is then added manually when attachToParent is true, and that case needs a non-null
     * parent.
     */
    @NonNull
    public static KActivityMatchSettingBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_match_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The order of lookups is ivBack, layoutGoalAlertOptions, layoutGoalPreview,
     * layoutRangeSegment, then the five switches, titleLayout, tvRangeAll and tvRangeFollow.
     * Unlike some other screens, the back button here uses R.id.ivBack. Each id is stored before
     * its lookup, so the error names the first one absent.
     */
    public static KActivityMatchSettingBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.ivBack;
            ImageView ivBack = (ImageView) ViewFinder.findChildViewById(id, rootView);
            if (ivBack != null) {
                id = R.id.layoutGoalAlertOptions;
                LinearLayout layoutGoalAlertOptions = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
                if (layoutGoalAlertOptions != null) {
                    id = R.id.layoutGoalPreview;
                    // This view is kept as a plain View with no cast, because it is passed on to
                    // the nested bind rather than stored itself.
                    View layoutGoalPreview = ViewFinder.findChildViewById(id, rootView);
                    if (layoutGoalPreview != null) {
                        // The nested bind runs before the nine remaining lookups. If it throws,
                        // that failure surfaces first and the later ids are never checked. It
                        // needs no null test of its own, since it is reached only with a non-null
                        // view.
                        KLayoutGoalNotificationBinding binding_layoutGoalPreview = KLayoutGoalNotificationBinding.bind(layoutGoalPreview);
                        id = R.id.layoutRangeSegment;
                        LinearLayout layoutRangeSegment = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
                        if (layoutRangeSegment != null) {
                            id = R.id.swAnimation;
                            SwitchCompat swAnimation = (SwitchCompat) ViewFinder.findChildViewById(id, rootView);
                            if (swAnimation != null) {
                                id = R.id.swCards;
                                SwitchCompat swCards = (SwitchCompat) ViewFinder.findChildViewById(id, rootView);
                                if (swCards != null) {
                                    id = R.id.swGoalAlert;
                                    SwitchCompat swGoalAlert = (SwitchCompat) ViewFinder.findChildViewById(id, rootView);
                                    if (swGoalAlert != null) {
                                        id = R.id.swSound;
                                        SwitchCompat swSound = (SwitchCompat) ViewFinder.findChildViewById(id, rootView);
                                        if (swSound != null) {
                                            id = R.id.swTeamRank;
                                            SwitchCompat swTeamRank = (SwitchCompat) ViewFinder.findChildViewById(id, rootView);
                                            if (swTeamRank != null) {
                                                id = R.id.titleLayout;
                                                ConstraintLayout titleLayout = (ConstraintLayout) ViewFinder.findChildViewById(id, rootView);
                                                if (titleLayout != null) {
                                                    id = R.id.tvRangeAll;
                                                    TextView tvRangeAll = (TextView) ViewFinder.findChildViewById(id, rootView);
                                                    if (tvRangeAll != null) {
                                                        id = R.id.tvRangeFollow;
                                                        TextView tvRangeFollow = (TextView) ViewFinder.findChildViewById(id, rootView);
                                                        if (tvRangeFollow != null) {
                                                            // The nested binding takes the place of the raw
                                                            // preview view in the argument list. The order must
                                                            // match the constructor, where several SwitchCompat
                                                            // parameters sit side by side.
                                                            return new KActivityMatchSettingBinding((LinearLayout) rootView, ivBack, layoutGoalAlertOptions, binding_layoutGoalPreview, layoutRangeSegment, swAnimation, swCards, swGoalAlert, swSound, swTeamRank, titleLayout, tvRangeAll, tvRangeFollow);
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
            break missingId;
        }
        // The missing view's int id becomes a package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
        return null;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
