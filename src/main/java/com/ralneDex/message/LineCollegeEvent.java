package com.ralneDex.message;

/**
 * Posted after login to say whether line favourites should be shown again.
 */
public class LineCollegeEvent {
    private boolean collected;

    public LineCollegeEvent(boolean collected) {
        this.collected = collected;
    }

    public boolean isCollected() {
        return collected;
    }
}
