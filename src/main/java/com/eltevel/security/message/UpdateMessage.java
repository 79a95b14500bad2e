/*
 * Wraps a single org.json JSONObject that holds every message field under a fixed key. It offers
 * typed getters and setters, two nested objects for new and old content, and JSON text from
 * toString. The no-argument constructor seeds a random guid, a formatted creation time and empty
 * content objects; the string constructor parses existing JSON and seeds nothing. Getters use the
 * throwing org.json accessors, so reading a key that was never set raises JSONException.
 */
package com.eltevel.security.message;

import com.eltevel.utils.lang.DateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMessage implements Serializable  {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The -1 unknown values of both groups are what SecurityUtil reports for an app before its
	 * configuration has been fetched.
	 */
	public static final int CHECK_MODE_FIRST_CHECK = 1;
	public static final int CHECK_MODE_LATER_CHECK = 0;
	public static final int CHECK_MODE_UNKNOWN = -1;
	
	public static final int RED_TUDOU_NORMAL = 0;
	public static final int RED_TUDOU_SAFE = 1;
	public static final int RED_TUDOU_WHITE = 2;
	public static final int RED_TUDOU_UNKNOWN = -1;
		
	public static final int ACTION_TYPE_ADD = 0;		//添加
	public static final int ACTION_TYPE_MODIFY = 1;		//修改
	
	/**
	 * Shared with subclasses; ActionMessage writes its result key directly into it.
	 */
	protected JSONObject jsonObj;
	
	public UpdateMessage(){
		try{
		jsonObj = new JSONObject();
		
		jsonObj.put("guid", UUID.randomUUID().toString());
		jsonObj.put("createTime", DateUtil.dateToString(new Date(),"yyyy-MM-dd HH:mm:ss"));
		jsonObj.put("OldContent", new JSONObject());
		jsonObj.put("Content", new JSONObject());
		}catch(JSONException e){
			// Wrapped so that callers of this constructor need not handle the checked exception.
			throw new RuntimeException("create UpdateMessage error");
		}
	}
	
	public UpdateMessage(String str) throws JSONException{
		jsonObj = new JSONObject(str);
	}
	
	/**
	 * Returns the live backing object, so changes made through it appear in toString.
	 */
	public JSONObject JSon(){
		return jsonObj;
	}
	
	public String getGuid() throws JSONException {
		return jsonObj.getString("guid");
	}
	
	public void setGuid(String guid) throws JSONException {
		jsonObj.put("guid", guid);
	}
	
	public String getJuid() throws JSONException {
		return jsonObj.getString("juid");
	}
	
	public void setJuid(String juid) throws JSONException {
		jsonObj.put("juid", juid);
	}
	
	public int getApp() throws JSONException {
		return jsonObj.getInt("app");
	}
	
	public void setApp(int app) throws JSONException {
		jsonObj.put("app", app);
	}
	
	public int getActionType() throws JSONException {
		return jsonObj.getInt("actionType");
	}
	
	public void setActionType(int actionType) throws JSONException {
		jsonObj.put("actionType", actionType);
	}
	
	public long getUserId() throws JSONException {
		return jsonObj.getLong("userId");
	}
	
	public void setUserId(long userId) throws JSONException {
		jsonObj.put("userId", userId);
	}
	
	public int getCheckMode() throws JSONException {
		return jsonObj.getInt("checkMode");
	}
	
	public void setCheckMode(int checkMode) throws JSONException {
		jsonObj.put("checkMode", checkMode);
	}
	
	public long getId() throws JSONException {
		return jsonObj.getLong("id");
	}
	
	public void setId(long id) throws JSONException {
		jsonObj.put("id", id);
	}
	
	public String getIp() throws JSONException {
		return jsonObj.getString("ip");
	}
	
	public void setIp(String ip) throws JSONException {
		jsonObj.put("ip", ip);
	}
	
	public String getCreateTime() throws JSONException {
		return jsonObj.getString("createTime");
	}
	
	public void setCreateTime(String createTime) throws JSONException {
		jsonObj.put("createTime", createTime);
	}
	
	public JSONObject getContent() throws JSONException {
		return jsonObj.getJSONObject("Content");
	}
	
	public void setContent(JSONObject jsonObj) throws JSONException {
		this.jsonObj.put("Content", jsonObj);
	}
	
	/**
	 * Adds or overwrites one string entry inside the existing Content object in place;
	 * setOldContent(name, con) does the same for OldContent.
	 */
	public void setContent(String name,String con) throws JSONException {
		JSONObject jCon = jsonObj.getJSONObject("Content");
		
		if (jCon == null){
			jCon = new JSONObject();
			jsonObj.put("Content",jCon);
		}
		
		jCon.put(name, con);
	}
	
	public JSONObject getOldContent() throws JSONException {
		return jsonObj.getJSONObject("OldContent");
	}
	
	public void setOldContent(JSONObject jsonObj) throws JSONException {
		this.jsonObj.put("OldContent", jsonObj);
	}
	
	public void setOldContent(String name,String con) throws JSONException {
		JSONObject jCon = jsonObj.getJSONObject("OldContent");
		
		if (jCon == null){
			jCon = new JSONObject();
			jsonObj.put("OldContent",jCon);
		}
		
		jCon.put(name, con);
	}

	/**
	 * This serialized text is what SecurityUtil posts as the msg parameter.
	 */
	public String toString(){
		return jsonObj.toString();
	}
	
	/**
	 * Joins juid, app, id and userId with spaces, for example "j1 5 100 42"; if any one key is
	 * missing, the whole result is empty.
	 */
	public String getShortString(){
		try{
			StringBuilder buf = new StringBuilder();
			buf.append(getJuid()).append(" ");
			buf.append(getApp()).append(" ");
			buf.append(getId()).append(" ");
			buf.append(getUserId());
			return buf.toString();
		}catch(Exception e){
			return "";
		}
	}
}
