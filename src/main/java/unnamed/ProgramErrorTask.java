/*
 * Runnable that hands the stored shader program and exception to one of two static
 * BaseGlShaderProgram methods: b when mode is 0, and a for any other mode value.
 */
package unnamed;

import androidx.media3.effect.BaseGlShaderProgram;

public final class ProgramErrorTask implements Runnable {

    public final Exception error;
    public final BaseGlShaderProgram program;
    public final byte mode;

    public ProgramErrorTask(BaseGlShaderProgram program, Exception error, byte mode) {

        this.mode = mode;
        this.program = program;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                BaseGlShaderProgram.b(this.program, this.error);

                break;
            default:
                BaseGlShaderProgram.a(this.program, this.error);

                break;
        }
    }

}
