/*
 * Holds the views of the item_social_chat_message layout, a FrameLayout root over two mirrored
 * message sides and a system tip. The two sides are mine and other, and each has an avatar, an
 * image, a sending progress bar, content, image status and reply views; only the other side has a
 * name view. The inflate overloads inflate the layout, optionally attach it, and pass the root to
 * bind. bind resolves sixteen children through CharLogger.findView in constructor order and fails
 * at the first null, so a returned binding always has every view present. The root is cast last.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

/**
 * ViewBinder for {@code item_social_chat_message.xml}
 */
public final class KItemSocialChatMessageBinding implements RootHolder {
    @NonNull
    public final FrameLayout rootView;

    /**
     * The four ImageView fields pair up by side, with an avatar and an image for each of mine and
     * other; their matching names are the only thing that tells the pairs apart.
     */
    @NonNull
    public final ImageView ivMineAvatar;

    @NonNull
    public final ImageView ivMineImage;

    @NonNull
    public final ImageView ivOtherAvatar;

    @NonNull
    public final ImageView ivOtherImage;

    /**
     * These two ConstraintLayouts are the containers of the two sides; both are required children,
     * so both sides exist in every bound item whichever of them a message uses.
     */
    @NonNull
    public final ConstraintLayout layoutMine;

    @NonNull
    public final ConstraintLayout layoutOther;

    /**
     * One ProgressBar per side, each resolved by its own id and required like every other child
     * here.
     */
    @NonNull
    public final ProgressBar pbMineImageSending;

    @NonNull
    public final ProgressBar pbOtherImageSending;

    /**
     * Text views for the mine side; tvMineContent, tvMineImageStatus and tvMineReply have
     * other-side counterparts of the same type.
     */
    @NonNull
    public final TextView tvMineContent;

    @NonNull
    public final TextView tvMineImageStatus;

    @NonNull
    public final TextView tvMineReply;

    @NonNull
    public final TextView tvOtherContent;

    @NonNull
    public final TextView tvOtherImageStatus;

    /**
     * Exists only on the other side; the mine side has no name view in this binding.
     */
    @NonNull
    public final TextView tvOtherName;

    @NonNull
    public final TextView tvOtherReply;

    /**
     * The one view that belongs to neither side, found by its own id like the rest.
     */
    @NonNull
    public final TextView tvSystemTip;

