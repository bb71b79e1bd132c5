/**
 * Holds one shared, lazily created instance with the current session and login name; the
 * synchronized getInstance keeps two threads from each creating one.
 */
public final class AppContext {

    private static AppContext instance;

    public YahooSession session;
    public String loginName;

    private AppContext()
    {
    }

    public static synchronized AppContext getInstance()
    {
        if (instance == null)
        {
            instance = new AppContext();
        }
        return instance;
    }
}
