/*
 * Fetch task whose behaviour is chosen by the type byte. Type 0 treats source as a File and
 * delivers its contents as a ByteBuffer; any other type hands source back unchanged. getTaskClass
 * reports the matching result class. Results and failures go to the ResultListener passed to
 * enqueue.
 */
package unnamed;

import android.util.Log;

import com.bumptech.glide.util.ByteBufferUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class ByteBufferFileLoader implements DataFetchTask {
   public final byte type;
    public final Object source;

   @Override
   public final Class getTaskClass() {
      switch(this.type) {
         case 0:
            return ByteBuffer.class;
         default:
            return this.source.getClass();
      }
   }

    @Override
    public final void start() {
       switch(this.type) {
          case 0:
       }
    }

    @Override
    public final void enqueue(FetchContext processing, ResultListener data) {
      byte type = this.type;
      Object source = this.source;
      switch(type) {
         case 0:
            try {
               // Reads the whole file through ByteBufferUtil. An IOException is logged only when
               // DEBUG logging is enabled for this tag, and is then reported through onError.
               data.onResult(ByteBufferUtil.fromFile((File)source));
            } catch (IOException e) {
               if (Log.isLoggable("ByteBufferFileLoader", Log.DEBUG)) {
                  Log.d("ByteBufferFileLoader", "Failed to obtain ByteBuffer for file", e);
               }

               data.onError(e);
            }

            return;
         default:
            data.onResult(source);
      }
   }

   @Override
   public final void cancel() {
      switch(this.type) {
         case 0:
            return;
         default:
      }
   }

   @Override
   public final int getPriority() {
      switch(this.type) {
         case 0:
         default:
            // Every type gets priority 1.
            return 1;
      }
   }

   private final void onDestroy() {
   }

   private final void onRecycle() {
   }

   private final void onPause() {
   }

   private final void onStop() {
   }

   public ByteBufferFileLoader(Object data, byte type) {
      this.type = type;
      this.source = data;
   }
}
