// Stand-in for AMap search SDK com.amap.api.services.route.DrivePath.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final float distance;
    private final long duration;
    private final List<DriveStep> steps;

    public DrivePath(float distance, long duration, List<DriveStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Always 0 in this stub, unlike the AMap SDK, which gives the number of traffic lights on the
     * path.
     */
    public int getTotalTrafficlights() {
        return 0;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
