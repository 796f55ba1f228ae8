/*
 * An abstract hook that receives a span context, HTTP headers and a header sink to act on.
 */
package unnamed;

import com.google.api.client.http.HttpHeaders;

public abstract class HeadersInterceptor {
    public abstract void intercept(SpanContext spanContext, HttpHeaders headers, HeaderSink entryPoint);
}
