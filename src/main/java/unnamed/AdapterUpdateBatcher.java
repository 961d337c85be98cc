/*
 * Batches change notifications for a RecyclerView adapter. Range updates that touch or overlap and
 * carry the same payload merge into one pending change. A pending change goes to the adapter only
 * when another operation flushes it or dispatchPending is called. opType 0 means nothing is
 * pending and 3 means a range change is pending. The last pending change stays unsent until
 * dispatchPending is called.
 */
package unnamed;

public final class AdapterUpdateBatcher {
   public final AdapterHolder callback;
   public int opType = 0;
   public int positionStart = -1;
   public int itemCount;
   public Object payload;

   public AdapterUpdateBatcher(AdapterHolder callback) {
      this.itemCount = -1;
      this.payload = null;
      this.callback = callback;
   }

   /**
    * Sends the pending operation and then clears payload and opType, so the same change is never
    * sent twice. Codes 1 and 2 send inserts and removes, but this class only ever sets 3.
    */
   public final void dispatchPending() {
      androidx.recyclerview.widget.f recyclerAdapter = (androidx.recyclerview.widget.f) this.callback.adapter;
      int pending = this.opType;
      if (pending == 0) {
         return;
      } else {
         switch(pending) {
         case 1:
            recyclerAdapter.notifyItemRangeInserted(this.positionStart, this.itemCount);
            break;
         case 2:
            recyclerAdapter.notifyItemRangeRemoved(this.positionStart, this.itemCount);
            break;
         case 3:
            recyclerAdapter.notifyItemRangeChanged(this.positionStart, this.itemCount, this.payload);
         }

         this.payload = null;
         this.opType = 0;
      }
   }

   public final void updateRange(int positionStart, int itemCount, Object payload) {
      // merge with a pending change of the same payload when the ranges touch or overlap
      if (this.opType == 3) {
         int pendingStart = this.positionStart;
         int pendingCount = this.itemCount;
         // Example: a pending change at start 5 with count 3 ends at 8, and a new range at start 8
         // with count 2 ends at 10. Because 8 <= 8 and 10 >= 5, and the payload is the same
         // object, the merged change starts at 5 with count max(8, 10) - 5 = 5.
         if (positionStart <= pendingCount + pendingStart) {
            int range = positionStart + itemCount;
            if (range >= pendingStart && this.payload == payload ) {
               this.positionStart = Math.min(positionStart, pendingStart);
               this.itemCount = Math.max(pendingCount + pendingStart, range) - this.positionStart;
               return;
            }
         }
      }

      // A range that neither touches nor shares the payload first sends the old change, so the
      // adapter sees the changes in order.
      this.dispatchPending();
      this.positionStart = positionStart;
      this.itemCount = itemCount;
      this.payload = payload;
      this.opType = 3;
   }

   public final void moveItem(int fromPosition, int toPosition) {
      // The pending change is flushed first, so the move is reported after it.
      this.dispatchPending();
      ((androidx.recyclerview.widget.f) callback.adapter).notifyItemMoved(fromPosition, toPosition);
   }
}
