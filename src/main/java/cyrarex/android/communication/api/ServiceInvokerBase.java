/*
 * Base for HTTP service clients: invoke formats the url, appends query parameters, builds a GET or
 * POST request, runs it on a fresh client and lets a parser turn the response into the result.
 * Value and body conversion go through the IParameterConvertor given at construction; subclasses
 * provide the HttpClient.
 */
package cyrarex.android.communication.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.message.BasicNameValuePair;

import cyrarex.android.utilities.StringUtil;

/**
 * Calls an HTTP service: builds the url, sends GET or POST and parses the response.
 */
public abstract class ServiceInvokerBase
{

    /**
     * Converts each query value to a string and the whole POST parameter map into a request body.
     */
    public interface IParameterConvertor
    {
        String convertObjectToString(Object obj);

        HttpEntity convertParamsToEntity(Map<String, Object> params);
    }

    private final IParameterConvertor convertor;

    protected ServiceInvokerBase(IParameterConvertor convertor)
    {
        this.convertor = convertor;
    }

    protected abstract HttpClient createHttpClient();

    /**
     * pathArgs are formatted into url; uriParams go to the query string; bodyParams make the POST body.
     */
    protected <T> T invoke(String method, String url, Object[] pathArgs, HashMap<String, Object> uriParams,
            HashMap<String, Object> bodyParams, HttpResultParserBase<T> parser)
            throws IOException, ErrorCodeException, HttpResultParseException
    {
        // Uses Locale.US, so a url "items/%d" with pathArgs {5} becomes "items/5" whatever the
        // device locale.
        if (pathArgs != null) url = StringUtil.formatInvariant(url, pathArgs);
        if (uriParams != null && !uriParams.isEmpty())
        {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            for (Map.Entry<String, Object> entry : uriParams.entrySet())
            {
                pairs.add(new BasicNameValuePair(entry.getKey(), convertor.convertObjectToString(entry.getValue())));
            }
            // Avoids doubled separators: "list" gets "?", "list?a=1" gets "&", and "list?" or
            // "list?a=1&" gets nothing; so {page: 2} on "list" yields "list?page=2".
            String sep = url.endsWith("?") || url.endsWith("&") ? "" : (url.indexOf('?') >= 0 ? "&" : "?");
            url += sep + URLEncodedUtils.format(pairs, "UTF-8");
        }

        HttpUriRequest request;
        // Any method other than POST, including null, is sent as GET, and bodyParams are then not
        // used.
        if ("POST".equalsIgnoreCase(method))
        {
            HttpPost post = new HttpPost(url);
            if (bodyParams != null) post.setEntity(convertor.convertParamsToEntity(bodyParams));
            request = post;
        }
        else
        {
            request = new HttpGet(url);
        }

        HttpClient client = createHttpClient();
        // DefaultHttpClient ignores the JVM proxy settings, so they are applied here.
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null && proxyHost.length() > 0)
        {
            // The port defaults to 80 when http.proxyPort is unset.
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    new HttpHost(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
        }
        try
        {
            HttpResponse response = client.execute(request);
            return parser.parse(response);
        }
        finally
        {
            // Runs after parse, so the parser has read the response before this client's
            // connections close; each call creates and shuts down its own client.
            client.getConnectionManager().shutdown();
        }
    }
}
