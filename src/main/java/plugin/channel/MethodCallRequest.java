/*
 * Adapts a Flutter MethodCall and its Result to BaseMethodCall. The method name and arguments are
 * read from the call, and success or error goes straight to the Flutter result through
 * ResultWrapper instead of being stored.
 */
package plugin.channel;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MethodCallRequest extends BaseMethodCall {
  final MethodCall call;
  public final ResultWrapper result;

  public MethodCallRequest(MethodCall call, MethodChannel.Result result) {
    this.call = call;
    this.result = new ResultWrapper(result);
  }

  @Override
  public String getMethod() {
    return this.call.method;
  }

  @Override
  public <T> T argument(String key) {
    return this.call.argument(key);
  }

  @Override
  public boolean hasArgument(String key) {
    return this.call.hasArgument(key);
  }

  @Override
  public ResultHandler getResultHandler() {
    return this.result;
  }

  /**
   * Passes each outcome on unchanged and keeps no copy of it.
   */
  class ResultWrapper implements ResultHandler {
    final MethodChannel.Result result;

    ResultWrapper(MethodChannel.Result result) {
      this.result = result;
    }

    @Override
    public void success(Object result) {
      this.result.success(result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      this.result.error(errorCode, errorMessage, errorDetails);
    }
  }
}
