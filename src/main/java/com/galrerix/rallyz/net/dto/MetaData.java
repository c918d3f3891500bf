package com.galrerix.rallyz.net.dto;

import java.util.Collections;
import java.util.List;

/**
 * The app's meta data as stored in RallyzPref under META_DATA (read with Gson): the loading
 * domain and the white list of hosts that popup WebViews may load. A key missing from the JSON
 * keeps its default, "" and an empty list.
 */
public final class MetaData {
    private String domain;
    private List<String> whiteListUrlList;

    /** Gson builds through this constructor, so missing keys keep their defaults. */
    public MetaData() {
        this(null, null, 3, null);
    }

    /**
     * Bit 0 of defaults takes the default domain, bit 1 the default white list, in place of the
     * given values.
     */
    public MetaData(String domain, List<String> whiteListUrlList, int defaults, Object unused) {
        this.domain = (defaults & 1) != 0 ? "" : domain;
        this.whiteListUrlList = (defaults & 2) != 0 ? Collections.<String>emptyList() : whiteListUrlList;
    }

    public List<String> getWhiteListUrlList() {
        return whiteListUrlList;
    }
}
