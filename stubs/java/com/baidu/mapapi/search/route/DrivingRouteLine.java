// Stand-in for Baidu search SDK com.baidu.mapapi.search.route.DrivingRouteLine.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class DrivingRouteLine {
    public static class DrivingStep {
        private final int distance;
        private final int duration;
        private final List<LatLng> wayPoints;
        private final int[] trafficList;

        DrivingStep(int distance, int duration, List<LatLng> wayPoints, int[] trafficList) {
            this.distance = distance;
            this.duration = duration;
            this.wayPoints = wayPoints;
            this.trafficList = trafficList;
        }

        public int getDistance() {
            return distance;
        }

        public int getDuration() {
            return duration;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }

        public int[] getTrafficList() {
            return trafficList;
        }
    }

    private final RouteNode starting;
    private final RouteNode terminal;
    private final int distance;
    private final int duration;
    private final List<DrivingStep> steps;

    DrivingRouteLine(RouteNode starting, RouteNode terminal, int distance, int duration, List<DrivingStep> steps) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Always 0 here, whereas the SDK gives the number of traffic lights on the route.
     */
    public int getLightNum() {
        return 0;
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }
}
