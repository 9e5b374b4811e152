/*
 * Represents a method call whose name and arguments come from a plain map, and records the
 * handler's outcome instead of sending it. After the call is handled, the stored success or error
 * is turned into a map and added to a response list, or forwarded to a Flutter result. In lenient
 * mode nothing is added to the list.
 */
package plugin.channel;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapMethodCall extends BaseMethodCall {
  /**
   * Keeps only the last success value and the last error. A handler calling both leaves both
   * filled, and the caller chooses which map to build.
   */
  public class ResultHolder implements ResultHandler {
    Object successResult;
    String errorCode;
    String errorMessage;
    Object errorDetails;

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      this.errorCode = errorCode;
      this.errorMessage = errorMessage;
      this.errorDetails = errorDetails;
    }

    @Override
    public void success(Object result) {
      this.successResult = result;
    }
  }

  final Map<String, Object> arguments;
  final boolean lenient;
  final ResultHolder resultHolder = new ResultHolder();

  public MapMethodCall(Map<String, Object> arguments, boolean lenient) {
    this.arguments = arguments;
    this.lenient = lenient;
  }

  @Override
  public <T> T argument(String key) {
    // Unchecked cast: a wrong type shows up as a ClassCastException where the caller uses the
    // value, not here.
    return (T) arguments.get(key);
  }

  @Override
  public boolean isLenient() {
    return lenient;
  }

  @Override
  public boolean hasArgument(String key) {
    return arguments.containsKey(key);
  }

  @Override
  public String getMethod() {
    // The method name travels in the same map as the arguments, under the key "method".
    return (String) arguments.get("method");
  }

  @Override
  public ResultHandler getResultHandler() {
    return resultHolder;
  }

  /**
   * Produces {"error": {"code", "message", "data"}}; the inner values stay null when error was
   * never called.
   */
  public Map<String, Object> toErrorMap() {
    Map<String, Object> map = new HashMap();
    Map<String, Object> exception = new HashMap();
    exception.put("code", resultHolder.errorCode);
    exception.put("message", resultHolder.errorMessage);
    exception.put("data", resultHolder.errorDetails);
    map.put("error", exception);
    return map;
  }

  public Map<String, Object> toSuccessMap() {
    Map<String, Object> map = new HashMap();
    map.put("result", resultHolder.successResult);
    return map;
  }

  public void sendError(MethodChannel.Result result) {
    result.error(resultHolder.errorCode, resultHolder.errorMessage, resultHolder.errorDetails);
  }

  /**
   * A lenient call adds no entry, so the response list then has no slot for this call.
   */
  public void appendError(List<Map<String, Object>> responses) {
    if (!isLenient()) {
      responses.add(toErrorMap());
    }

  }

  public void appendSuccess(List<Map<String, Object>> responses) {
    if (!isLenient()) {
      responses.add(toSuccessMap());
    }
  }
}