    /**
     * Seventeen parameters: the root, then the sixteen children in the alphabetical order that
     * bind also follows. Eight of them are TextViews and four are ImageViews, so a swapped pair
     * still compiles and silently binds the wrong view.
     */
    public KItemSocialChatMessageBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageView ivMineAvatar,
            @NonNull ImageView ivMineImage,
            @NonNull ImageView ivOtherAvatar,
            @NonNull ImageView ivOtherImage,
            @NonNull ConstraintLayout layoutMine,
            @NonNull ConstraintLayout layoutOther,
            @NonNull ProgressBar pbMineImageSending,
            @NonNull ProgressBar pbOtherImageSending,
            @NonNull TextView tvMineContent,
            @NonNull TextView tvMineImageStatus,
            @NonNull TextView tvMineReply,
            @NonNull TextView tvOtherContent,
            @NonNull TextView tvOtherImageStatus,
            @NonNull TextView tvOtherName,
            @NonNull TextView tvOtherReply,
            @NonNull TextView tvSystemTip
    ) {
        this.rootView = rootView;
        this.ivMineAvatar = ivMineAvatar;
        this.ivMineImage = ivMineImage;
        this.ivOtherAvatar = ivOtherAvatar;
        this.ivOtherImage = ivOtherImage;
        this.layoutMine = layoutMine;
        this.layoutOther = layoutOther;
        this.pbMineImageSending = pbMineImageSending;
        this.pbOtherImageSending = pbOtherImageSending;
        this.tvMineContent = tvMineContent;
        this.tvMineImageStatus = tvMineImageStatus;
        this.tvMineReply = tvMineReply;
        this.tvOtherContent = tvOtherContent;
        this.tvOtherImageStatus = tvOtherImageStatus;
        this.tvOtherName = tvOtherName;
        this.tvOtherReply = tvOtherReply;
        this.tvSystemTip = tvSystemTip;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KItemSocialChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KItemSocialChatMessageBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent goes to the inflater only for layout params, with attach false; the
        // conditional addView that follows does the attaching and needs a non-null parent when
        // attachToParent is true.
        @NonNull
        View root = inflater.inflate(R.layout.item_social_chat_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KItemSocialChatMessageBinding bind(@NonNull View rootView) {
        // A single id variable serves all sixteen lookups, so the failure message always names the
        // id that just produced a null.
        @IdRes int id;

        id = R.id.ivMineAvatar;
        final @Nullable ImageView ivMineAvatar = (ImageView) CharLogger.findView(id, rootView);
        // Each failure joins the fixed prefix with getResourceName of the id, giving the full
        // package:id/entry name; for example, a missing avatar view on the mine side would be
        // reported by its ivMineAvatar entry. The return null after the call runs only if
        // throwNullPointer returns.
        if (ivMineAvatar == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.ivMineImage;
        final @Nullable ImageView ivMineImage = (ImageView) CharLogger.findView(id, rootView);
        if (ivMineImage == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.ivOtherAvatar;
        final @Nullable ImageView ivOtherAvatar = (ImageView) CharLogger.findView(id, rootView);
        if (ivOtherAvatar == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.ivOtherImage;
        final @Nullable ImageView ivOtherImage = (ImageView) CharLogger.findView(id, rootView);
        if (ivOtherImage == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        // The side containers come after the four images, so a missing image is reported before a
        // missing container even when both are absent.
        id = R.id.layoutMine;
        final @Nullable ConstraintLayout layoutMine = (ConstraintLayout) CharLogger.findView(id, rootView);
        if (layoutMine == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.layoutOther;
        final @Nullable ConstraintLayout layoutOther = (ConstraintLayout) CharLogger.findView(id, rootView);
        if (layoutOther == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        // Progress bars are resolved before any TextView, so the order in which failures are
        // reported follows the constructor's order, not where the views sit in the layout.
        id = R.id.pbMineImageSending;
        final @Nullable ProgressBar pbMineImageSending = (ProgressBar) CharLogger.findView(id, rootView);
        if (pbMineImageSending == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.pbOtherImageSending;
        final @Nullable ProgressBar pbOtherImageSending = (ProgressBar) CharLogger.findView(id, rootView);
        if (pbOtherImageSending == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        // The eight TextViews run in alphabetical order, with all mine views before all other
        // views and the system tip last.
        id = R.id.tvMineContent;
        final @Nullable TextView tvMineContent = (TextView) CharLogger.findView(id, rootView);
        if (tvMineContent == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.tvMineImageStatus;
        final @Nullable TextView tvMineImageStatus = (TextView) CharLogger.findView(id, rootView);
        if (tvMineImageStatus == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.tvMineReply;
        final @Nullable TextView tvMineReply = (TextView) CharLogger.findView(id, rootView);
        if (tvMineReply == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.tvOtherContent;
        final @Nullable TextView tvOtherContent = (TextView) CharLogger.findView(id, rootView);
        if (tvOtherContent == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.tvOtherImageStatus;
        final @Nullable TextView tvOtherImageStatus = (TextView) CharLogger.findView(id, rootView);
        if (tvOtherImageStatus == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.tvOtherName;
        final @Nullable TextView tvOtherName = (TextView) CharLogger.findView(id, rootView);
        if (tvOtherName == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        id = R.id.tvOtherReply;
        final @Nullable TextView tvOtherReply = (TextView) CharLogger.findView(id, rootView);
        if (tvOtherReply == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        // The last lookup; reaching the next statement means all sixteen children were found.
        id = R.id.tvSystemTip;
        final @Nullable TextView tvSystemTip = (TextView) CharLogger.findView(id, rootView);
        if (tvSystemTip == null) { ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))); return null; }

        // The root is cast to FrameLayout only here, so a root of another type passes every child
        // lookup first and then fails with ClassCastException.
        return new KItemSocialChatMessageBinding((FrameLayout) rootView,
                ivMineAvatar,
                ivMineImage,
                ivOtherAvatar,
                ivOtherImage,
                layoutMine,
                layoutOther,
                pbMineImageSending,
                pbOtherImageSending,
                tvMineContent,
                tvMineImageStatus,
                tvMineReply,
                tvOtherContent,
                tvOtherImageStatus,
                tvOtherName,
                tvOtherReply,
                tvSystemTip
        );
    }
}
