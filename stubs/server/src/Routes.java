// Stand-in for the app's backend (stubs/server): one class per area named Routes<Area> implements this; the server
// finds every compiled Routes*.class at start and calls register, which adds that area's paths.
public interface Routes {
    void register(Server s);
}
