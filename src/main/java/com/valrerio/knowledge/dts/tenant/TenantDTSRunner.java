package com.valrerio.knowledge.dts.tenant;

import com.valrerio.knowledge.dts.DTSRunner;
import com.valrerio.knowledge.dts.DTSRuntimeException;
import com.valrerio.knowledge.dts.IDTSMessageAppender;
import com.valrerio.knowledge.object.AbstractMetadata;

/**
 * 按租户导入导出执行类
 */
public abstract class TenantDTSRunner extends DTSRunner<TenantDTSAssigner> implements Runnable
{

	/**
	 * 状态级别
	 */
	protected static final int INT_PROGRESS_LEVEL_ALL = 0;

	/**
	 * 租户数组
	 * @param tenants 租户数组
	 * @param da DTSAssigner
	 * @throws DTSRuntimeException
	 */
	public TenantDTSRunner(AbstractMetadata[] tenants, TenantDTSAssigner da) throws DTSRuntimeException
	{
		super(tenants, da);
	}

	/**
	 * 调用执行方法
	 */
	@Override
	public void start()
	{
		// start() runs this runner on a new thread, whose run() is the subclass's import or
		// export.
		new Thread(this).start();
	}

	/**
	 * 增加系统错误消息<br>
	 * 这里默认按照0级增加错误消息<br>
	 * 
	 * @param msg 错误消息
	 */
	@Override
	protected void addSysError(String msg)
	{
		addError(msg, INT_PROGRESS_LEVEL_ALL);
	}

	/**
	 * 增加错误消息，同时加到完整的Log中
	 * 
	 * @param msg 错误消息
	 * @param gradation 显示级别
	 */
	protected void addError(String msg, int gradation)
	{
		addError(msg, gradation, true);
	}

	/**
	 * 增加到错误消息框中<br>
	 * 
	 * @param msg 错误消息
	 * @return 已处理的错误消息
	 */
	private String incErrorMessage(String msg)
	{
		// Errors are written to the full HTML log in bold red, followed by a line break.
		allMessageBuf.append("<span style='color:#FF0000;font-weight:bold;'>");
		allMessageBuf.append(msg);
		allMessageBuf.append("</span>");
		allMessageBuf.append(TenantDTSHelper.HTML_MESSAGE_NEWLINE);
		return msg;
	}

	/**
	 * 取得IDTSMessageAppender实例<br>
	 * 
	 * @param gradation 显示级别，当前未使用
	 * 
	 * @return 消息接收器
	 */
	private IDTSMessageAppender getAppender(int gradation)
	{
		// The gradation is ignored, and every level shares the single appender held by the
		// assigner's progress.
		TenantDTSProgress progress = this.getDTSAssigner().getProgress();
		return progress.getDtsCurrMessageAppender();
	}

	/**
	 * 增加到错误消息框中<br>
	 * 
	 * @param msg 错误消息
	 * @param gradation 显示级别
	 * @param needTransMsg 是否需加到完整的Log中
	 */
	protected void addError(String msg, int gradation, boolean needTransMsg)
	{
		// The message goes to the full log only when needTransMsg is set. It always goes to the
		// appender when one exists.
		if (needTransMsg)
		{
			incErrorMessage(msg);
		}

		IDTSMessageAppender app = getAppender(gradation);

		if (app != null)
		{
			app.appendErrorMessage(msg);
		}
	}

	/**
	 * 增加消息到消息框中<br>
	 * 
	 * @param msg 消息
	 * @param gradation 显示级别
	 */

	protected void addInfo(String msg, int gradation)
	{
		addInfo(msg, gradation, true);
	}

	/**
	 * 增加消息到消息框中<br>
	 * 
	 * @param msg 消息
	 * @param gradation 显示级别
	 * @param needTransMsg 是否需加到完整的Log中
	 */

	protected void addInfo(String msg, int gradation, boolean needTransMsg)
	{
		if (needTransMsg)
		{
			incMessage(msg);
		}

		IDTSMessageAppender app = getAppender(gradation);

		if (app != null)
		{
			app.appendCurrMessage(msg);
		}
	}

	/**
	 * 增加到普通消息框中
	 * 
	 * @param msg 消息
	 * @return 已处理的消息
	 */
	protected String incMessage( String msg)
	{
		allMessageBuf.append(msg);
		allMessageBuf.append(TenantDTSHelper.HTML_MESSAGE_NEWLINE);
		return msg;
	}

	/**
	 * 增加警告信息<br>
	 * 
	 * @param msg 警告信息
	 */
	protected void addWarning(String msg, int gradation)
	{
		addWarning(msg, gradation, true);
	}

	/**
	 * 增加警告信息<br>
	 * 
	 * @param msg 警告信息
	 */
	protected void addWarning(String msg, int gradation, boolean needTransMsg)
	{
		if (needTransMsg)
		{
			incWarningMessage(msg);
		}

		IDTSMessageAppender app = getAppender(gradation);

		if (app != null)
		{
			app.appendWarningMessage(msg);
		}
	}

	/**
	 * 增加到警告消息框中<br>
	 * 
	 * @param msg 警告消息
	 * @return 已处理的警告消息
	 */
	private String incWarningMessage( String msg)
	{
		// Warnings use a bold magenta style to tell them apart from red errors and unstyled info
		// messages.
		allMessageBuf.append("<span style='color:#FF00FF;font-weight:bold;'>");
		allMessageBuf.append(msg);
		allMessageBuf.append("</span>");
		allMessageBuf.append(TenantDTSHelper.HTML_MESSAGE_NEWLINE);
		return msg;
	}

}
