// Stand-in for Android Wear's Node: a connected watch.
package com.google.android.gms.wearable;

public final class Node {

    private final String id;

    public Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
