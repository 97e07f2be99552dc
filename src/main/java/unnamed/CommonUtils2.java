/*
 * Static helpers of several kinds: integer math with overflow checks or rounding, array and
 * byte-prefix utilities, recursive file deletion, reflective GlideModule loading, a PorterDuff
 * mode lookup, fixed tuning values, and helpers built around shared sentinel objects. The
 * sentinels are compared by identity. resolveOrDefault returns NO_THREAD_ELEMENTS for the boxed
 * zero and passes the CombinerFunction sentinels to Pipeline.apply as markers, while handleObject
 * treats NO_THREAD_ELEMENTS as nothing to do. throwIfFailure rethrows a stored Throwable through
 * the generic rethrow, so checked exceptions escape unwrapped.
 */
package unnamed;

import android.graphics.PorterDuff;

import com.bumptech.glide.module.GlideModule;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.RoundingMode;

public abstract class CommonUtils2 {
   public static final CipherHostFactory DEFAULT_DESCRIPTOR = new CipherHostFactory((byte) 28);
   /**
    * Returned by resolveOrDefault and checked with == in handleObject, so it works only as this
    * single shared instance.
    */
   public static final NamedToken NO_THREAD_ELEMENTS = new NamedToken("NO_THREAD_ELEMENTS", (byte) 1);
   public static final CombinerFunction PRIMARY_SENTINEL = new CombinerFunction((byte) 5);
   public static final CombinerFunction SECONDARY_SENTINEL = new CombinerFunction((byte) 6);
   public static final CombinerFunction TERTIARY_SENTINEL = new CombinerFunction((byte) 7);

   public static int checkedAdd(int a, int b) {
      // The sum is formed in long, so it cannot wrap; if narrowing it to int changes the value,
      // the addition overflowed. Example: 2147483647 + 1 gives 2147483648L, which narrows to
      // -2147483648, so an ArithmeticException is thrown.
      long result = (long)a + (long)b;
      int resultInt = (int)result;
      boolean fits;
      if ((long)resultInt == result) {
         fits = true;
      } else {
         fits = false;
      }

      if (fits) {
         return resultInt;
      } else {
         throw new ArithmeticException("overflow: checkedAdd(" + a + ", " + b + ")");
      }
   }

   /**
    * An int[] is widened into a new long[]. A long[] is returned as the same instance. Any other
    * value, including null, yields null.
    */
   public static long[] toLongArray(Serializable value) {
      if (value instanceof int[]) {
         int[] intArray = (int[])value;
         long[] tmp = new long[intArray.length];

         for(int i = 0; i < intArray.length; ++i) {
            tmp[i] = (long)intArray[i];
         }

         return tmp;
      } else {
         return value instanceof long[] ? (long[])value : null;
      }
   }

   /**
    * Children are removed depth first, and deletion continues after a failure. The directory
    * itself is deleted only when every child succeeded. If listFiles returns null, nothing is
    * deleted and false is returned.
    */
   public static boolean deleteRecursively(File file) {
      if (file.isDirectory()) {
         File[] files = file.listFiles();
         if (files == null) {
            return false;
         } else {
            boolean success = true;

            for (File child : files) {
               if (!deleteRecursively(child) || !success) {
                  success = false;
               }
            }

            return success && file.delete();
         }
      } else {
         return file.delete();
      }
   }

