/*
 * Adapts an HttpStack that returns Apache responses to the BaseHttpStack interface. It runs the
 * request through the wrapped stack and converts the status, headers and entity into a Volley
 * HttpResponse. The body stream is left unread for the caller to consume.
 */
package unnamed;

import com.mopub.volley.AuthFailureError;
import com.mopub.volley.Request;
import com.mopub.volley.toolbox.BaseHttpStack;
import com.mopub.volley.toolbox.HttpResponse;
import com.mopub.volley.toolbox.HttpStack;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpStackAdapter extends BaseHttpStack {
    private final HttpStack stack;

    public HttpStackAdapter(HttpStack stack) {
        this.stack = stack;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) throws IOException, AuthFailureError {
        org.apache.http.HttpResponse apacheResponse;
        try {
            apacheResponse = stack.performRequest(request, headers);
        } catch (ConnectTimeoutException e) {
            // Report connection timeouts as socket timeouts.
            throw new SocketTimeoutException(e.getMessage());
        }

        int statusCode = apacheResponse.getStatusLine().getStatusCode();

        org.apache.http.Header[] headerArray = apacheResponse.getAllHeaders();
        // Headers are copied one for one in their original order, so repeated names such as
        // several Set-Cookie lines all survive.
        List<com.mopub.volley.Header> volleyHeaders = new ArrayList<>(headerArray.length);

        for (org.apache.http.Header header : headerArray) {
            volleyHeaders.add(new com.mopub.volley.Header(header.getName(), header.getValue()));
        }

        // A response without an entity has no body.
        if (apacheResponse.getEntity() == null) {
            return new HttpResponse(statusCode, volleyHeaders);
        }

        // The body length has to fit in an int.
        long contentLength = apacheResponse.getEntity().getContentLength();
        // Casting to int and comparing detects values outside int range: 3,000,000,000 casts to
        // -1,294,967,296, which differs, so it throws. An unknown length of -1 fits and is passed
        // on as -1.
        if ((int) contentLength != contentLength) {
            throw new IOException("Response too large: " + contentLength);
        }

        return new HttpResponse(
                statusCode,
                volleyHeaders,
                (int) apacheResponse.getEntity().getContentLength(),
                apacheResponse.getEntity().getContent()
        );
    }
}
