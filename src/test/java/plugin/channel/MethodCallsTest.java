/*
 * Tests that one answering helper works for both kinds of BaseMethodCall. A MethodCallRequest
 * wraps a Flutter MethodCall and passes success or error straight to its MethodChannel.Result. A
 * MapMethodCall is built from a batch map whose method key names the call and keeps its answer
 * until appendSuccess or appendError adds an entry to a response list.
 */
package plugin.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MethodCallsTest {
    /**
     * Answers success with method:sql when the call has an sql argument. Otherwise it answers
     * error bad_args with the method name as details. It returns the call so a batch test can then
     * append what the call kept.
     */
    private static BaseMethodCall answer(BaseMethodCall call) {
        if (call.hasArgument("sql")) call.getResultHandler().success(call.getMethod() + ":" + call.argument("sql"));
        else call.getResultHandler().error("bad_args", "no sql", call.getMethod());
        return call;
    }

    @Test
    public void aChannelCallIsReadAndAnsweredThroughItsResult() {
        List<String> answers = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            public void success(Object value) {
                answers.add("ok " + value);
            }

            public void error(String code, String message, Object details) {
                answers.add("error " + code + " " + message + " " + details);
            }

            public void notImplemented() {
                answers.add("notImplemented");
            }
        };
        Map<String, Object> args = new HashMap<>();
        args.put("sql", "SELECT 1");
        answer(new MethodCallRequest(new MethodCall("query", args), result));
        // An empty argument map has no sql, so this call gets the error answer.
        answer(new MethodCallRequest(new MethodCall("query", new HashMap<>()), result));
        assertEquals(List.of("ok query:SELECT 1", "error bad_args no sql query"), answers);
    }

    @Test
    public void aBatchCallKeepsItsAnswerForTheResponseList() {
        Map<String, Object> map = new HashMap<>();
        map.put("method", "insert");
        map.put("sql", "INSERT");
        List<Map<String, Object>> responses = new ArrayList<>();
        MapMethodCall ok = (MapMethodCall) answer(new MapMethodCall(map, false));
        ok.appendSuccess(responses);
        // This map has no sql key, so the call is answered with an error whose details are the
        // method name, update.
        MapMethodCall failed = (MapMethodCall) answer(new MapMethodCall(Map.of("method", "update"), false));
        failed.appendError(responses);
        assertEquals("insert:INSERT", responses.get(0).get("result"));
        assertEquals(Map.of("code", "bad_args", "message", "no sql", "data", "update"), responses.get(1).get("error"));

        MapMethodCall lenient = (MapMethodCall) answer(new MapMethodCall(map, true));
        // For a lenient call, appendSuccess adds nothing: the list still holds two entries
        // afterwards.
        lenient.appendSuccess(responses);
        assertTrue(lenient.isLenient());
        assertFalse(new MapMethodCall(map, false).isLenient());
        assertEquals(2, responses.size());
    }
}
