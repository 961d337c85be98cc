/*
 * Callback through which a host applies a competition filter text to a match scene.
 */
package com.cynoza.qkyz.screen.event;

import com.dorvetor.qyty.data.MatchScene;

public interface KMatchSceneFilterHost {
    void updateCompetitionFilter(MatchScene scene, CharSequence competitionFilter);
}
