/*
 * Touch listener that forwards each event to one of two static handlers chosen by _classId, along
 * with its two value refs, state ref, owner and position. It returns that handler's result as the
 * consumed flag.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.cynoza.qkyz.screen.event.KBasketballLineupRenderer;
import com.cynoza.qkyz.screen.live.KLiveDetailChatFragment;

public final class TouchDispatcher implements View.OnTouchListener {
    public final TouchValueRef leftBinder;
    public final TouchValueRef rightBinder;
    public final TouchStateRef tracker;
    public final Object owner;
    public final int _position;
    public final int _classId;

    /**
     * position comes before classId in the argument list; all six values are stored unchanged and
     * reused for every later touch.
     */
    public TouchDispatcher(TouchValueRef binder, TouchValueRef otherBinder, TouchStateRef stateRef, Object obj, int position, int classId) {
        this._classId = classId;
        this.leftBinder = binder;
        this.rightBinder = otherBinder;
        this.tracker = stateRef;
        this.owner = obj;
        this._position = position;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        // Id 0 casts owner to KBasketballLineupRenderer and any other id casts it to
        // TouchObjectRef, so owner must match the id or the cast throws ClassCastException.
        switch (this._classId) {
            case 0:
                return KBasketballLineupRenderer.keepHorizontalGestureInTable$lambda$33(this.leftBinder, this.rightBinder, this.tracker, (KBasketballLineupRenderer) this.owner, this._position, v, event);
            default:
                return KLiveDetailChatFragment.bindReliableLongPress$lambda$9(this.leftBinder, this.rightBinder, this.tracker, (TouchObjectRef) this.owner, this._position, v, event);
        }
    }
}
