/*
 * Settings for a push server connection. getHost resolves the host name. A non-null overrideHost
 * always wins. Otherwise, PushEnvironment.mode 2 selects the sandbox host, mode 3 the decoded
 * development host, and any other mode the production host.
 */
package unnamed;

public abstract class ServerConfig implements Cloneable {
    public static final String DEV_HOST = new String(StringDecoder.decode(""));
    private static final String PROD_HOST = "app.chat.xiaomi.net";
    private static final String SANDBOX_HOST = "sandbox.xmpush.xiaomi.com";
    public static String overrideHost = null;
    public String host;
    public int port;
    public boolean enabled;
    public String extra;

    public static final String getHost() {
        String str = overrideHost;
        if (str != null) {
            return str;
        }
        int mode = PushEnvironment.mode;
        if (mode == 2) {
            return SANDBOX_HOST;
        }
        if (mode == 3) {
            return DEV_HOST;
        }
        return PROD_HOST;
    }
}
