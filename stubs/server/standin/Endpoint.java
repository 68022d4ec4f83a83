package server.standin;

/**
 * One path of the stand-in server: computes the reply from the request (and the state its
 * Endpoints object keeps).
 */
public interface Endpoint {
    Reply handle(Request request) throws Exception;
}
