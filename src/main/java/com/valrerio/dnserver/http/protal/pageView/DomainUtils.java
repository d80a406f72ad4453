/*
 * Works out which configured domain a request came in on, the tenant identifier taken from the
 * host name in front of that domain, and the directory configured for the domain. getDomainName
 * returns these three as a list in that order, or an empty list when no key of
 * DNServer.domainConfigs appears in the request URL. isIP keeps bare addresses from being taken as
 * tenant names.
 */
package com.valrerio.dnserver.http.protal.pageView;

import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNServerOption;
import com.valrerio.dnserver.TenantOperation;
import com.valrerio.knowledge.object.Tenant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class DomainUtils{
	
	public static ArrayList<String> getDomainName(HttpServletRequest	 request)
	{
		ArrayList<String> aryResult = new ArrayList<String>();
		String	doMainDir =null;
		String	tenantIndent =null;
		String domainName = null;
		try
		{
			String url = request.getRequestURL().toString();
			Set<?> keySet = DNServer.domainConfigs.entrySet();
			Iterator<?> itr = keySet.iterator(); 
			while(itr.hasNext()) 
			{ 
				Map.Entry entry = (Map.Entry) itr.next(); 
		        Object keyObj = entry.getKey();
			    entry.getValue();
			    if ( null == keyObj )
			    	continue;
			    String key = keyObj.toString();
			    if ( StringUtils.isBlank(key) )
			    	continue;
			    key = key.trim();
			    // The first key found past the start of the URL, ignoring case, wins; its
			    // directory is read from the server config key "<domain>.dir".
			    if ( url.toLowerCase().indexOf(key.toLowerCase()) > 0 )
			    {
			    	domainName = key;
			    	doMainDir = DNServer.fetchServerConfig(domainName+".dir");
			    	break;
			    }
			}
			int nPos = url.indexOf("//");
			if ( nPos>=0 )
				url = url.substring(nPos+"//".length()); 

			nPos = url.indexOf("/");
			if ( nPos>0 )
				url = url.substring(0,nPos);
			
			nPos = url.indexOf(":");
			if ( nPos>=0 )
				url = url.substring(0,nPos);

			if ( StringUtils.isNotBlank(domainName) )
			{
				// For host "t1.x.site.test" and domain "site.test", the text before the domain is
				// "t1.x.", which is cut at its first dot to give tenant "t1"; a host starting with
				// the domain gives no tenant.
				nPos = url.toLowerCase().indexOf(domainName.toLowerCase());
				if ( nPos>0 )
				{
					url = url.substring(0,nPos);
					nPos = url.indexOf(".");
					if ( nPos>=0 )
						url = url.substring(0,nPos);
					tenantIndent = url;
				}else if ( 0 != nPos)
				{
					nPos = url.indexOf(".");
					if ( nPos>0 )
					{
						if ( !isIP(url) )
							tenantIndent = url;
					}
				}
				// In single-tenant mode, a missing tenant falls back to the identification of the
				// tenant with id "1".
				if ( !DNServerOption.multTenantMode && StringUtils.isBlank(tenantIndent) )
				{
					Tenant tenant =  TenantOperation.getTenantById("1");
					if ( null != tenant )
						tenantIndent = tenant.getIdentification();
				}
			}else{
				if ( !isIP(url) )
					tenantIndent = url;
			}
		}catch(Exception e){
			// Errors are only printed; whatever was found before the failure is still returned.
			e.printStackTrace();
		}
		if ( StringUtils.isNotBlank(domainName) ){
			aryResult.add(domainName);
			aryResult.add(tenantIndent);
			aryResult.add(doMainDir);
		}
		return aryResult;
	}
		
		  private static final Pattern p_IpRegex = Pattern.compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");
		  /**
		   * localhost counts as an address; otherwise the trimmed text must be 7 to 15 characters
		   * long and hold four dot-separated numbers up to 255, and find accepts a match anywhere
		   * in it.
		   */
		  private static boolean isIP(String addr)
		    {
		        if (StringUtils.isBlank(addr) ) return false;
		        if ( addr.equalsIgnoreCase("localhost") ) return true;
		        addr = addr.trim();
		        if (addr.length() < 7 || addr.length() > 15 ) return false;
		        Matcher mat = p_IpRegex.matcher(addr);
		        return mat.find();

		    }
}
