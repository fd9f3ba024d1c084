// Part of a small stand-in for the com.tonyodev.fetch2 download engine (not served by any
// registry), written from this project's callers.

package com.tonyodev.fetch2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Receives download events on the main thread; each Download passed is a snapshot. */
public interface FetchListener {

    /** Queued, by enqueue or retry, or held because its network is not available. */
    void onQueued(@NotNull Download download, boolean waitingOnNetwork);

    void onCompleted(@NotNull Download download);

    void onError(@NotNull Download download, @NotNull Error error, @Nullable Throwable throwable);

    /**
     * Sent when a transfer starts and then at most every ~250 ms while it runs.
     *
     * @param etaInMilliseconds        time left, or -1 when the total size is unknown
     * @param downloadedBytesPerSecond current speed
     */
    void onProgress(@NotNull Download download, long etaInMilliseconds,
                    long downloadedBytesPerSecond);

    void onPaused(@NotNull Download download);

    void onResumed(@NotNull Download download);

    void onCancelled(@NotNull Download download);

    void onRemoved(@NotNull Download download);

    void onDeleted(@NotNull Download download);
}
