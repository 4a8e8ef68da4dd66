package mobi.rentanix.DolphinTranslate;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Http client which could keep the session(store the cookie) during same session
 * <p>
 * 
 * <b>NOTE:</b> the HTTP client will not sync the cookie.<br>
 * When you get a web page with session-enable then use the get url method will get the different page with non-session enabled.<br>
 *              so, this http client is <code>not</code> thread safe in a concurrent environment.
 * </p>
 *
 */
public final class HttpClient {

	private static final String HTTP_CLIENT_CMD_SPLITOR = "@@";
	
	private static final String COOKIE_PARAM_SPLITOR = ";";
	/** Splitter for pairs of key-value parameter in a get url */
	private static final String GET_PARAM_SPLITOR = "&";
	/** Splitter for key-value parameters use in http post method */
	private static final String POST_PARAM_SPLITOR = "&";
	/** Separator between the key and the value of a parameter */
	private static final String POST_PARAMETER_KV_SPLITOR = "=";
	/** Splitter of two key-value pairs of parameter */
    private static final String POST_PARAMETER_SPLITOR = "&";
	
	/** The user agent  */
	private static String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; EmbeddedWB 14.52 from: http://www.bsalsa.com/ EmbeddedWB 14.52; .NET CLR 1.1.4322; .NET CLR 2.0.50727; InfoPath.1; .NET CLR 1.0.3705; .NET CLR 3.0.04506.30)";
	/**
	 * Never read or written in this class; the captured cookie lives in the string field below.
	 */
	private static Map<String, String> cookieMap = new HashMap<String, String>();
	/**
	 * Set once from the first response that carries Set-Cookie headers, then sent on later
	 * requests that pass keepCookie; it is never cleared here.
	 */
	private static String cookie;
	
	public HttpClient() {
		this(false);
	}
	
	/**
	 * Passing true overwrites the shared static USER_AGENT, which changes the header for every
	 * client created before or after this one.
	 */
	public HttpClient(boolean androidPhone) {
		if (androidPhone) {
			USER_AGENT = "Mozilla/5.0 (Linux; Android 2.3.6; en-us; Nexus One Build/GRJ22) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
		}
	}
	
	public String get(String urlString) {
		return get(urlString, null, false);
	}
	
	public String get(String urlString, boolean keepCookie) {
		return get(urlString, null, keepCookie);
	}
	
	/**
	 * Returns an error message string rather than null for an empty URL, but null on any
	 * IOException, so callers must tell these two apart.
	 */
	public String get(String urlString, Map<String,String> head, boolean keepCookie){
		
		String result = null;
		if (urlString == null || urlString.length() == 0) {
			result = "Requst url could not be null or empty.";
			return result;
		}
		
		StringBuffer sb = new StringBuffer();
		try {
			HttpURLConnection httpURLConnection = getHttpURLConnection(urlString, keepCookie);
			
			//	Set header
			if(head != null) {
				Set<Map.Entry<String,String>> set = head.entrySet();
				for(Iterator<Map.Entry<String,String>> it = set.iterator(); it.hasNext();) {
					Map.Entry<String, String> en = it.next();
					httpURLConnection.setRequestProperty(en.getKey(), en.getValue());
				}
			}
			
			//	Set the connection properties
			setHttpRequestHeader(httpURLConnection);
			// Headers from head are set before the user agent, so a "User-Agent" entry in head is
			// overwritten by setHttpRequestHeader.
			httpURLConnection.setRequestMethod("GET");
			
			//	Get and set the cookie in HTTP header if necessary
			getOrSetCookie(httpURLConnection, keepCookie);
			
			//	Read web page content
			InputStream httpInStream = httpURLConnection.getInputStream();
			// Content-Encoding names a compression, not a charset: a gzipped page is unzipped.
			if ("gzip".equalsIgnoreCase(httpURLConnection.getContentEncoding())) {
				httpInStream = new GZIPInputStream(httpInStream);
			}
			// The charset is taken from "encoding=" in Content-Type, up to the next ";", without
			// quotes.
			String contentEncoding = null;
			String contentType = httpURLConnection.getContentType();
			if (contentType != null) {
				int tempIdx = contentType.indexOf("encoding=");
				if (tempIdx != -1) {
					contentEncoding = contentType.substring(tempIdx + 9).split(";")[0].replace("\"", "").trim();
				}
			}
			
			BufferedReader bufferReader = null;
			if (contentEncoding != null) {
				bufferReader = new BufferedReader(new InputStreamReader(httpInStream, contentEncoding));
			}
			else {
				bufferReader = new BufferedReader(new InputStreamReader(httpInStream));
			}
			// readLine drops line terminators, so the returned page is every line joined with no
			// separators.
			sb.append(readBufferedContent(bufferReader));
			
			// Runs after the body has already been read, so by this point the connection is
			// already open.
			httpURLConnection.connect();
		} 
		catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		result = sb.toString();
		return result;
	}


