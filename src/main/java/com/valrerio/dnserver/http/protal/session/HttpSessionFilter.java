/*
 * Filters requests whose servlet path contains "sessionMonitor" and caps the number of sessions
 * per tenant, using the shared HttpSessionPool. Paths that also contain a skip entry pass
 * unchecked. A session already in the pool passes; any other existing session first has an older
 * session for the same user invalidated and removed, then is counted against its tenant and added.
 * A request with no session is counted against the default tenant and gets a new session tagged
 * with that tenant. Over the limit, the client is redirected to /error.
 */
package com.valrerio.dnserver.http.protal.session;

import com.valrerio.util.Constants;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jodd.util.StringUtil;

public class HttpSessionFilter implements Filter{

	
	private FilterConfig filterConfig;
	
	/** 过滤sevlet：若此值为空，则对所有sevlet进行过滤 */
	private static String[] filterSevlets = new String[]{ "sessionMonitor" };
	
	/** 跳过的sevlet */
	private static String[] skipSevlets = new String[]{ "Login", "login", "getAuthInfo" };

	/* (non-Javadoc)
	 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		System.out.println("sevlet init.");
		this.filterConfig = filterConfig;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		System.out.println("sevlet do.");
		HttpServletRequest hreq = (HttpServletRequest) request;
		HttpServletResponse hres = (HttpServletResponse) response;
		//是否跳过过滤
		String servletPath = hreq.getServletPath();
		//需要过滤
		if(filterSevlets != null && filterSevlets.length > 0){
			boolean f = false;
			for(String s : filterSevlets){
				if(StringUtil.isNotBlank(s) && servletPath.contains(s)){
					f = true;
					break;
				}
			}
			if(!f){
				chain.doFilter(request, response);
				return;
			}
		}
		//跳过对指定sevlat的过滤
		if(skipSevlets != null && skipSevlets.length > 0){
			// Skip entries also match by substring, so "/sessionMonitor/login" passes without any
			// session check.
			for(String s : skipSevlets){
				if(StringUtil.isNotBlank(s) && servletPath.contains(s)){
					chain.doFilter(request, response);					
					return;					
				}
			}
		}
		// Passing false avoids creating a session just to inspect it.
		HttpSession session = hreq.getSession(false);
		if(session!=null){
			//重复登录
			if(HttpSessionPool.getInstance().isExsitBySessionId(session)){
				chain.doFilter(request, response);
				return;				
			}else{
				//若同一用户登录，则销毁旧session
				if(HttpSessionPool.getInstance().isExsitByUser(session)){
					// The older session is invalidated before it is removed from the pool.
					String oldSessionId = HttpSessionPool.getInstance().getSessionIdByUser(session);
					HttpSessionPool.getInstance().getSession(oldSessionId).invalidate();
					HttpSessionPool.getInstance().delSession(oldSessionId);					
				}				
			}
			// A blank tenant attribute is counted against the default tenant.
			String tenantId = (String) session.getAttribute("tenantId");
			if(StringUtil.isBlank(tenantId)){
				tenantId = Constants.TENTANT_ID_DEFAULT;
			}
			// The test is >=, so with a limit of 100 and 100 sessions already pooled for the
			// tenant, this one is redirected.
			if(HttpSessionPool.getInstance().countByTenantId(tenantId) >= Constants.SESSION_LIMIT_DEFAULT){
				System.out.println("超过登录数 当前登录数：" + HttpSessionPool.getInstance().countByTenantId(tenantId));
				hres.sendRedirect(hreq.getContextPath() + "/error?title=提示&detail="+ "Failed,too much users now!");
				return;
			}
			//new user
			HttpSessionPool.getInstance().addSession(session);
			chain.doFilter(request, response);
			return;
		}
		//new user
		String tenantId = Constants.TENTANT_ID_DEFAULT;
		// With no session yet, the request is counted against the default tenant.
		if(HttpSessionPool.getInstance().countByTenantId(tenantId) >= Constants.SESSION_LIMIT_DEFAULT){
				System.out.println("超过登录数 当前登录数：" + HttpSessionPool.getInstance().countByTenantId(tenantId));
				hres.sendRedirect(hreq.getContextPath() + "/error?title=提示&detail=" + "Failed to login,too much users now!");
				return;
		}
		// The new session is tagged but not added to the pool here; on a later request it goes
		// through the existing-session branch, unless a listener such as HttpSessionListenerImp
		// has already added it.
		session = hreq.getSession();
		HttpSessionManage.getInstance().setTenantId(session, tenantId);
		chain.doFilter(request, response);
		return;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.Filter#destroy()
	 */
	@Override
	public void destroy() {
		System.out.println("sevlet destroy.");
	}

}
