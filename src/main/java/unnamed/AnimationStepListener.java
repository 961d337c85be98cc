/*
 * Relays animator callbacks in one of two modes, chosen by the constructor used. In mode 0 the
 * single view becomes visible on start and gets the stored visibility on end, unless reset has
 * run. In mode 1 the group listener's start fires once, end calls are counted, and the group
 * listener's end fires when every animator in the group has finished.
 */
package unnamed;

public final class AnimationStepListener extends AnimatorCallbacks {
   // 0: a single AnimatedView, 1: an AnimationGroup
   public final int kind;
   public final Object target;
   // kind 0: visibility applied at the end; kind 1: number of finished animations
   public int count;
   public boolean started;

   public AnimationStepListener(AnimatedView view, int visibility) {
      super();
      this.kind = 0;
      this.target = view;
      this.count = visibility;
      this.started = false;
   }

   public AnimationStepListener(AnimationGroup group) {
      super();
      this.kind = 1;
      this.target = group;
      this.started = false;
      this.count = 0;
   }

   @Override
   public final void start() {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
      case 0:
         ((AnimatedView)target).view.setVisibility(0);
         break;
      default:
         boolean wasStarted = this.started;
         if (!wasStarted) {
            this.started = true;
            AnimationGroupListener listener = ((AnimationGroup)target).listener;
            if (listener != null) {
               listener.start();
            }
         }
      }
   }

   @Override
   public final void end() {
      int kind = this.kind;
      Object target = this.target;
      switch(kind) {
      case 0:
         // In mode 0, started is set only by reset, so after a reset the final visibility is not
         // applied.
         if (!this.started) {
            ((AnimatedView)target).view.setVisibility(this.count);
         }
         break;
      default:
         ++this.count;
         AnimationGroup group = (AnimationGroup)target;
         // Example: with three animators, the third end call fires the listener. Resetting count,
         // started and running lets the group run again.
         if (this.count == group.animators.size()) {
            AnimationGroupListener listener = group.listener;
            if (listener != null) {
               listener.end();
            }

            this.count = 0;
            this.started = false;
            group.running = false;
         }
      }

   }

   @Override
   public void reset() {
      switch(this.kind) {
      default:
            break;
      case 0:
         this.started = true;
         break;
      }
   }
}
