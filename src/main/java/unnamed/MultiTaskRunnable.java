package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Runs one of six deferred actions chosen by kind, using the owner, payload and int position
 * captured at construction. The actions are: set a typeface, call a BottomSheetBehavior, deliver
 * an activity result, report an intent-sender failure, finish a swipe, or call a result receiver.
 * The swipe case reposts itself to the RecyclerView until animations settle, so one instance may
 * run several times.
 */
public final class MultiTaskRunnable implements Runnable {
    public final Object payload;
    public final Object owner;
    public final int kind;
    public final int position;

    /**
     * Fixes kind 0 and stores the TextView as payload and the Typeface as owner, the reverse of
     * the argument order the other constructors use.
     */
    public MultiTaskRunnable(TextView first, Typeface second, int position) {
        this.kind = 0;
        this.payload = first;
        this.owner = second;
        this.position = position;
    }

    /**
     * The two general constructors differ only in parameter order: each puts the first object in
     * owner and the second in payload.
     */
    public MultiTaskRunnable(Object first, Object second, int position, int kind) {
        this.kind = kind;
        this.owner = first;
        this.payload = second;
        this.position = position;
    }

    public MultiTaskRunnable(Object first, int position, Object second, int kind) {
        this.kind = kind;
        this.owner = first;
        this.position = position;
        this.payload = second;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int index = 0;
        Object owner = this.owner;
        int position = this.position;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                ((TextView) payload).setTypeface((Typeface) owner, position);
                return;
            case 1:
                ((BottomSheetBehavior) owner).K(position, (View) payload, false);
                return;
            case 2:
                ActivityResultRegistryBase registry = (ActivityResultRegistry) owner;
                Serializable output = (Serializable) ((ReportingHolder) payload).target;

                // position serves as the request code. If no key is mapped to it, the result is
                // dropped.
                String key = (String) registry.requestCodeToKey.get(position);
                if (key != null) {
                    ResultEntry entry = (ResultEntry) registry.keyToCallback.get(key);
                    if (entry != null) {
                        ResultCallback resultCallback = entry.callback;
                        if (resultCallback != null) {
                            // remove is true only for a launched key, so each launch delivers at
                            // most once. For a key that was not launched but has a live callback,
                            // nothing is delivered and nothing is stored.
                            if (registry.launchedKeys.remove(key)) {
                                resultCallback.onResult(output);
                            }
                            return;
                        }
                    }
                    // Without a callback, any parsed entry for the key is removed and the raw
                    // output is stored in pendingResults.
                    registry.parsedPendingResults.remove(key);
                    registry.pendingResults.put(key, output);
                    return;
                }
                return;
            case 3:
                ((ActivityResultRegistry) owner).dispatchResult(position, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) payload));
                return;
            case 4:
                RecyclerViewHolderItem recyclerViewHolderItem = (RecyclerViewHolderItem) payload;
                SwipeCallbackItem helper = (SwipeCallbackItem) owner;
                androidx.recyclerview.widget.n viewHolder = recyclerViewHolderItem.viewHolder;
                RecyclerView recyclerView = helper.recyclerView;
                // The swipe is abandoned when the RecyclerView is null or detached, when the item
                // is pending cleanup, or when the holder has no adapter position (-1).
                if (recyclerView != null && recyclerView.isAttachedToWindow() && !recyclerViewHolderItem.pendingCleanup && viewHolder.getAbsoluteAdapterPosition() != -1) {
                    androidx.recyclerview.widget.g itemAnimator = helper.recyclerView.getItemAnimator();
                    // While itemAnimator.f() is true or any recorded animation has not ended, the
                    // runnable reposts itself. onSwiped runs only once every recorded animation
                    // has ended.
                    if (itemAnimator == null || !itemAnimator.f()) {
                        ArrayList animations = helper.animations;
                        int size = animations.size();
                        while (true) {
                            if (index < size) {
                                if (((RecyclerViewHolderItem) animations.get(index)).ended) {
                                    index++;
                                } else {
                                    // an animation is still running, retry later
                                    recyclerView.post(this);
                                    return;
                                }
                            } else {
                                helper.callback.onSwiped(viewHolder, position);
                                return;
                            }
                        }
                    } else {
                        recyclerView.post(this);
                        return;
                    }
                } else {
                    return;
                }
            default:
                // Kinds 5 and above pass position as the result code and payload as the Bundle.
                ResultReceiverCallback callback = (ResultReceiverCallback) owner;
                callback.onReceiveResult(position, (Bundle) payload);
                return;
        }
    }
}
