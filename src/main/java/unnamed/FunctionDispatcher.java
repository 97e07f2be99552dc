/*
 * A single Invokable whose behaviour is picked by the kind byte given at construction, so one
 * class serves as several small functions: a type filter, a random-number source and two media
 * frame calls.
 */
package unnamed;

import androidx.media3.effect.DefaultHardwareBufferEffectsPipeline;
import androidx.media3.effect.HardwareBufferFrame;
import androidx.media3.effect.SimpleGlFrameProcessor;

public final class FunctionDispatcher implements Invokable {
    public final byte kind;

    public FunctionDispatcher(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object input) {
        switch (this.kind) {
            case 0:
                CoroutineDispatcher dispatcher;
                // Kind 0 returns the input when it is a CoroutineDispatcher and null otherwise; an
                // input that is not a Resource fails the cast.
                Resource resource = (Resource) input;
                if (resource instanceof CoroutineDispatcher) {
                    dispatcher = (CoroutineDispatcher) resource;
                } else {
                    dispatcher = null;
                }
                return dispatcher;
            case 1:
                return ((DefaultHardwareBufferEffectsPipeline.Companion) null).a((HardwareBufferFrame) input);
            case 2:
                input.getClass();
                RandomSource platform = Platform.RANDOM_SOURCE;
                // nextInt(2147418112) yields 0 to 2147418111, so adding 65536 gives a value from
                // 65536 up to 2147483647 without overflow.
                return Integer.valueOf(Platform.RANDOM_SOURCE.getRandom().nextInt(2147418112) + 65536);
            default:
                return SimpleGlFrameProcessor.Factory.a((androidx.media3.common.video.HardwareBufferFrame) input);
        }
    }
}
