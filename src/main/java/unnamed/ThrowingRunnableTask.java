/*
 * Wraps one cleanup call on a payload as a ThrowingRunnable: kinds 0 and 2 pass it to static
 * DefaultGlFrameProcessor methods, 1 and any unlisted kind close it, and 3 releases a compositor
 * program.
 */
package unnamed;

import androidx.media3.common.util.ThrowingRunnable;
import androidx.media3.effect.DefaultGlFrameProcessor;
import androidx.media3.effect.DefaultGlTextureFrameCompositingProcessor;
import androidx.media3.effect.GlTextureFrame;
import androidx.media3.effect.GlTextureFrameConsumer;

public final class ThrowingRunnableTask implements ThrowingRunnable {
	public final Object payload;
	// Selects which release action runs on the payload.
	public final byte kind;
	
	public ThrowingRunnableTask(Object payload, byte kind) {
		this.kind = kind;
		this.payload = payload;
	}
	
	@Override
	public final void run() throws Exception {
		// The payload must match the cast for its kind or run throws ClassCastException; negative
		// kinds and those above 3 fall to the default.
		switch (this.kind) {
			case 0:
				DefaultGlFrameProcessor.q((GlTextureFrame) this.payload);
				break;
			case 1:
				((GlTextureFrameConsumer) this.payload).close();
				break;
			case 2:
				DefaultGlFrameProcessor.o((DefaultGlFrameProcessor) this.payload);
				break;
			case 3:
				((DefaultGlTextureFrameCompositingProcessor.CompositorGlProgram) this.payload).release();
				break;
			default:
				((GlTextureFrameConsumer.GlTextureFrameProcessor) this.payload).close();
				break;
		}
	}

}
