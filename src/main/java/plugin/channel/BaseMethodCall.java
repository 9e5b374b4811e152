/*
 * Lets a handler read a call's name and arguments and send its answer the same way whatever the
 * call's source; isLenient stays false unless a subclass overrides it.
 */
package plugin.channel;

/**
 * A method call read the same way whether it came from the channel (MethodCallRequest) or from a
 * map in a batch (MapMethodCall); its answer goes through getResultHandler().
 */
public abstract class BaseMethodCall {
  public abstract String getMethod();

  public abstract <T> T argument(String key);

  public abstract boolean hasArgument(String key);

  public abstract ResultHandler getResultHandler();

  /** A lenient call's answers are not collected. */
  public boolean isLenient() {
    return false;
  }
}
