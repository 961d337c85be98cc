/*
 * Wraps the activity_group_info layout, whose ConstraintLayout root holds 17 child views reached
 * through public final fields. Either inflate method builds the tree and passes the root to bind.
 * bind looks up each child in a fixed order, stops at the first one missing and reports its
 * resource name through ExceptionThrower.throwNullPointer. When all are found, it hands them to
 * the constructor, which only stores them. The views are looked up but not configured: adapters,
 * listeners and switch states are left to the callers.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KActivityGroupInfoBinding implements RootHolder {
    public final ConstraintLayout rootView;
    public final ImageView ivBack;
    public final ImageView ivGroupAvatar;
    public final ImageView ivMemberArrow;
    public final ImageView ivNickArrow;
    public final LinearLayout layoutAnnouncement;
    public final ConstraintLayout layoutMemberHeader;
    public final ConstraintLayout layoutReport;
    public final RecyclerView rvMemberPreview;
    /**
     * Holds android.widget.Switch from the platform; bind's cast requires the layout element under
     * this ID to be that class or a subclass of it.
     */
    public final Switch switchMute;
    public final Switch switchPin;
    public final ConstraintLayout titleLayout;
    public final TextView tvAnnouncement;
    public final TextView tvClearChat;
    public final TextView tvExitGroup;
    public final TextView tvGroupName;
    public final TextView tvMemberCount;
    public final TextView tvMyNick;

    /**
     * Stores each argument unchanged and checks nothing; bind is the path that confirms every
     * child is non-null before calling this.
     */
    public KActivityGroupInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
            @NonNull ImageView ivGroupAvatar, @NonNull ImageView ivMemberArrow, @NonNull ImageView ivNickArrow,
            @NonNull LinearLayout layoutAnnouncement, @NonNull ConstraintLayout layoutMemberHeader,
            @NonNull ConstraintLayout layoutReport, @NonNull RecyclerView rvMemberPreview,
            @NonNull Switch switchMute, @NonNull Switch switchPin, @NonNull ConstraintLayout titleLayout,
            @NonNull TextView tvAnnouncement, @NonNull TextView tvClearChat, @NonNull TextView tvExitGroup,
            @NonNull TextView tvGroupName, @NonNull TextView tvMemberCount, @NonNull TextView tvMyNick) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivGroupAvatar = ivGroupAvatar;
        this.ivMemberArrow = ivMemberArrow;
        this.ivNickArrow = ivNickArrow;
        this.layoutAnnouncement = layoutAnnouncement;
        this.layoutMemberHeader = layoutMemberHeader;
        this.layoutReport = layoutReport;
        this.rvMemberPreview = rvMemberPreview;
        this.switchMute = switchMute;
        this.switchPin = switchPin;
        this.titleLayout = titleLayout;
        this.tvAnnouncement = tvAnnouncement;
        this.tvClearChat = tvClearChat;
        this.tvExitGroup = tvExitGroup;
        this.tvGroupName = tvGroupName;
        this.tvMemberCount = tvMemberCount;
        this.tvMyNick = tvMyNick;
    }

    @Override
    @NonNull
    @SuppressWarnings("NullableProblems")
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KActivityGroupInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and false leave the root without parent layout params and unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KActivityGroupInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is always false here so the layout's own root is returned; a given parent
        // still supplies layout params.
        View root = inflater.inflate(R.layout.activity_group_info, parent, false);
        if (attachToParent) {
            // A true flag with a null parent throws NullPointerException at addView.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public static KActivityGroupInfoBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so the error message after a break names the
        // view that was missing.
        int id;
        // A failed lookup breaks past the return to the error path; the return inside runs only
        // when all 17 are found.
        _missingId: {
            // The resource is iv_back while the field is ivBack, so search the layout for iv_back
            // when renaming or removing it.
            id = R.id.iv_back;
            ImageView ivBack = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivBack == null) break _missingId;

            id = R.id.ivGroupAvatar;
            ImageView ivGroupAvatar = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivGroupAvatar == null) break _missingId;

            id = R.id.ivMemberArrow;
            ImageView ivMemberArrow = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivMemberArrow == null) break _missingId;

            id = R.id.ivNickArrow;
            ImageView ivNickArrow = (ImageView) CharLogger.findChildView(id, rootView);
            if (ivNickArrow == null) break _missingId;

            id = R.id.layoutAnnouncement;
            LinearLayout layoutAnnouncement = (LinearLayout) CharLogger.findChildView(id, rootView);
            if (layoutAnnouncement == null) break _missingId;

            id = R.id.layoutMemberHeader;
            ConstraintLayout layoutMemberHeader = (ConstraintLayout) CharLogger.findChildView(id, rootView);
            if (layoutMemberHeader == null) break _missingId;

            id = R.id.layoutReport;
            ConstraintLayout layoutReport = (ConstraintLayout) CharLogger.findChildView(id, rootView);
            if (layoutReport == null) break _missingId;

            id = R.id.rvMemberPreview;
            // Only the view is captured; no adapter or layout manager is set here.
            RecyclerView rvMemberPreview = (RecyclerView) CharLogger.findChildView(id, rootView);
            if (rvMemberPreview == null) break _missingId;

            id = R.id.switchMute;
            Switch switchMute = (Switch) CharLogger.findChildView(id, rootView);
            if (switchMute == null) break _missingId;

            id = R.id.switchPin;
            Switch switchPin = (Switch) CharLogger.findChildView(id, rootView);
            if (switchPin == null) break _missingId;

            id = R.id.titleLayout;
            ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findChildView(id, rootView);
            if (titleLayout == null) break _missingId;

            id = R.id.tvAnnouncement;
            TextView tvAnnouncement = (TextView) CharLogger.findChildView(id, rootView);
            if (tvAnnouncement == null) break _missingId;

            id = R.id.tvClearChat;
            TextView tvClearChat = (TextView) CharLogger.findChildView(id, rootView);
            if (tvClearChat == null) break _missingId;

            id = R.id.tvExitGroup;
            TextView tvExitGroup = (TextView) CharLogger.findChildView(id, rootView);
            if (tvExitGroup == null) break _missingId;

            id = R.id.tvGroupName;
            TextView tvGroupName = (TextView) CharLogger.findChildView(id, rootView);
            if (tvGroupName == null) break _missingId;

            id = R.id.tvMemberCount;
            TextView tvMemberCount = (TextView) CharLogger.findChildView(id, rootView);
            if (tvMemberCount == null) break _missingId;

            id = R.id.tvMyNick;
            TextView tvMyNick = (TextView) CharLogger.findChildView(id, rootView);
            if (tvMyNick == null) break _missingId;

            // Arguments follow the constructor's parameter order; the root cast requires a
            // ConstraintLayout at the top of the layout.
            return new KActivityGroupInfoBinding((ConstraintLayout) rootView, ivBack, ivGroupAvatar, ivMemberArrow, ivNickArrow, layoutAnnouncement, layoutMemberHeader, layoutReport, rvMemberPreview, switchMute, switchPin, titleLayout, tvAnnouncement, tvClearChat, tvExitGroup, tvGroupName, tvMemberCount, tvMyNick);
        }
        // Example: if every view up to tvGroupName is found but tvMemberCount is not, id is
        // R.id.tvMemberCount and the message ends with that view's full resource name.
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        // Needed for the compiler after an ordinary method call; null reaches the caller only if
        // throwNullPointer returns.
        return null;
    }
}
