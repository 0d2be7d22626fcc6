package jcsipstub;

/**
 * One area of the JCSIP backend stand-in (accounts, newsstand, library, ...). Each area registers
 * its routes with {@link JcsipServer#get} / {@link JcsipServer#post} and is listed in
 * JcsipServer's areas.
 */
public interface Routes {

    void register(JcsipServer server);

    /** Called by {@link JcsipServer#reset()}: reload what the area keeps itself. */
    default void reset(JcsipServer server) {
    }
}
