/*
 * Parses an int from text, giving the default for null or non-numeric text.
 */
package com.eltevel.utils.lang;

public class StringUtil {
	
	//字符串中的整数，没有时返回默认值
	public static int stringToInt(String str, int defaultValue){
		try{
			return Integer.parseInt(str);
		}catch(NumberFormatException e){
			return defaultValue;
		}
	}
}
