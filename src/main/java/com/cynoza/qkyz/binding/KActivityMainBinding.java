/*
 * Binds the activity_main layout's root FrameLayout and three children: a bottom navigation bar, a
 * notification container and a fragment container. inflate builds the tree and passes its root to
 * bind. bind checks the three ids in order, reports the first one missing by its resource name,
 * and otherwise builds the binding.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.cynoza.qkyz.R;

import unnamed.ExceptionThrower;
import unnamed.RootHolder;
import unnamed.ViewFinder;

public final class KActivityMainBinding implements RootHolder {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final BottomNavigationView bottomNavigation;

    @NonNull
    public final FrameLayout goalNotificationContainer;

    /**
     * This FragmentContainerView is bound from R.id.vp. Only its presence and its type are checked
     * here.
     */
    @NonNull
    public final FragmentContainerView vp;

    public KActivityMainBinding(
            @NonNull FrameLayout rootView,
            @NonNull BottomNavigationView bottomNavigation,
            @NonNull FrameLayout goalNotificationContainer,
            @NonNull FragmentContainerView vp
    ) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.goalNotificationContainer = goalNotificationContainer;
        this.vp = vp;
    }

    @NonNull
    public static KActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A given parent only lends layout parameters during inflation. The root is attached by hand
     * afterwards, so bind always receives the root itself, and a true attachToParent requires a
     * non-null parent.
     */
    @NonNull
    public static KActivityMainBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KActivityMainBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The lookup uses R.id.bottom_navigation, an id spelled differently from the field.
            id = R.id.bottom_navigation;
            BottomNavigationView bottomNavigation = (BottomNavigationView) ViewFinder.findChildViewById(id, rootView);
            if (bottomNavigation != null) {
                id = R.id.goalNotificationContainer;
                FrameLayout goalNotificationContainer = (FrameLayout) ViewFinder.findChildViewById(id, rootView);
                if (goalNotificationContainer != null) {
                    id = R.id.vp;
                    FragmentContainerView vp = (FragmentContainerView) ViewFinder.findChildViewById(id, rootView);
                    if (vp != null) {
                        // The root must be a FrameLayout for this cast to succeed. The three
                        // children are passed in the order they were looked up.
                        return new KActivityMainBinding((FrameLayout) rootView, bottomNavigation, goalNotificationContainer, vp);
                    }
                }
            }
            break missingId;
        }
        // id still holds whichever of the three lookups returned null, so the message names
        // exactly that view.
        String missingId = rootView.getResources().getResourceName(id);
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
        return null;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
