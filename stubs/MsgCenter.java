// A stand-in for the message center, which can't be had here. It answers the three paths
// that SecurityUtil posts to, directly or through a proxy.
// Run: java stubs/MsgCenter.java PORT APP=CHECKMODE,REDTUDOU ...
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgCenter {
	
	//app -> "checkMode,redTudou"
	public final Map<String,String> settings = new HashMap<String,String>();
	//"path msg", in the order received
	public final List<String> messages = new ArrayList<String>();
	public final HttpServer server;
	
	public MsgCenter(int port) throws IOException{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			Map<String,String> form = new HashMap<String,String>();
			for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")){
				String[] kv = pair.split("=", 2);
				if (kv.length == 2)
					form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
			String path = ex.getRequestURI().getPath();
			String answer;
			if (path.endsWith("/redTudou.do")){
				answer = settings.getOrDefault(form.get("app"), "");
			}else if (path.endsWith("/updateMsg.do") || path.endsWith("/actMsg.do")){
				String msg = form.get("msg");
				if (msg == null){
					answer = "fail";
				}else{
					String line = path + " " + msg;
					messages.add(line);
					System.out.println(line);
					answer = "success";
				}
			}else{
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			byte[] b = answer.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length > 0 ? b.length : -1);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
	}
	
	public static void main(String[] args) throws IOException{
		MsgCenter center = new MsgCenter(Integer.parseInt(args[0]));
		for (int i = 1; i < args.length; i++){
			String[] kv = args[i].split("=", 2);
			center.settings.put(kv[0], kv[1]);
		}
		System.out.println("message center on 127.0.0.1:" + args[0]);
	}
}
