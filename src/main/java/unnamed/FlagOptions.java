package unnamed;

/**
 * Per-request flags. Setters return FlagOptions, so calls can chain.
 */
public interface FlagOptions {
    FlagOptions setRetry(boolean retry);
    boolean isRetry();
    FlagOptions setLogEnabled(boolean log);
    boolean isLogEnabled();
    FlagOptions setAsync(boolean async);
    boolean isAsync();
    FlagOptions setDebug(boolean debug);
}
