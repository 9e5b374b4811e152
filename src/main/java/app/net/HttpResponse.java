/*
 * Immutable holder of a finished request's outcome; callers check the status code and must be
 * ready for a null body.
 */
package app.net;

/**
 * A response's status code and its body (null when there was none).
 */
public class HttpResponse {
    private final int statusCode;
    private final String body;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
