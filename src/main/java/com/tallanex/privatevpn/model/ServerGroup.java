/*
 * A group title and image with a mutable list of rows. getServerChildList returns the live list,
 * so callers add rows through it, while the list object itself is never replaced.
 */
package com.tallanex.privatevpn.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of server rows, e.g. a country or a service.
 */
public class ServerGroup {

    private String title;
    private String imageUrl;
    private final List<ServerChild> serverChildList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<ServerChild> getServerChildList() {
        return serverChildList;
    }
}
