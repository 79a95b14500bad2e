/*
 * Sends the entries of Param as one URL-encoded form in a POST request and returns the reply body
 * as text. Set the URL, fill Param and optionally change the encoding before calling post. The one
 * encoding serves the escaping of the fields, the declared charset and the decoding of the reply.
 */
package com.eltevel.utils.lang;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpClient {
	
	/**
	 * Insertion order is kept, so fields are sent in the order they were put.
	 */
	public Map<String,String> Param = new LinkedHashMap<String,String>();
	
	private String url;
	private String encoding = "UTF-8";
	
	public void setUrl(String url){
		this.url = url;
	}
	
	public void setEncoding(String encoding){
		this.encoding = encoding;
	}
	
	//以表单方式POST参数，返回应答内容；连接失败或错误状态时抛出IOException
	public String post(int timeout) throws IOException{
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String,String> e : Param.entrySet()){
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(e.getKey(), encoding)).append('=').append(URLEncoder.encode(e.getValue(), encoding));
		}
		
		HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
		// The same millisecond timeout bounds connecting and each read; zero waits without limit.
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
		try{
			try (OutputStream out = conn.getOutputStream()){
				out.write(body.toString().getBytes(encoding));
			}
			try (InputStream in = conn.getInputStream()){
				return new String(in.readAllBytes(), encoding);
			}
		}finally{
			conn.disconnect();
		}
	}
}
