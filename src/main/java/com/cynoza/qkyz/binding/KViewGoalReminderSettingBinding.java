/*
 * Wraps the view_goal_reminder_setting layout, a LinearLayout holding one SettingItemView. inflate
 * builds the tree from the resource and passes it to bind. bind looks up that single child by id
 * and returns a holder only when it is found.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynoza.qkyz.R;
import com.dorvetor.tybase.view.SettingItemView;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KViewGoalReminderSettingBinding implements RootHolder {
    public final LinearLayout rootView;
    /**
     * The one required child, typed as the SettingItemView class from the tybase view package.
     */
    public final SettingItemView itemGoalReminder;

    public KViewGoalReminderSettingBinding(@NonNull LinearLayout rootView,
                                           @NonNull SettingItemView itemGoalReminder) {
        this.rootView = rootView;
        this.itemGoalReminder = itemGoalReminder;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KViewGoalReminderSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root has no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KViewGoalReminderSettingBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // Inflated unattached so the root itself is returned. addView below attaches it when
        // asked, and then needs a non-null parent.
        View root = inflater.inflate(R.layout.view_goal_reminder_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KViewGoalReminderSettingBinding bind(@NonNull View rootView) {
        // With only one lookup, this id is the one the message reports when that lookup returns
        // null.
        int id = R.id.itemGoalReminder;
        SettingItemView itemGoalReminder = (SettingItemView) CharLogger.findView(id, rootView);
        if (itemGoalReminder != null) {
            // The root must be a LinearLayout, and the found view a SettingItemView, for these
            // casts to succeed.
            return new KViewGoalReminderSettingBinding((LinearLayout) rootView, itemGoalReminder);
        }

        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
