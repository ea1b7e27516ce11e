/*
 * Stand-in for the content servers (see ContentServer): one family of CGIs. ContentServer.ROUTES
 * registers each family under its host and path.
 */
package server;

public interface Cgi {
    /** The reply computed from the catalogue and the query, or null when the query is not this CGI's. */
    Reply answer(Query q) throws Exception;
}
