/*
 * Holds four shared TextDirectionOptions: the default pair is built with a null first argument and
 * the other pair with the shared AnalyticsTracker, each pair holding one left-to-right and one
 * right-to-left flag.
 */
package unnamed;

public abstract class BidiOptions {
  public static final TextDirectionOptions ltrOptions;
  public static final TextDirectionOptions rtlOptions;
  public static final TextDirectionOptions defaultLtrOptions = new TextDirectionOptions(null, false);
  public static final TextDirectionOptions defaultRtlOptions = new TextDirectionOptions(null, true);

  static {
    ltrOptions = new TextDirectionOptions(AnalyticsTracker.instance, false);
    rtlOptions = new TextDirectionOptions(AnalyticsTracker.instance, true);
  }
}
