/*
 * URL-encodes text, as UTF-8 by default; e.g. "a b&c" becomes "a+b%26c". Null yields an empty
 * string, and an unsupported encoding name returns the input unchanged. The urlParameterEncode
 * overloads delegate to urlEncode.
 */
package com.valrerio.hrservlet.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DNPortalEncode
{
	final static String enc = "UTF-8";
	final static String urlEnc = "UTF-8";
	
	public static String urlEncode(String str) {
	   return urlEncode(str, urlEnc);
   }
   public static String urlEncode(String str, String enc)
   {
   	if (str == null)
   	{
   		return "";
   	}
   	try
   	{
   		return URLEncoder.encode(str, enc);
   	}
   	catch (UnsupportedEncodingException ex)
   	{
   		return str;
   	}
   }
   

   		public static String urlParameterEncode(String str) {
   	   return urlEncode(str, urlEnc);
      }
      public static String urlParameterEncode(String str, String enc)
      {
      	return urlEncode(str, enc);
  		
      }
  
}
