/*
 * Single shared entry point that starts knowledge database upgrades and relays progress messages.
 * Each upgrade method resolves the current KnowledgeUpdateBaseAction from its provider and sets
 * the charset-conversion flag from the configured database type. It then stops with a localized
 * KnowledgeUpdateException when no action is available, and otherwise hands the work to that
 * action. The message methods read and write the same action's progress monitor. The transfer flag
 * lives on the shared instance and is set only through getInstance(boolean).
 */
package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.HappyServerMetadataDefine;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * 类功能说明 升级知识库中间类
 * 
 */
public class UpdateVolume {
	
	private boolean isTransferBDO = false;
	/**
	 * Loaded once when the class initializes; a missing bundle makes class initialization fail.
	 */
	private static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.sql.Res");

	private static UpdateVolume instance = null;

	/**
	 * 获取UpdateVolume实例
	 * 
	 * @param isTransferBDO 是否需要转化大文本，大二进制字段
	 * @return UpdateVolume
	 */
	public static synchronized UpdateVolume getInstance(boolean isTransferBDO) {
		// The instance is created on the first call, but the flag is overwritten on every call, so
		// a later updateKnowledge uses the value given by the most recent caller.
		if (instance == null) {
			instance = new UpdateVolume(isTransferBDO);
		}
		instance.isTransferBDO = isTransferBDO;
		return instance;
	}
	
	/**
	 * 获取UpdateVolume实例
	 * 
	 * @return UpdateVolume
	 */
	public static synchronized UpdateVolume getInstance() {
		// Leaves the transfer flag as it is; if this call creates the instance, the flag starts
		// false.
		if (instance == null) {
			instance = new UpdateVolume();
		}
		return instance;
	}
	
	/**
	 * 往ProgressMonitor中添加提示信息
	 * 
	 * @param s  输出消息
	 */
	public synchronized void appendMessage(String s) {
		KnowledgeUpdateBaseAction updateAction = 
			KnowledgeUpdateBaseActionProvider.getInstance().getKnowledgeUpdateBaseAction();
		// The action is looked up on every call, so messages go to whichever action the provider
		// returns at that moment.
		updateAction.getProgressMonitor().appendCurrMessage(s);
	}
	
	/**
	 * 往ProgressMonitor中添加警告
	 * 
	 * @param s  输出消息
	 */
	public synchronized void appendWarningMessage(String s) {
		KnowledgeUpdateBaseAction updateAction = 
			KnowledgeUpdateBaseActionProvider.getInstance().getKnowledgeUpdateBaseAction();
		updateAction.getProgressMonitor().appendWarningMessage(s);
	}
	
	/**
	 * 获取ProgressMonitor中的提示信息
	 * 
	 * @return String 提示信息
	 */
	public synchronized String getUpdateMessage() {
		KnowledgeUpdateBaseAction updateAction = 
			KnowledgeUpdateBaseActionProvider.getInstance().getKnowledgeUpdateBaseAction();
		// The text is read before flush is called, so the returned message is the monitor's
		// content as it was before flushing.
		String message = updateAction.getProgressMonitor().getMessage();
		updateAction.getProgressMonitor().flush();
		return message;
	}
	
	/**
	 * 知识库升级接口
	 * 
	 * @return boolean 操作结果
	 * @throws KnowledgeUpdateException
	 * @throws SQLException
	 */
	public boolean updateKnowledge() throws KnowledgeUpdateException, SQLException {
		KnowledgeUpdateBaseAction updateAction = 
			KnowledgeUpdateBaseActionProvider.getInstance().getKnowledgeUpdateBaseAction();
		// Any configured type other than 0 turns charset conversion on; the two standalone methods
		// below use the same rule.
		boolean isConvertCharset = Config.KNOWLEDGE_DB_TYPE != 0 ? true : false;
		if (updateAction == null) {
			throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_10"));
		}
		
		// The metadata passed on is every defined metadata minus those marked not to update, as
		// filtered by getUpdateMetadata.
		AbstractMetadata[] volumeMetadatas = 
			HappyServerMetadataDefine.getInstance().getAllMetadata();
		AbstractMetadata[] notUpdateMetadatas = 
			HappyServerMetadataDefine.getInstance().getNotUpdateMetadatas();
			
		// The shared instance's current transfer flag is passed along; failures arrive as
		// exceptions, and true is returned whenever none is thrown.
		updateAction.updateDataBase(getUpdateMetadata
				(volumeMetadatas, notUpdateMetadatas), isConvertCharset, isTransferBDO);
		return true;
	}
	