	public String post(String urlString, Map<String,String> parameter, boolean keepCookie){
		return post(urlString, null, parameter, keepCookie);
	}
	
	/**
	 * Send the HTTP post method with the given url and post parameter string list
	 * <p/>
	 * Format of the post parameter:<br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;key1=value1&key2=value2&key3=value3...
	 * 
	 * @param urlString
	 * @param parameter
	 * @return The post result page content, or null on failure
	 */
	public String post(String urlString, Map<String, String> header, Map<String,String> parameter,boolean keepCookie){
		
		String result = null;
		StringBuilder sb = new StringBuilder();
		OutputStream os = null;
		try {
			// Build the post parameter string for POST
			StringBuffer postParamString = new StringBuffer();
			// Keys and values are joined as given, with no URL encoding; a map with no entries
			// produces an empty body.
			if (parameter != null) {
				int i=0;
				Set<Map.Entry<String, String>> set = parameter.entrySet(); 
			    for(Iterator<Map.Entry<String,String>> it=set.iterator();it.hasNext();i++) { 
			       Map.Entry<String,String> en = it.next(); 
			       postParamString.append((i != 0 ? POST_PARAM_SPLITOR : "") 
			    		   + en.getKey() + "="  + en.getValue()); 
			    }
			}
			
			HttpURLConnection httpURLConnection = getHttpURLConnection(urlString, keepCookie);
			setHttpRequestHeader(httpURLConnection);
			
			if(header != null) {
				Set<Map.Entry<String, String>> set = header.entrySet(); 
			    for(Iterator<Map.Entry<String, String>> it=set.iterator();it.hasNext();) { 
			       Map.Entry<String,String> en = it.next(); 
			       httpURLConnection.setRequestProperty(en.getKey(), en.getValue());
			    }
			}
			
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setDoOutput(true);
			// Request properties cannot change once the output stream is open, so a kept cookie is
			// set before the body is written; one not kept yet is read from the response after it.
			boolean cookieKept = cookie != null && cookie.length() != 0;
			if (cookieKept) {
				getOrSetCookie(httpURLConnection, keepCookie);
			}
			os = httpURLConnection.getOutputStream();
			os.write(postParamString.toString().getBytes());
			
			if (!cookieKept) {
				getOrSetCookie(httpURLConnection, keepCookie);
			}
			
			// loading the post page
			BufferedReader bufferReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
			sb.append(readBufferedContent(bufferReader));

		} catch (Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
		finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		result = sb.toString();
		return result;
	}
	
	/**
	 * The file stream is sent as the body, and parameter builds a string that is never sent.
	 * Content-Length comes from available(), so the stream must report its full remaining size.
	 */
	public String post(String urlString, Map<String,String> header, Map<String,String> parameter, FileInputStream inputStream){
		
		String result = null;
		StringBuilder sb = new StringBuilder();
		OutputStream os = null;
		try {
			// Build the post parameter string for POST
			StringBuffer postParamString = new StringBuffer();
			if (parameter != null) {
				int i=0;
				Set<Map.Entry<String, String>> set = parameter.entrySet(); 
			    for(Iterator<Map.Entry<String,String>> it=set.iterator();it.hasNext();i++) { 
			       Map.Entry<String,String> en = it.next(); 
			       postParamString.append((i != 0 ? POST_PARAM_SPLITOR : "") 
			    		   + en.getKey() + "="  + en.getValue()); 
			    }
			}
			
			HttpURLConnection httpURLConnection = getHttpURLConnection(urlString, false);
			setHttpRequestHeader(httpURLConnection);
			
			if(header != null) {
				Set<Map.Entry<String, String>> set = header.entrySet(); 
			    for(Iterator<Map.Entry<String, String>> it=set.iterator();it.hasNext();) { 
			       Map.Entry<String,String> en = it.next(); 
			       httpURLConnection.setRequestProperty(en.getKey(), en.getValue());
			    }
			}
			
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestProperty("Content-Length", String.valueOf(inputStream.available()));
			os = httpURLConnection.getOutputStream();
			// The stream is copied in 8 KB chunks, so a large file is never held in memory all at
			// once.
			byte[] buffer = new byte[8192]; // 8k
			int bytesRead = 0;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
				System.out.println("ReadBytes=" + bytesRead);
			}

			getOrSetCookie(httpURLConnection, false);
			
			// loading the post page
			BufferedReader bufferReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
			sb.append(readBufferedContent(bufferReader));
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
		finally {
			if (os != null) {
				try {
					os.close();
					System.out.println("Closing the HTTP output stream.");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		result = sb.toString();
		return result;
	}
	
	/**
	 * On failure this returns null; on success the body is UTF-8 and Content-Length is its byte
	 * count, for example 3 bytes for "abc".
	 */
	public String postSoap(String urlString, String soapAction, String postBody){
		
		String result = null;
		StringBuffer returnString = new StringBuffer();
		OutputStream os = null;
		try {
			HttpURLConnection httpURLConnection = getHttpURLConnection(urlString, false);
			
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			httpURLConnection.setDoOutput(true);
			
			// The standard User-Agent header is not set on this request.
			byte[] bytes = postBody.getBytes("utf8");
			httpURLConnection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
			httpURLConnection.setRequestProperty("SOAPAction", soapAction);
			os = httpURLConnection.getOutputStream();
			os.write(bytes);

			getOrSetCookie(httpURLConnection, false);
			
			// loading the post page
			BufferedReader bufferReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
			returnString.append(readBufferedContent(bufferReader));
		} catch (Exception e) {
			return result;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (returnString != null) {
			result = returnString.toString();
		}

		return result;
	}

	/**
	 * Split the <code>paramSentence</code> string and store the parameters in a map with key-value pairs.
	 * @param paramSentence
	 * @return
	 */
	public static Map<String, String> parsePostParameters(String paramSentence){
		
		Map<String,String> paramMap = null;
		if (paramSentence == null || paramSentence.length() == 0) {
			return paramMap;
		}
		paramMap = new HashMap<String, String>(); 
		String []kvArray;
		
		if (paramSentence.indexOf(POST_PARAM_SPLITOR) == -1) {

			if (paramSentence.indexOf(POST_PARAMETER_KV_SPLITOR) != -1) {
				// Split at the first "=" only, keeping an empty value and any "=" in the value.
				kvArray = paramSentence.split(POST_PARAMETER_KV_SPLITOR, 2);
				paramMap.put(kvArray[0], kvArray[1]);
			}
		}
		else {
			String []parameterList = paramSentence.split(POST_PARAMETER_SPLITOR);
			for (int i = 0; i < parameterList.length; i++) {
				String kvString = parameterList[i];
				kvArray = kvString.split(POST_PARAMETER_KV_SPLITOR, 2);
				if (kvArray.length == 2) {
					paramMap.put(kvArray[0], kvArray[1]);
				}
			}
		}
		return paramMap;
	}

	
	// Set the cookie value in the HTTP connection
	private void getOrSetCookie(HttpURLConnection httpURLConnection, boolean keepCookie){
		if (keepCookie) {
			if (cookie == null || cookie.length() == 0) {
				Map<String,List<String>> headerMap = httpURLConnection.getHeaderFields();
				if (headerMap != null) {
					String cookies = "";
					// Header names keep the server's spelling, so "set-cookie" is matched ignoring case.
					List<String> cookieList = null;
					for (Map.Entry<String, List<String>> header : headerMap.entrySet()) {
						if ("set-cookie".equalsIgnoreCase(header.getKey())) {
							cookieList = header.getValue();
						}
					}
					if (cookieList != null) {
						for (String string : cookieList) {
							// Only the name=value part before the first ";" is kept, with the ";"
							// itself, so "a=1; Path=/" gives "a=1;".
							int idx = string.indexOf(COOKIE_PARAM_SPLITOR);
							if (idx != -1) {
								cookies += string.substring(0, idx + 1);
							}
							else {
								cookies += string + COOKIE_PARAM_SPLITOR;
							}
						}
					}
					
					// This compares references, not contents; it works only because the empty
					// start value is the same literal.
					if (cookies != "") {
						cookie = cookies;
					}
				}
				return;
			}
			if (cookie != null) {		
				httpURLConnection.setRequestProperty("Cookie", cookie);
			}
		}
	}
	
	/**
	 * Returns null for a null reader; a read error is thrown to the caller, which then returns
	 * null. The reader, and with it the response stream, is closed.
	 */
	private String readBufferedContent(BufferedReader bufferReader) throws IOException {
		
		String returnString = null;
		if (bufferReader != null) {
			
			StringBuffer stringBuffer = new StringBuffer();
			String tmpString = null;
			try {
				while((tmpString = bufferReader.readLine()) != null){
					stringBuffer.append(tmpString);
				}
			} finally {
				bufferReader.close();
			}
			returnString = stringBuffer.toString();
		}
		return returnString;
	}
	
	/**
	 * Return HTTP connection
	 * 
	 * @param urlAddr
	 *            the address of site
	 * @param keepCookie
	 *            not used
	 * @return the HttpURLConnection object
	 * @throws IOException
	 */
	private HttpURLConnection getHttpURLConnection(String urlAddr, boolean keepCookie) throws IOException 
	{
		URL url = new URL(urlAddr);
		URLConnection conn = url.openConnection();
		HttpURLConnection httpURLConnection = null;
		
		// A URL that opens a non-HTTP connection, such as file:, is rejected as malformed.
		if (conn instanceof HttpURLConnection) {
			httpURLConnection = (HttpURLConnection)conn;
		}
		else {
			throw new MalformedURLException();
		}
		return httpURLConnection;
	}
	
	/**
	 * Never called from this class, and the cookie argument has no effect.
	 */
	private void configHttpURLConnection(HttpURLConnection httpURLConn, Map<String,String> headParam, String cookie) {
		
		if (httpURLConn != null) {
			httpURLConn.setRequestProperty("User-Agent", USER_AGENT);
			
			if (headParam != null) {
				Set<Map.Entry<String,String>> set = headParam.entrySet();
				for(Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext();) {
					Map.Entry<String, String> en = it.next();
					httpURLConn.setRequestProperty(en.getKey(), en.getValue());
				}
			}
			if (cookie != null && cookie.length() != 0) {
			}
		}
	}
	
	/**
	 * Using the user agent when http request
	 */
	private void setHttpRequestHeader(HttpURLConnection httpURLConnection){
		if (httpURLConnection != null) {
			httpURLConnection.setRequestProperty("User-Agent", USER_AGENT);
		}
	}
	
}
