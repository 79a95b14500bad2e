/*
 * Posts update and action messages as a JSON "msg" form parameter to one of two message-center
 * servers, and caches per-app configuration fetched from them. The static block fills the server
 * addresses through init, choosing the set by whether the environment is a test one. execute picks
 * a server at random and falls back to the other on an IOException. sendUpdateMessage first stamps
 * the message with the app's check mode from the cache.
 */
package com.eltevel.security.message;

import com.eltevel.utils.lang.HttpClient;
import com.eltevel.utils.lang.StringUtil;
import com.eltevel.utils.lang.TudouUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;

public class SecurityUtil {
	
	private static final Logger logger = Logger.getLogger(SecurityUtil.class);
	
	public static final String SUCESS_RESULT = "success";
	public static final String CLEAN_CACHE_RESULT = "success_cleanCache";
	public static final String FAIL_RESULT = "fail";
	

	//检测状态缓存的时间 60 seconds	
	private static int CHECK_MODE_INVALIDATE_INTERVAL = 60 * 1000;
	private static final int HTTP_TIME_OUT = 1000;
	
	/**
	 * Each array holds exactly two URLs: index 0 built from the first base and index 1 from the
	 * second. execute depends on that length.
	 */
	private static String[] tdscCenterUpdateMsgUrls = new String[2];
	private static String[] tdscCenterActMsgUrls = new String[2];
	private static String[] tdscCenterAppConfigUrls = new String[2];
	
	static{
		if(TudouUtil.isTestEnv()){
			init("http://10.5.22.144:9010/","http://10.5.22.144:9020/");
		}else{
			init("http://msgcenter1.example:8081/","http://msgcenter2.example:8081/");
		}
	}
	
	/**
	 * Bases are joined directly to the endpoint name, so they must end in a slash; calling again
	 * repoints all three arrays.
	 */
	public static void init(String msgCenterUrl1,String msgCenterUrl2){
		tdscCenterUpdateMsgUrls[0] = msgCenterUrl1 + "updateMsg.do";
		tdscCenterUpdateMsgUrls[1] = msgCenterUrl2 + "updateMsg.do";
		tdscCenterActMsgUrls[0] = msgCenterUrl1 + "actMsg.do";
		tdscCenterActMsgUrls[1] = msgCenterUrl2 + "actMsg.do";
		tdscCenterAppConfigUrls[0] = msgCenterUrl1 + "redTudou.do";
		tdscCenterAppConfigUrls[1] = msgCenterUrl2 + "redTudou.do";
	}
	
	private static class CheckMode{
		public int checkMode = UpdateMessage.CHECK_MODE_UNKNOWN;
		public int redTudou = UpdateMessage.RED_TUDOU_UNKNOWN;
		/**
		 * Starts at 0, so a fresh entry reads as stale and triggers a fetch on first use.
		 */
		public long getTime;
		
		/**
		 * An entry stays fresh while its age is at most the interval: at 60000 ms old it is still
		 * available, at 60001 ms it is not.
		 */
		public boolean isAvailable(){
			if (System.currentTimeMillis() - getTime > CHECK_MODE_INVALIDATE_INTERVAL)
				return false;
			else
				return true;
		}
	}
	
	/**
	 * Read and written only inside the synchronized getCheckModeInfo; it holds one entry per app
	 * queried, and entries are never removed.
	 */
	private static HashMap<Integer,CheckMode> configMap = new HashMap<Integer,CheckMode>();
	
	public static int getCheckMode(int app) throws IOException{
		return getCheckModeInfo(app).checkMode;
	}
	
	public static int getRedTudou(int app) throws IOException{
		return getCheckModeInfo(app).redTudou;
	}
	
	private static synchronized CheckMode getCheckModeInfo(int app) throws IOException{
		CheckMode checkMode = configMap.get(app);
		if (checkMode == null){
			checkMode = new CheckMode();
			configMap.put(app, checkMode);
		}
		
		if (checkMode.isAvailable())
			return checkMode;
		
		HttpClient client = new HttpClient();
		client.Param.put("app", "" + app);
		String res = execute(client,tdscCenterAppConfigUrls);
		// On no response or a malformed one, getTime stays unchanged, so the old values are
		// returned and the next call fetches again.
		if (res == null)
			return checkMode;
		
		// Expects two comma-separated fields. For "1, 2", checkMode becomes 1 and redTudou becomes
		// 2, with the unknown constants passed as parse defaults.
		String[] ress = res.split(",");
		if (ress == null || ress.length != 2){
			return checkMode;
		}
		
		checkMode.getTime = System.currentTimeMillis();
		checkMode.checkMode = StringUtil.stringToInt(StringUtils.trim(ress[0]), UpdateMessage.CHECK_MODE_UNKNOWN); 
		checkMode.redTudou = StringUtil.stringToInt(StringUtils.trim(ress[1]), UpdateMessage.RED_TUDOU_UNKNOWN);
		
		return checkMode;
	}

	public static void sendActionMessage(ActionMessage msg) throws IOException{ 
		HttpClient client = new HttpClient();
		client.Param.put("msg", msg.toString());
		String res = execute(client,tdscCenterActMsgUrls);
		
		if (logger.isInfoEnabled())
			logger.info("sendActionMessage: " + msg.toString() + " result: " + res);
	}
	
	public static void sendUpdateMessage(UpdateMessage msg) throws Exception{
		// The cached check mode is written into the JSON before it is serialized, so the server
		// receives it.
		msg.setCheckMode(getCheckMode(msg.getApp()));
				
		HttpClient client = new HttpClient();
		client.Param.put("msg", msg.toString());
		String res = execute(client,tdscCenterUpdateMsgUrls);
		if (logger.isInfoEnabled())
			logger.info("sendUpdateMessage: " + msg.toString() + " result: " + res);
	}
	
	private static String execute(HttpClient client,String[] urls) throws IOException{
		// nextInt(1000) % 2 gives 0 or 1; a draw of 537 tries urls[1] first and urls[0] as the
		// fallback.
		int urlIndex = new Random().nextInt(1000) % 2;
		try{
			String url = urls[urlIndex];
			client.setUrl(url);
			client.setEncoding("utf8");
			if (logger.isInfoEnabled())
				logger.info("request url : " + url);
			return client.post(HTTP_TIME_OUT);
		} catch(IOException e){
			logger.warn("",e);
			//随机选一个地址，失败时改用另一个
			client.setUrl(urls[(urlIndex + 1) % 2]);
			// A second IOException is not caught and reaches the caller.
			return client.post(HTTP_TIME_OUT);
		}
	}
	
	public static void main(String[] args) throws JSONException, IOException, InterruptedException {
		int app = 5;
		// The second query is normally answered from the entry the first one just filled.
		System.out.println("checkMode: " + getCheckMode(app));
		System.out.println("redTudou: " + getRedTudou(app));
	}
}