   public static int divideRoundingCeiling(int p, int q) {
      RoundingMode mode = RoundingMode.CEILING;
      // This is only a null check on the mode. The mode is fixed to CEILING, so only the CEILING
      // branch below is ever taken.
      mode.getClass();
      if (q == 0) {
         throw new ArithmeticException("/ by zero");
      } else {
         int div = p / q;
         int rem = p - q * div;
         if (rem == 0) {
            return div;
         } else {
            // signum is 1 when p and q have the same sign and -1 otherwise, taken from the sign
            // bit of p ^ q.
            int signum = 1 | (p ^ q) >> 31;
            RoundingMode m = mode;
            switch (m) {
               case DOWN:
                  return div;
               case FLOOR:
                  if (signum >= 0) {
                     return div;
                  }
                  return div + signum;
               // A positive inexact quotient falls through to UP and moves one step away from
               // zero. A negative one is already the ceiling after truncation. Examples: 7/2 gives
               // div 3, signum 1, result 4; -7/2 gives div -3, signum -1, result -3.
               case CEILING:
                  if (signum <= 0) {
                     return div;
                  }
               case UP:
                  return div + signum;
               case HALF_DOWN:
               case HALF_EVEN:
               case HALF_UP:
                  int cmpRemainderToHalfDivisor = Math.abs(rem) - (Math.abs(q) - Math.abs(rem));
                  if (cmpRemainderToHalfDivisor == 0) {
                     return div;
                  }

                  if (cmpRemainderToHalfDivisor > 0) {
                     return div + signum;
                  }

                  return div;
               case UNNECESSARY:
                  if (rem != 0) throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                  return div;
               default:
                  throw new AssertionError();
            }
         }
      }
   }

   public static boolean objectsEqual(Object a, Object b) {
      // Null-safe equality: two nulls are equal, and a null a is never equal to a non-null b.
      return a == b || a != null && a.equals(b);
   }

   public static int log2Ceiling(int x) {
      // With the mode fixed to UNNECESSARY, only exact powers of two are accepted, and the result
      // is their exponent. For example, x = 8 has 28 leading zeros, giving 31 - 28 = 3, while x =
      // 6 throws ArithmeticException.
      RoundingMode roundingMode = RoundingMode.UNNECESSARY;
      if (x <= 0) {
         // The message is built from x and handed to throwMessage; 0 is returned only if that call
         // comes back.
         MultiModeAdapter.throwMessage(StringUtils.wrap(x, "x (", ") must be > 0"));
         return 0;
      }

      switch (roundingMode) {
         case UNNECESSARY:
            boolean powerOfTwo;
            if ((x & x - 1) == 0) {
               powerOfTwo = true;
            } else {
               powerOfTwo = false;
            }

            if (!powerOfTwo) {
               throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
            }
         // UNNECESSARY falls through to here once x is known to be a power of two.
         case DOWN:
         case FLOOR:
            return 31 - Integer.numberOfLeadingZeros(x);
         case UP:
         case CEILING:
            return 32 - Integer.numberOfLeadingZeros(x - 1);
         case HALF_DOWN:
         case HALF_UP:
         case HALF_EVEN:
            int leadingZeros = Integer.numberOfLeadingZeros(x);
            int cmp = -1257966797 >>> leadingZeros;
            return 31 - leadingZeros + (cmp - x >>> 31);
         default:
            throw new AssertionError();
      }
   }

   /**
    * The class must be loadable and must have a no-argument constructor. Each of the four
    * reflective failures is wrapped by throwModuleInstantiationError, which always throws. An
    * instance that is not a GlideModule raises a RuntimeException whose message includes it.
    */
   public static GlideModule loadGlideModule(String className) {
      Class glideModuleClass;
      try {
         glideModuleClass = Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
      }

      Object module = null;

      try {
         Constructor<?> glideModuleConstructor = glideModuleClass.getDeclaredConstructor();
         module = glideModuleConstructor.newInstance();
      } catch (InstantiationException e) {
         throwModuleInstantiationError(glideModuleClass, e);
      } catch (IllegalAccessException e) {
         throwModuleInstantiationError(glideModuleClass, e);
      } catch (NoSuchMethodException e) {
         throwModuleInstantiationError(glideModuleClass, e);
      } catch (InvocationTargetException e) {
         throwModuleInstantiationError(glideModuleClass, e);
      }

      if (!(module instanceof GlideModule)) {
         throw new RuntimeException(Concat.prefixed(module, "Expected instanceof GlideModule, but found: "));
      }
      return (GlideModule)module;
   }

   public static void throwModuleInstantiationError(Class<?> clazz, ReflectiveOperationException e) {
      throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
   }