	/**
	 * 独立命令行进行的知识库工程升级
	 * 
	 * @param mode
	 * @return boolean 操作结果
	 * @throws KnowledgeUpdateException
	 * @throws SQLException
	 */
	public boolean updateKnowledgeStandalone(byte mode)
		throws KnowledgeUpdateException, SQLException {
		KnowledgeUpdateBaseAction updateAction = 
			KnowledgeUpdateBaseActionProvider.getInstance().getKnowledgeUpdateBaseAction();
		boolean isConvertCharset = Config.KNOWLEDGE_DB_TYPE != 0 ? true : false;
		if (updateAction == null) {
			throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_10"));
		}
		// No metadata array is passed; the byte mode is widened to int for the action.
		updateAction.updateVolumeStandalone(null, isConvertCharset, mode);
		return true;
	}
	
	/**
	 * 独立命令行进行的知识库工程升级(合并ID与GUID)
	 * 
	 * @param mode
	 * @return boolean 操作结果
	 * @throws KnowledgeUpdateException
	 * @throws SQLException
	 */
	public boolean updateKnowledgeMergeIdAndGuid(byte mode)
		throws KnowledgeUpdateException, SQLException {
		KnowledgeUpdateBaseAction updateAction = 
			KnowledgeUpdateBaseActionProvider.getInstance().getKnowledgeUpdateBaseAction();
		boolean isConvertCharset = Config.KNOWLEDGE_DB_TYPE != 0 ? true : false;
		if (updateAction == null) {
			throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_10"));
		}
		
		// Only the charset flag is passed on.
		updateAction.updateVolumeMergeIdAndGuid(isConvertCharset);
		return true;
	}

	/**
	 * 私有空构造
	 */
	private UpdateVolume() {
		
	}

	/**
	 * 私有构造
	 * 
	 * @param isTransferBDO 是否需要转化BDO
	 */
	private UpdateVolume(boolean isTransferBDO) {
		this.isTransferBDO = isTransferBDO;
	}
	
	/**
	 * 根据allMetadatas，获取剔除NotUpdateMetadatas的更新库
	 * 
	 * @param allMetadatas		配置在工程中的metadata元数据
	 * @param notUpdateMetadatas 工程中不更新的metadatas
	 * @return 需要更新的metadata
	 */
	public AbstractMetadata[] getUpdateMetadata
		(AbstractMetadata[] allMetadatas, AbstractMetadata[] notUpdateMetadatas) {
		// Keeps allMetadatas in order, dropping null entries and any entry equal, by equals, to
		// some entry of notUpdateMetadatas. For all [A, null, B, C] and excluded [B] the result is
		// [A, C]. Duplicates in allMetadatas are kept, and a null array argument throws
		// NullPointerException.
		List upList = new ArrayList();
		for (int i = 0; i < allMetadatas.length; i++) {
			boolean flag = true;
			for (int j = 0; j < notUpdateMetadatas.length; j++) {
				// The inner loop has no break, and one match is enough to clear the flag.
				if (null != allMetadatas[i] && allMetadatas[i].equals(notUpdateMetadatas[j]))
					flag = false;
			}
			if (flag && null != allMetadatas[i])
				upList.add(allMetadatas[i]);
		}
		// The typed toArray makes the result an AbstractMetadata array, and an empty list gives a
		// zero-length array.
		return (AbstractMetadata[]) upList.toArray(new AbstractMetadata[0]);
	}
}
