// Stand-in for the app server's Driver paths (being written by JOBS-TRIP).
package stub.server;

public class DriverRoutes {
    private final AppServer server;

    DriverRoutes(AppServer server) {
        this.server = server;
    }
}
