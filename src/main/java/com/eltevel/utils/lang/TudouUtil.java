/*
 * Reads the property on every call; an unset property or any other value gives false.
 */
package com.eltevel.utils.lang;

public class TudouUtil {
	
	//测试环境：-Dtudou.env=test
	public static boolean isTestEnv(){
		return "test".equals(System.getProperty("tudou.env"));
	}
}
