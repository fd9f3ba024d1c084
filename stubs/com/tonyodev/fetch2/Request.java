// Part of a small stand-in for the com.tonyodev.fetch2 download engine (not served by any
// registry), written from this project's callers.

package com.tonyodev.fetch2;

/** What to download and where to put it. The engine copies its values when it is enqueued. */
public class Request {

    private final String url;
    private final String file;
    private int groupId;
    private NetworkType networkType = NetworkType.ALL;

    /**
     * @param url  http or https address to GET
     * @param file path of the file to write (its folder is created when needed)
     */
    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() { return url; }

    public String getFile() { return file; }

    public int getGroupId() { return groupId; }

    public void setGroupId(int groupId) { this.groupId = groupId; }

    /** Network this request may use; overridden by {@link Fetch#setGlobalNetworkType}. */
    public NetworkType getNetworkType() { return networkType; }

    /** Sets the network type; null means {@link NetworkType#ALL}. */
    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType == null ? NetworkType.ALL : networkType;
    }
}
