package jcsipstub;

/**
 * One area of the JCSIP backend stand-in (accounts, newsstand, library, ...). Each area registers
 * its routes with {@link JcsipServer#get} / {@link JcsipServer#post} and is listed in
 * {@link JcsipServer#AREAS}.
 */
public interface Routes {

    void register(JcsipServer server);

    /** Called by {@link JcsipServer#reset()}: drop state the area keeps itself and reload its files. */
    default void reset(JcsipServer server) {
    }
}
