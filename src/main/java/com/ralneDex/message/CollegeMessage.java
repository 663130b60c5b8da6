/*
 * Mutable holder of one boolean flag, set by the constructor and read or changed through its
 * getter and setter.
 */
package com.ralneDex.message;

public class CollegeMessage {
    private boolean shoucangbiaoshi;

    public CollegeMessage(boolean shoucangbiaoshi) {
        this.shoucangbiaoshi = shoucangbiaoshi;
    }

    public boolean isShoucangbiaoshi() {
        return shoucangbiaoshi;
    }

    public void setShoucangbiaoshi(boolean shoucangbiaoshi) {
        this.shoucangbiaoshi = shoucangbiaoshi;
    }
}
