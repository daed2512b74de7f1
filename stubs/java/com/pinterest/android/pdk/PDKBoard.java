// Stand-in for com.pinterest.android.pdk.PDKBoard (Pinterest PDK): a board, by id and name.
package com.pinterest.android.pdk;

public class PDKBoard {
    private final String uid;
    private final String name;

    PDKBoard(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
