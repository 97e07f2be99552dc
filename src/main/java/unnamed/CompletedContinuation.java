/*
 * Holds an immutable snapshot of a completed continuation: its result, an optional cancel handler,
 * an idempotent-resume value and a cancellation cause. The mask constructor and copy build or
 * derive instances by choosing, bit by bit, which arguments to keep. equals, hashCode and toString
 * cover the four stored fields and treat the onCancellation slot as always null, because no
 * constructor stores it.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.CancellationException;

public final class CompletedContinuation {
   public final Object result;
   public final DisposeOnCancel cancelHandler;
   public final Object idempotentResume;
   public final Throwable cancelCause;

   public CompletedContinuation(Object result, DisposeOnCancel cancelHandler, OnCancellation onCancellation, CancellationException cancelCause, int mask) {
      // Each set mask bit drops one argument: bit 2 drops the cancel handler, bit 4 drops
      // onCancellation and bit 16 drops the cause, while idempotentResume is always null here.
      // With mask 18 (bits 2 and 16), only the result survives, so the instance holds the result
      // followed by three nulls.
      this(result, (mask & 2) != 0 ? null : cancelHandler, (mask & 4) != 0 ? null : onCancellation, (Object)null, (Throwable)((mask & 16) != 0 ? null : cancelCause));
   }

   public CompletedContinuation(Object result, DisposeOnCancel cancelHandler, OnCancellation onCancellation, Object idempotentResume, Throwable cancelCause) {
      this.result = result;
      this.cancelHandler = cancelHandler;
      this.idempotentResume = idempotentResume;
      this.cancelCause = cancelCause;
   }

   /**
    * Result and idempotentResume always come from source; mask bit 2 uses the source's handler and
    * bit 16 the source's cause in place of the arguments. With mask 2, the copy keeps the source
    * handler but takes the new cancelCause.
    */
   public static CompletedContinuation copy(CompletedContinuation source, DisposeOnCancel cancelHandler, CancellationException cancelCause, int mask) {
      Object result = source.result;
      if ((mask & 2) != 0) {
         cancelHandler = source.cancelHandler;
      }

      Object idempotentResume = source.idempotentResume;
      Throwable cause = cancelCause;
      if ((mask & 16) != 0) {
         cause = source.cancelCause;
      }

      return new CompletedContinuation(result, cancelHandler, (OnCancellation)null, idempotentResume, cause);
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof CompletedContinuation)) {
         return false;
      } else {
         CompletedContinuation continuation = (CompletedContinuation)other;
         if (!Objects.equals(this.result, continuation.result)) {
            return false;
         } else if (!Objects.equals(this.cancelHandler, continuation.cancelHandler)) {
            return false;
         } else if (!Objects.equals(null, null)) {
            return false;
         } else if (!Objects.equals(this.idempotentResume, continuation.idempotentResume)) {
            return false;
         } else {
            return Objects.equals(this.cancelCause, continuation.cancelCause);
         }
      }
   }

   @Override
   public final int hashCode() {
      Object value = this.result;
      int resultHash = value == null ? 0 : value.hashCode();
      value = this.cancelHandler;
      int handlerHash;
      if (value == null) {
         handlerHash = 0;
      } else {
         handlerHash = value.hashCode();
      }

      value = this.idempotentResume;
      int resumeHash;
      if (value == null) {
         resumeHash = 0;
      } else {
         resumeHash = value.hashCode();
      }

      value = this.cancelCause;
      int causeHash;
      if (value != null) {
         causeHash = value.hashCode();
      } else {
         causeHash = 0;
      }

      // Combines the same fields that equals compares with the usual multiplier of 31, so equal
      // instances hash equally; the fixed 0 fills the onCancellation position.
      return (((resultHash * 31 + handlerHash) * 31 + 0) * 31 + resumeHash) * 31 + causeHash;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("CompletedContinuation(result=")
         .append(this.result)
         .append(", cancelHandler=")
         .append(this.cancelHandler)
         .append(", onCancellation=")
         .append((Object)null)
         .append(", idempotentResume=")
         .append(this.idempotentResume)
         .append(", cancelCause=");
      return builder.append(this.cancelCause).append(')').toString();
   }
}
