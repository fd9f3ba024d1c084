// Part of a small stand-in for the com.tonyodev.fetch2 download engine (not served by any
// registry), written from this project's callers.

package com.tonyodev.fetch2;

/** Which networks a download may use. */
public enum NetworkType {
    /** Any connection (or none known): the download runs as soon as a slot is free. */
    ALL,
    /** Only a connected Wi-Fi network; otherwise the download waits in QUEUED. */
    WIFI_ONLY
}
