// Part of a small stand-in for the com.tonyodev.fetch2 download engine (not served by any
// registry), written from this project's callers.

package com.tonyodev.fetch2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** {@link FetchListener} whose callbacks do nothing; override the ones you need. */
public abstract class AbstractFetchListener implements FetchListener {

    @Override
    public void onQueued(@NotNull Download download, boolean waitingOnNetwork) { }

    @Override
    public void onCompleted(@NotNull Download download) { }

    @Override
    public void onError(@NotNull Download download, @NotNull Error error,
                        @Nullable Throwable throwable) { }

    @Override
    public void onProgress(@NotNull Download download, long etaInMilliseconds,
                           long downloadedBytesPerSecond) { }

    @Override
    public void onPaused(@NotNull Download download) { }

    @Override
    public void onResumed(@NotNull Download download) { }

    @Override
    public void onCancelled(@NotNull Download download) { }

    @Override
    public void onRemoved(@NotNull Download download) { }

    @Override
    public void onDeleted(@NotNull Download download) { }
}
