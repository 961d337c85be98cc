/*
 * Binds the views of the fragment_team_squad layout: inflate builds the view tree from that
 * layout, may add it to a parent, and then hands the root to bind. bind looks up the squad list
 * and its empty-state text by id and stores them in final fields. If any lookup comes back null,
 * control jumps to a single error path that names the id that failed, so bind builds an instance
 * only when every field was found.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

public final class KFragmentTeamSquadBinding implements RootHolder {

    public final FrameLayout rootView;

    public final RecyclerView rvSquad;

    public final TextView tvSquadEmpty;

    public KFragmentTeamSquadBinding(
            FrameLayout rootView,
            RecyclerView rvSquad,
            TextView tvSquadEmpty
    ) {
        this.rootView = rootView;
        this.rvSquad = rvSquad;
        this.tvSquadEmpty = tvSquadEmpty;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static KFragmentTeamSquadBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent with false still lets LayoutInflater build layout params from it, and addView
     * then does the attaching. If attachToParent is true and parent is null, addView throws a
     * NullPointerException.
     */
    public static KFragmentTeamSquadBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_team_squad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KFragmentTeamSquadBinding bind(View rootView) {
        int id;

        missingId:
        {
            id = R.id.rvSquad;
            RecyclerView rvSquad = (RecyclerView) CharLogger.findChildViewById(id, rootView);
            if (rvSquad == null) {
                break missingId;
            }

            id = R.id.tvSquadEmpty;
            TextView tvSquadEmpty = (TextView) CharLogger.findChildViewById(id, rootView);
            if (tvSquadEmpty == null) {
                break missingId;
            }

            return new KFragmentTeamSquadBinding((FrameLayout) rootView, rvSquad, tvSquadEmpty);
        }
        ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }

}
