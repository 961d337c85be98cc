/*
 * Supplies a value from one of two static factory helpers of
 * AsynchronousMediaCodecAdapter.Factory, both given the stored argument.
 */
package unnamed;

import androidx.media3.exoplayer.mediacodec.AsynchronousMediaCodecAdapter;

public final class MediaCodecAdapterSupplier implements Supplier2 {
   public final int variant;
   public final int argument;

   /**
    * The argument comes before the variant in this parameter list.
    */
   public MediaCodecAdapterSupplier(int argument, int variant) {
      this.variant = variant;
      this.argument = argument;
   }

   @Override
   public final Object get() {
      Object result;
      // Variant 0 calls b; any other variant calls a.
      switch(this.variant) {
      case 0:
         result = AsynchronousMediaCodecAdapter.Factory.b(this.argument);
         break;
      default:
         result = AsynchronousMediaCodecAdapter.Factory.a(this.argument);
      }
      return result;
   }
}
