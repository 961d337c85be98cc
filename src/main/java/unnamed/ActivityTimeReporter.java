/*
 * Measures how long an activity stays in the foreground and reports it as a statistics record.
 * Resume stores the time in whole seconds and, if no scene is set, remembers that activity's class
 * name as the scene. The next pause of that same activity builds the duration string, reports it
 * only when an app id is available, and clears both fields.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public final class ActivityTimeReporter implements Application.ActivityLifecycleCallbacks {
    /**
     * Dereferenced on every pause that has a stored resume time, so it must be set before
     * lifecycle callbacks arrive.
     */
    public Context appContext;

    public String resumeTimestamp;
    public String scene;

    @Override
    public void onActivityResumed(Activity activity) {
        if (TextUtils.isEmpty(scene)) {
            scene = activity.getLocalClassName();
        }
        // Whole seconds, not milliseconds: resuming at 1234567 ms stores "1234".
        resumeTimestamp = String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Context context = appContext;
        String current = activity.getLocalClassName();
        if (!TextUtils.isEmpty(resumeTimestamp) && !TextUtils.isEmpty(current)) {
            // When a different activity than the scene is paused, only the resume time is dropped
            // and the scene is kept.
            if (TextUtils.isEmpty(scene) || TextUtils.equals(scene, current)) {
                // "package|activity:resumeSeconds,pauseSeconds"
                String duration = context.getPackageName() + "|" + current + ":" + resumeTimestamp + ","
                        + String.valueOf(System.currentTimeMillis() / 1000);

                StatRecord record = new StatRecord();
                record.content = duration;
                record.setTimestamp(System.currentTimeMillis());
                record.eventType = EventType2.ActivityActiveTimeStamp;
                com.xiaomi.mipush.sdk.i configListener = (com.xiaomi.mipush.sdk.i) TaggedHolder.getInstance().value;
                // With no holder value the app id is empty and nothing is reported, but both
                // fields are still cleared below.
                String appId = (configListener == null)
                        ? ""
                        : configListener.a();
                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(record.content)) {
                    StatUploader.report(context, record, appId);
                }
                resumeTimestamp = "";
                scene = "";
            }
            else {
                resumeTimestamp = "";
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
