/*
 * Runs knowledge-base initialization as a process-wide singleton and relays progress text into a
 * shared message buffer. initAction chooses the volume to initialize, fetches its
 * database-specific action from KnowledgeInitBaseActionProvider, hands it the stored init mode and
 * starts it. The message methods always go through the system volume's action and use only its
 * progress monitor. Callers set the mode with setInitMode before initAction, because the mode is
 * read at that moment.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;

import java.sql.SQLException;
import java.util.ResourceBundle;

/**
 * <h1>数据库知识库初始化（同步）的入口。</h1>
 * 包括系统知识库、数据库知识库等，所有的知识库初始化都通过该入口类。
 * 
 */
public class InitSysVolume {
	
	/** 资源文件，用于描述知识库初始化服务中用到的描述性语句 */
	static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.sql.Res");
	
	
	/**
	 * Shared by every caller of the singleton; the last value set before initAction is the one
	 * passed to the action.
	 */
	private int initMode = 0;
	
	
	/**
	 * 获取初始化类实例。
	 * @return 初始化类实例。
	 */
	public static synchronized InitSysVolume getInstance() {
		if (instance == null) {
			instance = new InitSysVolume();
		}
		return instance;
	}
	
	
	/**
	 * 添加初始化过程中更新信息。当前正常的信息
	 * @param message   要添加的信息。
	 */
	public synchronized void appendMessage(String message) {
		// Messages always land in the system volume's monitor, even when initAction ran a
		// different volume, so progress polling reads a single buffer.
		KnowledgeInitBaseAction initAction = KnowledgeInitBaseActionProvider.getInstance().getKnowledgeInitBaseAction(Const.SYSTEM_VOLUME);//注：此处我们仅用其消息功能。
		initAction.getProgressMonitor().appendCurrMessage(message);
	}
	
	
	/**
	 * 添加初始化过程中更新信息。当前警告的信息。
	 * @param message   要添加的信息。
	 */
	public synchronized void appendWarningMessage(String message) {
		KnowledgeInitBaseAction initAction = KnowledgeInitBaseActionProvider.getInstance().getKnowledgeInitBaseAction(Const.SYSTEM_VOLUME);//注：此处我们仅用其消息功能。
		initAction.getProgressMonitor().appendWarningMessage(message);
	}
	
	
	/**
	 * 获取当前初始化信息。
	 * @return  初始化信息。
	 */
	public synchronized String getInitMessage() {
		KnowledgeInitBaseAction initAction = KnowledgeInitBaseActionProvider.getInstance().getKnowledgeInitBaseAction(Const.SYSTEM_VOLUME);//注：此处我们仅用其消息功能。
		String msg = initAction.getProgressMonitor().getMessage();
		initAction.getProgressMonitor().flush();//取完消息后要清空消息缓冲已准备下次，否则以后的消息在此基础上添加。
		return msg;
	}
	
	
	/**
	 * 初始化实施动作处理方法。
	 * @return 初始化是否正常。
	 * @throws KnowledgeInitException
	 * @throws SQLException
	 */
	public boolean initAction() throws KnowledgeInitException, SQLException {
		//注：知识库对应的数据库的SID不一定是系统知识库，也有可能是数据库知识库。
		String sDatabaseName = KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB() ? Config.KNOWLEDGE_DB_SID : Const.SYSTEM_VOLUME;
		
		// The volume is the configured knowledge database when the current feature is related to a
		// database, and the system volume otherwise. An unsupported database type yields no action
		// and leads to the exception below.
		KnowledgeInitBaseAction initAction = KnowledgeInitBaseActionProvider.getInstance().getKnowledgeInitBaseAction(sDatabaseName);
		if (initAction == null) {
			throw new KnowledgeInitException(res.getString("KNOWLEDGE_6"));
		}
		
		initAction.setInitMode(this.getInitMode());
		
		//0为HSQLDB数据库
		initAction.sysVolumeInit(Config.KNOWLEDGE_DB_TYPE != 0);
		return true;
	}
	
	
	/**
	 * 构造函数。
	 *
	 */
	private InitSysVolume() {
	}
	
	
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static InitSysVolume instance;

	
	public int getInitMode() {
		return initMode;
	}

	
	public void setInitMode(int initMode) {
		this.initMode = initMode;
	}
}
