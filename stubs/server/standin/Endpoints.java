package server.standin;

/**
 * A group of endpoints. Every class in this package whose name ends with "Endpoints" and that
 * implements this interface (public, no-argument constructor) is found and registered when the
 * server starts, so a part adds its endpoints by adding its own XxxEndpoints class here; no other
 * file changes. One instance per started server: its fields are that server's state.
 */
public interface Endpoints {
    void register(StandInServer server);
}
