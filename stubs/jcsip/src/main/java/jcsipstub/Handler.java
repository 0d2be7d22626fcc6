package jcsipstub;

import java.io.IOException;

/**
 * Answers one route of the JCSIP backend stand-in; reply through the exchange's
 * json/noContent/error/bytes helpers.
 */
public interface Handler {

    void handle(Exchange ex) throws IOException;
}
