// Stand-in for the login/share SDK's server host table: only the share (sharer) host that the web
// sharer URL is built on.
package com.kakao.sdk.common.model;

public class ServerHosts {
    private final String sharer;

    public ServerHosts() {
        this.sharer = "sharer.kakao.com";
    }

    public String getSharer() {
        return sharer;
    }
}
