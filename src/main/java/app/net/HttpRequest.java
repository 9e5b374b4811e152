/*
 * Builds and runs one HTTPS GET request. The constructor fixes the base URL and query parameters,
 * and addHeader adds request headers. execute appends the encoded query to the URL, opens the
 * connection with 10-second timeouts, sends the headers, reads the whole body as UTF-8 and returns
 * the status code and body in an HttpResponse. The response stream and the connection are closed
 * in a finally block even when a step throws.
 */
package app.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import logging.Logger;

public class HttpRequest {

    private final String url;
    private final Map<String,String> params;
    private final Map<String,String> headers;

    public HttpRequest( String url, Map<String,String> params ) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap<String,String>();
    }

    /**
     * Joins the entries as key=value pairs separated by '&', in the map's iteration order. Only
     * values are URL-encoded as UTF-8; keys are appended raw, and a null value gives "key=".
     * Example: {"q": "a b"} gives "q=a+b", and an empty map gives "".
     */
    private String buildQueryString(Map<String,String> params) throws UnsupportedEncodingException {
        String key, value;        
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        if (!iterator.hasNext()) {
            return "";
        }
        Map.Entry<String, String> entry = iterator.next();

        StringBuilder queryStringBuilder = new StringBuilder();
        
        key = entry.getKey();
        queryStringBuilder.append( key + "=" );
        value = entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8");
        queryStringBuilder.append(value);
        while( iterator.hasNext() ) {
            entry = iterator.next();
            key = entry.getKey();
            queryStringBuilder.append("&").append( key + "="   );
            value = entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8");
            queryStringBuilder.append(value);
        }     
        
        return queryStringBuilder.toString();
    }
    
    private String appendQuery(String url, Map<String,String> params) throws UnsupportedEncodingException {
        String queryString = buildQueryString(params);
        if(queryString.isEmpty() ) {
            return url;
        } else if ( url.contains("?") ) {
            if( !url.endsWith("&")) {
                url += "&" + queryString;                
            } else {
                url += queryString;
            }
        } else {
            url += "?" + queryString;
        }
        
        return url;
    }
    
    /**
     * Reads 8192-char chunks until read returns -1 and concatenates them. The stream is closed by
     * execute, not here.
     */
    private String readBody( InputStream responseStream ) throws IOException {
        Reader in = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
        
        char[] bodyBuffer = new char[8192];
        StringBuilder stringBuilder = new StringBuilder();
        
        int numberOfCharsRead = 0;
        while((numberOfCharsRead = in.read(bodyBuffer)) != -1) {
            stringBuilder.append(bodyBuffer, 0, numberOfCharsRead);
        }
        
        return stringBuilder.toString();
    } 
    
    /**
     * responseCode 0 and a null body are only defaults; any IOException on the way propagates
     * after the finally cleanup, so no HttpResponse is returned in that case. For error statuses,
     * HttpURLConnection's getInputStream normally throws, so those also end in an exception rather
     * than a returned response.
     */
    public HttpResponse execute() throws IOException {
        int responseCode = 0;
        InputStream responseStream = null;
        String body = null;
        HttpsURLConnection connection = null;
        
        try {
            String requestUrl = appendQuery(this.url, this.params);
            // The logged URL includes the encoded query values.
            Logger.getLogger().i( "GET Request URL: " + requestUrl );
            URL url = new URL( requestUrl );
            // The cast requires an https URL; a plain http URL yields a connection that is not an
            // HttpsURLConnection and the cast throws ClassCastException.
            connection = (HttpsURLConnection) url.openConnection();
            connection.setReadTimeout(10000 /* milliseconds */);
            connection.setConnectTimeout(10000 /* milliseconds */);
            connection.setRequestMethod("GET");
            
            // Headers must be set after the method and before connect. addRequestProperty adds to
            // any existing value for the same key instead of replacing it.
            Iterator<Map.Entry<String, String>> iterator = this.headers.entrySet().iterator();
            while( iterator.hasNext() ) {
                Map.Entry<String,String> header = iterator.next();
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            connection.connect();
            responseCode = connection.getResponseCode();
            responseStream = connection.getInputStream();
    
            if (responseStream != null) {
                body = readBody(responseStream);    
            }            
        } finally {
            if(responseStream != null) {
                responseStream.close();
            }
            
            if(connection != null) {
                connection.disconnect();
            }
        }
        
        return new HttpResponse( responseCode, body );
    }

    /**
     * Returns this so calls can be chained before execute. Adding a key again replaces the earlier
     * value in the map.
     */
    public HttpRequest addHeader(String key, String value) {
        this.headers.put(key, value);
        return this;
    }
}
