/*
 * Takes a call's outcome as either a plain value or an error with three parts.
 */
package plugin.channel;

/**
 * Where a method call's answer goes: a value, or an error with its code, message and details.
 */
public interface ResultHandler {
  void success(Object result);

  void error(String errorCode, String errorMessage, Object errorDetails);
}
