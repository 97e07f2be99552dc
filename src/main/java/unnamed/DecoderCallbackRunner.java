/*
 * Runnable that tells a decoder callback a buffer is available, with the opcode choosing output or
 * input.
 */
package unnamed;

import androidx.media3.decoder.Decoder;

public final class DecoderCallbackRunner implements Runnable {

    public final byte opcode;

    public final Decoder.Callback callback;

    public DecoderCallbackRunner(Decoder.Callback owner, byte opcode) {
        this.opcode = opcode;
        this.callback = owner;
    }

    @Override
    public void run() {
        // Opcode 0 reports an output buffer; every other value, not just 1, reports an input
        // buffer.
        switch (opcode) {
            case 0: {
                callback.onOutputBufferAvailable();
                return;
            }
            default: {
                callback.onInputBufferAvailable();
                return;
            }
        }
    }
}
