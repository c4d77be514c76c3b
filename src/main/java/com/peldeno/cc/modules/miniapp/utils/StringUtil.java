/*
 * Turns an array into a bracketed list of quoted values: {1, "a"} becomes "('1','a')", and an
 * empty array gives "()".
 */
package com.peldeno.cc.modules.miniapp.utils;

public class StringUtil {
	
	/**
	 * 数组转换字符串
	 * @param newRoles
	 * @return
	 */
	public static String ArrayToString(Object[] newRoles) { 
		StringBuffer sb = new StringBuffer();
		sb.append("("); 
		for (int i = 0; i < newRoles.length; i++) {
			if(i == newRoles.length -1){
				sb.append("'" + newRoles[i] +"'");
			}else { 
				sb.append("'" + newRoles[i] + "',"); 
			}
		} 
		sb.append(")"); 
		return sb.toString(); 
   } 
	
}
