package org.ixnonor;

/**
 * Category of a connection failure that the transport reports.
 */
public enum ErrorCategory {
    ERR_NONE,
    ERR_DNS,
    ERR_IO,
    ERR_TIMEOUT,
    ERR_INVALID_CA,
    ERR_TLS_HOSTNAME
}
