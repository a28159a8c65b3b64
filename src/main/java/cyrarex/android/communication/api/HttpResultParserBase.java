/*
 * Template for turning an HTTP response into a typed result: parse calls checkError with the
 * status code first, then extractValue, so a subclass can throw ErrorCodeException before any
 * value is built.
 */
package cyrarex.android.communication.api;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Turns an HTTP response into a result: errors are checked first, then the value is extracted.
 */
public abstract class HttpResultParserBase<T>
{

    public T parse(HttpResponse response) throws IOException, ErrorCodeException, HttpResultParseException
    {
        checkError(response.getStatusLine().getStatusCode(), response);
        return extractValue(response);
    }

    protected abstract void checkError(int responseCode, HttpResponse response) throws IOException, ErrorCodeException;

    protected abstract T extractValue(HttpResponse response) throws IOException, HttpResultParseException, ErrorCodeException;

    /**
     * The entity's text in UTF-8; null when there is no entity.
     */
    protected String extractAsString(HttpResponse response) throws IOException
    {
        HttpEntity entity = response.getEntity();
        // EntityUtils reads the content to the end, so a streamed entity can be read this way only
        // once per response.
        return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
    }
}