   /**
    * Maps integer codes to PorterDuff modes: 3 to SRC_OVER, 9 to SRC_ATOP, 14 to MULTIPLY, 15 to
    * SCREEN and 16 to ADD. Code 5 and any other code fall back to SRC_IN.
    */
   public static PorterDuff.Mode toPorterDuffMode(int nativeInt) {
      if (nativeInt != 3) {
         if (nativeInt != 5) {
            if (nativeInt == 9) {
               return PorterDuff.Mode.SRC_ATOP;
            }

            switch (nativeInt) {
               case 14:
                  return PorterDuff.Mode.MULTIPLY;
               case 15:
                  return PorterDuff.Mode.SCREEN;
               case 16:
                  return PorterDuff.Mode.ADD;
            }
         }

         return PorterDuff.Mode.SRC_IN;
      } else {
         return PorterDuff.Mode.SRC_OVER;
      }
   }

   public static final void handleObject(Pipeline $this$handleObject, Object ret) {
      // The NO_THREAD_ELEMENTS sentinel means there is nothing to handle, so the method returns at
      // once.
      if (ret != NO_THREAD_ELEMENTS) {
         if (!(ret instanceof SlotTable)) {
            $this$handleObject.apply((Object)null, SECONDARY_SENTINEL).getClass();
            ExtractorFactoryAdapter.throwClassCast();
            return;
         }

         SlotHandler[] handlers = ((SlotTable)ret).handlers;
         int i = handlers.length - 1;
         if (i >= 0) {
            SlotHandler handler = handlers[i];
            throw null;
         }
      }
   }

    public static boolean startsWith(byte[] array, byte[] prefix) {
      // array must not be null. A null prefix, or one longer than array, gives false, and an empty
      // prefix matches any array.
      if (prefix != null && array.length >= prefix.length) {
         for(int i = 0; i < prefix.length; ++i) {
            if (array[i] != prefix[i]) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * A null value is first resolved through PRIMARY_SENTINEL. An Integer is wrapped in a
    * SlotTable and passed on with TERTIARY_SENTINEL. Any other type goes to
    * throwClassCast.
    */
   public static final Object resolveOrDefault(Pipeline $this$resolveOrDefault, Object value) {
      Integer zero = 0;
      if (value == null) {
         value = $this$resolveOrDefault.apply(zero, PRIMARY_SENTINEL);
         value.getClass();
      }

      // identity check against the boxed zero passed in above
      if (value == zero) {
         return NO_THREAD_ELEMENTS;
      }

      if (value instanceof Integer) {
         return $this$resolveOrDefault.apply(new SlotTable(((Number)value).intValue(), $this$resolveOrDefault), TERTIARY_SENTINEL);
      }

      ExtractorFactoryAdapter.throwClassCast();
      return null;
   }

    /**
     * Each of the four tuning getters enters and leaves the class lock, then returns a fixed
     * value: multiplier 2.0, 3 retries, buffer size 100 and timeout 60000.
     */
    public static double getMultiplier() {
      synchronized (CommonUtils2.class) {
      }
        return 2.0;
   }

    public static long getMaxRetries() {
      synchronized (CommonUtils2.class) {
      }
        return 3;
    }

    public static long getBufferSize() {
      synchronized (CommonUtils2.class) {
      }
        return 100;
    }

    public static long getTimeoutMillis() {
      synchronized (CommonUtils2.class) {
      }
        return 60000;
    }

    /**
     * Relies on generic erasure: the cast to T is unchecked, so any Throwable, checked or not, is
     * thrown without wrapping. The declared RuntimeException return lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }

   /**
    * Anything that is not a FailureResult passes without effect. A FailureResult's exception is
    * rethrown as-is, even when it is checked.
    */
   public static final void throwIfFailure(Object result) {
    try {
        if (result instanceof FailureResult) {
            throw ((FailureResult)result).throwable;
        }
    } catch (Throwable t) {
        throw CommonUtils2.rethrow(t);
    }
   }
}
