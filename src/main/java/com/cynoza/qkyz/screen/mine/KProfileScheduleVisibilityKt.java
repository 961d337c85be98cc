/*
 * Decides whether a profile shows its schedule section.
 */
package com.cynoza.qkyz.screen.mine;

public final class KProfileScheduleVisibilityKt {
    /**
     * Returns false whenever selection is not allowed; otherwise true unless the schedule is
     * restricted to its owner and this is another user's profile.
     */
    public static final boolean shouldShowProfileSchedule(boolean canUserSelectSchedule, boolean showUserSchedule, boolean isCurrentUser) {
        if (!canUserSelectSchedule) {
            return false;
        }
        return !showUserSchedule || isCurrentUser;
    }
}
