/*
 * IOException that carries an ErrorCode, made either around a cause exception or with a plain
 * reason message.
 */
package unnamed;

import java.io.IOException;

public final class ErrorException extends IOException {

    public final ErrorCode code;

    public ErrorException(Exception errorCode, ErrorCode code) {

        super(errorCode);

        this.code = code;
    }

    public ErrorException(ErrorCode errorCode, String reason) {

        super(reason);

        this.code = errorCode;
    }
}
