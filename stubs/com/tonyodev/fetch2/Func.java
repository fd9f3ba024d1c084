// Part of a small stand-in for the com.tonyodev.fetch2 download engine (not served by any
// registry), written from this project's callers.

package com.tonyodev.fetch2;

import org.jetbrains.annotations.NotNull;

/** Callback that receives one result; always invoked on the main thread. */
public interface Func<R> {

    void call(@NotNull R result);
}
