// Part of a small stand-in for the com.tonyodev.fetch2 download engine (not served by any
// registry), written from this project's callers.

package com.tonyodev.fetch2;

/** Reason reported with a failed download or a rejected request. */
public enum Error {
    /** No error. */
    NONE,
    /** The server answered with an error status, or the request itself is not valid. */
    REQUEST_NOT_SUCCESSFUL,
    /** The connection or the file I/O failed. */
    UNKNOWN_IO_ERROR
}
