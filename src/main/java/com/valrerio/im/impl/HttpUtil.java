/*
 * Static helpers that each send one HTTP request through Apache HttpClient and map the reply onto
 * a result object. Each request method builds a fresh client with getHttpClient, sets two-second
 * connect and socket timeouts, and requires status 200. It passes a JSON body to
 * ObjectUtil.readJson, then closes the response and the client in finally. Any exception inside
 * the try, including the non-200 one, leaves as an IMException carrying the URL.
 */
package com.valrerio.im.impl;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.im.DownloadResult;
import com.valrerio.im.IMException;
import com.valrerio.im.UploadData;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.ssl.TrustStrategy;
import org.apache.http.util.EntityUtils;

/**
 * http访问支持
 * 
 */
public final class HttpUtil {
	
	/**
	 * Shared instances reused by every client that getHttpClient builds.
	 */
	private static final TrustStrategy STRATEGY = new SSLTrustStrategy();
	private static final HostnameVerifier VERIFIER = new SSLHostnameVerifier();

	/**
	 * SSL证书策略类，交由默认的信任管理器校验证书
	 */
	private static class SSLTrustStrategy implements TrustStrategy {
		@Override
		public boolean isTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
			return false;
		}
	}

	/**
	 * SSL验证主机的信任，使用默认的主机名校验
	 */
	private static class SSLHostnameVerifier implements HostnameVerifier {
		/**
		 * VERIFIER is a single static instance, so every client uses this one delegate.
		 */
		private final HostnameVerifier delegate = SSLConnectionSocketFactory.getDefaultHostnameVerifier();

		@Override
		public boolean verify(final String hostname, final SSLSession session) {
			return delegate.verify(hostname, session);
		}
	}

	/**
	 * 创建一个新的HTTPClient
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws KeyStoreException
	 * @throws KeyManagementException
	 */
	public static CloseableHttpClient getHttpClient() throws NoSuchAlgorithmException, KeyStoreException,
			KeyManagementException {
		// create SSL socket factory
		final SSLContextBuilder builder = new SSLContextBuilder();
		// A null KeyStore makes the trust manager factory use the JVM default trust store. Because
		// STRATEGY returns false, every chain is left to that store.
		builder.loadTrustMaterial(null, STRATEGY);
		// VERIFIER checks the host name against the certificate using HttpClient's default
		// verifier.
		final SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(builder.build(), VERIFIER);
		// create default HTTPClient with SSL socket factory
		final CloseableHttpClient httpClient = HttpClients.custom().setSSLSocketFactory(sslsf).build();
		// A new client is built on every call and is never closed here; callers close it after
		// use.
		return httpClient;
	}

	/**
	 * Passes the JSON body of a GET reply to readJson with object and returns that same reference.
	 * With no entity, the object comes back untouched.
	 */
	public static <T> T httpGet(String url, T object) {
		final HttpGet httpGet = new HttpGet(url);
		CloseableHttpResponse response = null;
		// Authentication handling is turned off, so a 401 challenge is not answered and simply
		// fails the 200 check.
		RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(2000).setConnectTimeout(2000)
				.setAuthenticationEnabled(false).build();
		httpGet.setConfig(requestConfig);
		CloseableHttpClient httpClient = null;
		try {
			httpClient = getHttpClient();

			response = httpClient.execute(httpGet, new BasicHttpContext());
			final int statusCode = response.getStatusLine().getStatusCode();
			// Only exactly 200 passes, so a 201 or 204 is also treated as failure.
			if (statusCode != HttpStatus.SC_OK) {
				throw new IMException(statusCode, url);
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				ObjectUtil.readJson(object, entity.getContent());
			}
		} catch (Exception e) {
			// This also catches the status IMException thrown above, so callers see the non-200
			// case as an IMException whose cause is the first one.
			throw new IMException(url, e);
		} finally {
			if (response != null) {
				try {
					response.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// This runs even when execute failed. httpClient is still null if getHttpClient threw,
			// which closeQuietly accepts.
			HttpClientUtils.closeQuietly(httpClient);
		}
		return object;
	}

	/**
	 * POST counterpart of httpGet that sends json as the body and reads the reply into object the
	 * same way.
	 */
	public static <T> T httpPost(String url, String json, T object) {
		HttpPost httpPost = new HttpPost(url);
		CloseableHttpResponse response = null;
		// Unlike httpGet, authentication handling is left at its default here.
		RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(2000).setConnectTimeout(2000).build();
		httpPost.setConfig(requestConfig);
		// The explicit header marks the body as JSON. The StringEntity below encodes json as
		// UTF-8, and an empty string gives an empty body.
		httpPost.addHeader("Content-Type", "application/json");
		CloseableHttpClient httpClient = null;
		try {
			httpClient = getHttpClient();
			StringEntity requestEntity = new StringEntity(json, "utf-8");
			httpPost.setEntity(requestEntity);
			response = httpClient.execute(httpPost, new BasicHttpContext());
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				throw new IMException(statusCode, url);
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				ObjectUtil.readJson(object, entity.getContent());
			}
		} catch (Exception e) {
			throw new IMException(url, e);
		} finally {
			if (response != null) {
				try {
					response.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			HttpClientUtils.closeQuietly(httpClient);
		}
		return object;
	}

	/**
	 * 上传资源
	 * @param url
	 * @param uploadData
	 * @param object
	 * @return
	 */
	public static <T> T uploadMedia(String url, UploadData uploadData,T object) {
		HttpPost httpPost = new HttpPost(url);
		CloseableHttpResponse response = null;
		RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(2000).setConnectTimeout(2000).build();
		httpPost.setConfig(requestConfig);
		// Sends the file as one multipart part named "media", using the bytes and file name from
		// uploadData. The entity is built before the try, so a null uploadData throws here without
		// being wrapped in IMException.
		HttpEntity requestEntity = MultipartEntityBuilder.create()
				.addPart("media", new ByteArrayBody(uploadData.getFileData(), uploadData.getFileName())).build();
		httpPost.setEntity(requestEntity);

		CloseableHttpClient httpClient = null;
		try {
			httpClient = getHttpClient();

			response = httpClient.execute(httpPost, new BasicHttpContext());
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				throw new IMException(statusCode, url);
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				ObjectUtil.readJson(object, entity.getContent());
			}
		} catch (Exception e) {
			throw new IMException(url, e);
		} finally {
			if (response != null) {
				try {
					response.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			HttpClientUtils.closeQuietly(httpClient);
		}
		return object;
	}
	
	/**
	 * 下载资源
	 * @param url
	 * @return
	 */
	public static DownloadResult downloadMedia(String url){
		// The caller passes no result object. A non-JSON reply comes back as raw bytes, and a JSON
		// reply is parsed into a new DownloadResult.
		final HttpGet httpGet = new HttpGet(url);
		CloseableHttpResponse response = null;
		RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(2000).setConnectTimeout(2000).setAuthenticationEnabled(false).build();
		httpGet.setConfig(requestConfig);

		CloseableHttpClient httpClient = null;
		try {
			httpClient = getHttpClient();

			HttpContext localContext = new BasicHttpContext();
			response = httpClient.execute(httpGet, localContext);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				throw new IMException(statusCode, url);
			}
			// The status is checked before the content type decides the branch. A missing
			// Content-Type header makes getContentType()
			// return null, which throws here and surfaces as IMException.
			String contentType = response.getEntity().getContentType().getValue();
			if(contentType == null) contentType = "";
			// This is a substring test, so "application/json; charset=utf-8" takes the JSON branch
			// while "image/jpeg" returns the bytes.
			if(!contentType.contains("application/json")){
				//说明返回的是一个文件内容
				return new DownloadResult(EntityUtils.toByteArray(response.getEntity()));
			}

			// Built with null bytes and filled only by readJson from the JSON body.
			// InterfaceInfo.execute then checks its getErrCode.
			final DownloadResult object = new DownloadResult(null);
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				ObjectUtil.readJson(object, entity.getContent());
			}
			// The finally block still runs after either return and closes the response once its
			// bytes or JSON have been read.
			return object;
		} catch (Exception e) {
			throw new IMException(url, e);
		} finally {
			if (response != null) {
				try {
					response.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			HttpClientUtils.closeQuietly(httpClient);
		}
	}
}
