/*
 * Binds the activity_mine_message_center layout, whose root is a ConstraintLayout, into twelve
 * typed child fields. inflate builds the tree and passes its root to bind. bind looks up each
 * child by id from the root in constructor order and stops at the first one missing. It reports
 * that view by resource name, or else constructs the binding. The class only locates views and
 * fills none of them.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.qkyz.R;

import unnamed.ExceptionThrower;
import unnamed.RootHolder;
import unnamed.ViewFinder;

public final class KActivityMineMessageCenterBinding implements RootHolder {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final LinearLayout layoutEmpty;

    @NonNull
    public final ConstraintLayout layoutLoginHint;

    /**
     * This RecyclerView is bound with no adapter or layout manager attached; this class only finds
     * it.
     */
    @NonNull
    public final RecyclerView rvMessages;

    @NonNull
    public final ConstraintLayout titleLayout;

    @NonNull
    public final TextView tvEmptyDesc;

    @NonNull
    public final TextView tvEmptyTitle;

    @NonNull
    public final TextView tvLoginAction;

    @NonNull
    public final TextView tvLoginHintDesc;

    @NonNull
    public final TextView tvLoginHintTitle;

    @NonNull
    public final TextView tvMarkAllRead;

    @NonNull
    public final TextView tvTitle;

    /**
     * The constructor stores each reference as passed, without checks. bind reaches it only after
     * all twelve lookups have returned non-null views.
     */
    public KActivityMineMessageCenterBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivBack,
            @NonNull LinearLayout layoutEmpty,
            @NonNull ConstraintLayout layoutLoginHint,
            @NonNull RecyclerView rvMessages,
            @NonNull ConstraintLayout titleLayout,
            @NonNull TextView tvEmptyDesc,
            @NonNull TextView tvEmptyTitle,
            @NonNull TextView tvLoginAction,
            @NonNull TextView tvLoginHintDesc,
            @NonNull TextView tvLoginHintTitle,
            @NonNull TextView tvMarkAllRead,
            @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.layoutEmpty = layoutEmpty;
        this.layoutLoginHint = layoutLoginHint;
        this.rvMessages = rvMessages;
        this.titleLayout = titleLayout;
        this.tvEmptyDesc = tvEmptyDesc;
        this.tvEmptyTitle = tvEmptyTitle;
        this.tvLoginAction = tvLoginAction;
        this.tvLoginHintDesc = tvLoginHintDesc;
        this.tvLoginHintTitle = tvLoginHintTitle;
        this.tvMarkAllRead = tvMarkAllRead;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static KActivityMineMessageCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is false so that the inflater returns the layout's own root. A given parent
     * only lends it layout parameters, and adding it to the parent happens separately, which fails
     * at addView if attachToParent is true while parent is null.
     */
    @NonNull
    public static KActivityMineMessageCenterBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_mine_message_center, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The twelve lookups run as a nested chain in constructor order. Before each one, id is set to
     * the view's id, so a null result leaves id naming that view when control breaks out of the
     * block. A view present under its id but of the wrong class throws ClassCastException at its
     * cast instead.
     */
    public static KActivityMineMessageCenterBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.ivBack;
            ImageView ivBack = (ImageView) ViewFinder.findChildViewById(id, rootView);
            if (ivBack != null) {
                id = R.id.layoutEmpty;
                LinearLayout layoutEmpty = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
                if (layoutEmpty != null) {
                    id = R.id.layoutLoginHint;
                    ConstraintLayout layoutLoginHint = (ConstraintLayout) ViewFinder.findChildViewById(id, rootView);
                    if (layoutLoginHint != null) {
                        id = R.id.rvMessages;
                        RecyclerView rvMessages = (RecyclerView) ViewFinder.findChildViewById(id, rootView);
                        if (rvMessages != null) {
                            id = R.id.titleLayout;
                            ConstraintLayout titleLayout = (ConstraintLayout) ViewFinder.findChildViewById(id, rootView);
                            if (titleLayout != null) {
                                id = R.id.tvEmptyDesc;
                                TextView tvEmptyDesc = (TextView) ViewFinder.findChildViewById(id, rootView);
                                if (tvEmptyDesc != null) {
                                    id = R.id.tvEmptyTitle;
                                    TextView tvEmptyTitle = (TextView) ViewFinder.findChildViewById(id, rootView);
                                    if (tvEmptyTitle != null) {
                                        id = R.id.tvLoginAction;
                                        TextView tvLoginAction = (TextView) ViewFinder.findChildViewById(id, rootView);
                                        if (tvLoginAction != null) {
                                            id = R.id.tvLoginHintDesc;
                                            TextView tvLoginHintDesc = (TextView) ViewFinder.findChildViewById(id, rootView);
                                            if (tvLoginHintDesc != null) {
                                                id = R.id.tvLoginHintTitle;
                                                TextView tvLoginHintTitle = (TextView) ViewFinder.findChildViewById(id, rootView);
                                                if (tvLoginHintTitle != null) {
                                                    id = R.id.tvMarkAllRead;
                                                    TextView tvMarkAllRead = (TextView) ViewFinder.findChildViewById(id, rootView);
                                                    if (tvMarkAllRead != null) {
                                                        id = R.id.tvTitle;
                                                        // tvTitle is the last check. A layout missing only
                                                        // this view still passes all eleven earlier lookups
                                                        // before failing here.
                                                        TextView tvTitle = (TextView) ViewFinder.findChildViewById(id, rootView);
                                                        if (tvTitle != null) {
                                                            // The root must be a ConstraintLayout. The argument
                                                            // order has to match the constructor, because seven
                                                            // TextView parameters sit in a row and swapping two
                                                            // of them would still compile.
                                                            return new KActivityMineMessageCenterBinding((ConstraintLayout) rootView, ivBack, layoutEmpty, layoutLoginHint, rvMessages, titleLayout, tvEmptyDesc, tvEmptyTitle, tvLoginAction, tvLoginHintDesc, tvLoginHintTitle, tvMarkAllRead, tvTitle);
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
            // This break runs only on a failed lookup; the success path has already returned.
            break missingId;
        }
        // getResourceName maps the saved id to package:type/entry form. For example, a missing
        // tvMarkAllRead produces a message ending in id/tvMarkAllRead.
        String missingId = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
        return null;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
