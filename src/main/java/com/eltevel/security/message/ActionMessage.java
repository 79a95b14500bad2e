/*
 * Adds a "result" field to the JSON-backed update message, whose expected values are the four
 * constants below, along with predicates that test it and a short summary with the result
 * appended. SecurityUtil.sendActionMessage posts these messages.
 */
package com.eltevel.security.message;

import org.json.JSONException;

public class ActionMessage extends UpdateMessage{

	private static final long serialVersionUID = 1L;

	public static final String RESULT_PASS = "pass";
	public static final String RESULT_REPLACE = "replace";
	
	public static final String RESULT_NOPASS= "nopass";
	public static final String RESULT_DEL= "del";
	
	public ActionMessage() {
		super();
	}
	
	public ActionMessage(String str) throws JSONException {
		super(str);
	}

	public void setResult(String result) throws JSONException {
		jsonObj.put("result", result);
	}
	
	public String getResult() throws JSONException {
		return jsonObj.getString("result");
	}
	
	/**
	 * Each predicate reads through getResult, so a message without a result key throws
	 * JSONException instead of returning false.
	 */
	public boolean isPassResult() throws JSONException {
		return RESULT_PASS.equals(getResult());
	}
	
	public boolean isNoPassResult() throws JSONException {
		return RESULT_NOPASS.equals(getResult());
	}
	
	public boolean isReplaceResult() throws JSONException {
		return RESULT_REPLACE.equals(getResult());
	}
	
	public boolean isDelResult() throws JSONException {
		return RESULT_DEL.equals(getResult());
	}
	
	@Override
	public String getShortString(){
		// The parent catches its own errors, so a message lacking juid but with result pass yields
		// " pass"; only a missing result gives the empty string.
		try{
			return super.getShortString() + " " + getResult();
		}catch(Exception e){
			return "";
		}
	}
}
