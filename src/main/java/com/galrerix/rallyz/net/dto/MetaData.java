package com.galrerix.rallyz.net.dto;

import java.util.Collections;
import java.util.List;

/**
 * The app's meta data as stored in RallyzPref under META_DATA (read with Gson): the white list of
 * hosts that popup WebViews may load, the only key the app reads. A missing key keeps its
 * default, an empty list.
 */
public final class MetaData {
    private List<String> whiteListUrlList;

    /** Gson builds through this constructor, so missing keys keep their defaults. */
    public MetaData() {
        this(null, null, 3, null);
    }

    /** Bit 1 of defaults takes the default white list in place of the given one. */
    public MetaData(String domain, List<String> whiteListUrlList, int defaults, Object unused) {
        this.whiteListUrlList = (defaults & 2) != 0 ? Collections.<String>emptyList() : whiteListUrlList;
    }

    public List<String> getWhiteListUrlList() {
        return whiteListUrlList;
    }
}
