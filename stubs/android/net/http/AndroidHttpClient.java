package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Stand-in for Android's android.net.http.AndroidHttpClient (an Apache HttpClient with Android's
 * defaults: the given user agent, redirects not followed unless the caller turns them on), which
 * the Android jar this project builds against lacks. It hands the work on to Apache httpclient 4.5.
 * Only the members the SDK calls are here.
 */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient {
    /**
     * Unlike Android's client, this sets no timeouts and allows requests on the main thread.
     */
    private final DefaultHttpClient client = new DefaultHttpClient();

    private AndroidHttpClient(String userAgent) {
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        HttpClientParams.setRedirecting(client.getParams(), false);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpParams getParams() {
        return client.getParams();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    /** Closes the connections; a download reading from one stops with an IOException. */
    public void close() {
        client.getConnectionManager().shutdown();
    }
}
