package com.cynoza.qkyz.service;

import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.ActionCallback;
import unnamed.CollectionUtils;

/**
 * A small presence gate for live playback recovery: tracks which owners are visible
 * and notifies listeners whenever that set changes.
 */
public final class KLivePlaybackRecoveryOwner {
    public static final KLivePlaybackRecoveryOwner INSTANCE = new KLivePlaybackRecoveryOwner();
    public static final Set<Object> owners = new LinkedHashSet<>();
    public static final Set<ActionCallback> listeners = new LinkedHashSet<>();

    /**
     * Only a real change in the set notifies listeners, so repeating the same visibility for an
     * owner is a no-op. Listeners fire on every change, not just on empty/non-empty transitions.
     */
    public static final void setVisible(Object owner, boolean visible) {
        boolean changed = visible ? owners.add(owner) : owners.remove(owner);
        if (!changed) return;
        // Iterate over a copy so listeners may add or remove themselves.
        for (Object listener : CollectionUtils.toList(listeners)) {
            ((ActionCallback) listener).invoke();
        }
    }

    /**
     * True while at least one owner is visible.
     */
    public static final boolean getHasVisibleOwner() {
        return !owners.isEmpty();
    }

    public static final void addListener(ActionCallback listener) {
        listeners.add(listener);
    }

    public static final void removeListener(ActionCallback listener) {
        listeners.remove(listener);
    }
}
