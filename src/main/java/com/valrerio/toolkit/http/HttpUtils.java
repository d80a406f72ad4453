package com.valrerio.toolkit.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * HTTP(S) client calls, through Apache HttpClient with the JVM's trusted certificates.
 */
public class HttpUtils
{
	/**
	 * GETs the URL with the given headers and returns the body (charset of the reply, else
	 * UTF-8). A status other than 200 throws DNHttpException with the status and reason.
	 */
	public static String httpsGet(String url, Map<String, String> headers) throws DNHttpException, IOException
	{
		HttpGet get = new HttpGet(url);
		if (headers != null)
		{
			// addHeader adds to any headers already on the request rather than replacing them.
			for (Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry<String, String> header = it.next();
				get.addHeader(header.getKey(), header.getValue());
			}
		}
		// createSystem reads JVM system properties such as proxy and trust store. A new client is
		// built per call and closed in finally.
		CloseableHttpClient client = HttpClients.createSystem();
		try
		{
			HttpResponse response = client.execute(get);
			int status = response.getStatusLine().getStatusCode();
			if (status != 200)
			{
				// The body is not read before throwing; closing the client releases the
				// connection.
				throw new DNHttpException(status, response.getStatusLine().getReasonPhrase(), url);
			}
			return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
		} finally
		{
			client.close();
		}
	}
}
