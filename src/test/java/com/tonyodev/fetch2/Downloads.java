/*
 * Builds completed Download objects for tests, deriving the url and the path from one file name.
 */
package com.tonyodev.fetch2;

/**
 * Makes finished downloads for the list rules' tests.
 */
public final class Downloads {

    public static Download of(int id, String file, long total, long created) {
        // Progress is 100 with COMPLETED status, and the url and the path end in the same file
        // name.
        return new Download(id, "http://127.0.0.1/" + file, "/DMP/" + file, Status.COMPLETED, 100, total, created);
    }
}
