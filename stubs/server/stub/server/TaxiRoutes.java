// Stand-in for the app server's Taxi paths (being written by JOBS-TRIP).
package stub.server;

public class TaxiRoutes {
    private final AppServer server;

    TaxiRoutes(AppServer server) {
        this.server = server;
    }
}
