/*
 * A Producer whose call closes the target for mode 1 and releases it for mode 0 or any other mode,
 * always returning UnitResult.INSTANCE.
 */
package unnamed;

public final class TaskAction extends LambdaBase implements Producer {
   public final byte mode;
   public final Releasable target;

   public TaskAction(Releasable target, byte mode) {
      super(0);
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final Object call() {
      switch (this.mode) {
         case 0:
            this.target.release();
            return UnitResult.INSTANCE;
         case 1:
            this.target.close();
            return UnitResult.INSTANCE;
         default:
            this.target.release();
            return UnitResult.INSTANCE;
      }
   }
}
