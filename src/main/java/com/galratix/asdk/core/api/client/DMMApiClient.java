/*
 * Sends one HTTP request described by an IHttpRequest over HttpURLConnection and wraps the status
 * code and body text in a DMMHttpResponseVO. The caller's IOAuthSign is applied to the connection
 * after the method, timeout and headers are set and before any body is written. The connection is
 * disconnected in the finally block on both the normal and the exception path.
 */
package com.galratix.asdk.core.api.client;

import com.galratix.asdk.core.api.values.DMMHttpResponseVO;
import com.galratix.asdk.core.api.values.IHttpRequest;
import com.galratix.asdk.core.api.values.IHttpResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DMMApiClient {
	
	private DMMApiClient(){
	}
	
	/**
	 * Each call constructs a fresh client, and the class has no fields, so instances share nothing
	 * between calls.
	 */
	public synchronized static DMMApiClient getInstance(){
		return new DMMApiClient();
	}
	
    public IHttpResponse execute(IHttpRequest apiRequest, IOAuthSign oauthSign)
    		throws IOException
    {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(apiRequest.getUrl());
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod(apiRequest.getMethod().toUpperCase());
            conn.setConnectTimeout(apiRequest.getConnectTimeout());
            for (Map.Entry<String, String> header : apiRequest.getHeaderParams().entrySet()) {
            	conn.setRequestProperty(header.getKey(), header.getValue());
            }
            
            conn.setDoInput(true);
            // Signing must happen before the body write and before getResponseCode, because both
            // open the connection, and request properties can no longer be changed after that.
            oauthSign.signRequest(conn);
            
            // For POST or PUT the body text goes through a PrintStream, which encodes it with the
            // platform default charset.
            if (apiRequest.isPostOrPut()) {
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                PrintStream ps = new PrintStream(os);
                ps.print(apiRequest.getRequestBody());
                ps.close();
                os.close();
            }

            // Blocks until the server answers; a network failure here propagates to the caller as
            // an IOException.
            int httpCode = conn.getResponseCode();
            
            // getInputStream throws for error statuses such as 404 or 500, which leaves is null so
            // the error stream is tried next.
            try {
                is = conn.getInputStream();
            } catch(Exception ioe) {
                // IOException の場合、エラーストリームがあればそれを読み込む、エラーストリームがない場合は空データを返す
            }
            
            // 投稿エラーの場合 getErrorStream で投稿データを取得する
            if(is == null){
                // getErrorStream can also yield null, and then responseBody stays null rather than
                // becoming an empty string.
                try {
                    is = conn.getErrorStream();
                }catch(Exception  ioe){
                    // getErrorStream でも IOException が発生した場合、空データを返す
                }
            }
            String responseBody = null;
            if (is != null) {
                 StringBuilder sb = new StringBuilder();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                 String line;
                 // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
                 while((line = reader.readLine()) != null) {
                     sb.append(line);
                 }
                 reader.close();
                 responseBody = sb.toString();
            }

            return new DMMHttpResponseVO(httpCode, responseBody);
        } catch(Exception e) {
        	throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

}
