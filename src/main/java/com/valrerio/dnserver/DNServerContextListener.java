/*
 * Servlet context listener that logs when the web application starts and shuts the knowledge
 * database down through DBConnPoolUtil when the context is destroyed. Startup does nothing beyond
 * the log line.
 */
package com.valrerio.dnserver;

import com.valrerio.util.DBConnPoolUtil;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

/**
 * 应用服务开启与停止的监听类。
 * 该类可以在启动服务器时，自动完成某些任务，也可以在停止服务器时，自动进行回收。
 *
 */
public class DNServerContextListener implements ServletContextListener {
    public final static Logger LOG = Logger.getLogger(DNServerContextListener.class.getName());

	/**
	 * 关闭服务器时执行代码。
	 */
    @Override
	public void contextDestroyed(ServletContextEvent e) {
		LOG.info("shutting down database...");
		DBConnPoolUtil.shutDownKnowledgeDatabase();
    }

    /**
     * 启动服务器时执行代码。
     */
    @Override    
    public void contextInitialized(ServletContextEvent e) {
		LOG.info("DNServer is initializing...");
    }

}
