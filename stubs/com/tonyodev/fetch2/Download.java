// Part of a small stand-in for the com.tonyodev.fetch2 download engine (not served by any
// registry), written from this project's callers.

package com.tonyodev.fetch2;

import org.jetbrains.annotations.NotNull;

/** Immutable snapshot of a download, taken when it was handed out; it never changes. */
public class Download {

    private final int id;
    private final String url;
    private final String file;
    private final Status status;
    private final int progress;
    private final long total;
    private final long created;

    Download(int id, String url, String file, Status status, int progress, long total, long created) {
        this.id = id;
        this.url = url;
        this.file = file;
        this.status = status;
        this.progress = progress;
        this.total = total;
        this.created = created;
    }

    /** Id, unique within the process. */
    public int getId() { return id; }

    @NotNull public Status getStatus() { return status; }

    @NotNull public String getUrl() { return url; }

    /** Absolute path of the target file. */
    @NotNull public String getFile() { return file; }

    /** Percent done, 0..100, or -1 while the total size is unknown. */
    public int getProgress() { return progress; }

    /** Size in bytes, or -1 while unknown. */
    public long getTotal() { return total; }

    /** When it was enqueued, in milliseconds since the epoch. */
    public long getCreated() { return created; }
}
