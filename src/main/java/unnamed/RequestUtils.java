package unnamed;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns what an HTTP request to the service ended with, a status or an exception, into an error
 * code.
 */
public final class RequestUtils {

    private RequestUtils() {
    }

    /**
     * The error code for an HTTP status that is not a success.
     */
    public static ErrorCode errorFromStatus(int status) {
        switch (status) {
            case 400:
                return ErrorCode.BAD_REQUEST;
            case 401:
            case 403:
                return ErrorCode.NOT_AUTHORIZED_OPERATION;
            case 404:
                return ErrorCode.ITEM_NOT_FOUND;
            case 409:
                return ErrorCode.EXISTS;
            case 410:
                return ErrorCode.EXPIRED;
            case 429:
                return ErrorCode.LIMIT_REACHED;
            case 503:
                return ErrorCode.SERVICE_UNAVAILABLE;
            default:
                return status >= 500 ? ErrorCode.SERVER_ERROR : ErrorCode.LIBRARY_ERROR;
        }
    }

    /**
     * The error code for an exception that ended a request: a timeout, a server that can't be
     * reached, or any other failure of the library.
     */
    public static ErrorCode errorFromException(IOException exception) {
        if (exception instanceof SocketTimeoutException) {
            return ErrorCode.TIMEOUT_ERROR;
        }
        if (exception instanceof UnknownHostException || exception instanceof ConnectException || exception instanceof NoRouteToHostException) {
            return ErrorCode.SERVICE_UNAVAILABLE;
        }
        return ErrorCode.LIBRARY_ERROR;
    }
}
