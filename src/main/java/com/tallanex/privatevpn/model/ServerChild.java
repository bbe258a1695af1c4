/*
 * A server row whose name is fixed at construction, while its latency, favourite flag and image
 * URL change in place. equals and hashCode use only the name, so sets and lookups treat rows
 * sharing a name as one row whatever their other fields. A null name makes both methods throw
 * NullPointerException.
 */
package com.tallanex.privatevpn.model;

/**
 * One server row of a list. Two children are equal when their names are.
 */
public class ServerChild {

    private final String name;
    private int latency;
    private boolean favorite;
    private String imageUrl;

    public ServerChild(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getLatency() {
        return latency;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServerChild && name.equals(((ServerChild) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
