/*
 * Assigner for one tenant import or export run. It owns a TenantDTSProgress created with the run's
 * DTS type and derives a per-run temporary folder and data file from the root path and the
 * identity. It renders the progress and log as a standalone HTML page, and deletes both files once
 * the run is done and past its retention time. The paths are fixed at construction, so clean()
 * removes exactly the locations that getExportDataFile and getExportFolder report.
 */
package com.valrerio.knowledge.dts.tenant;

import com.valrerio.knowledge.dts.AbstractDTSAssigner;
import com.valrerio.knowledge.dts.AbstractDTSProcessProperty;
import com.valrerio.toolkit.io.IOUtil;

import java.io.File;

import org.apache.commons.lang.StringUtils;

/**
 * 按租户导入导出的分配器
 */
public class TenantDTSAssigner extends AbstractDTSAssigner<TenantDTSProgress>
{
	/**
	 * 按租户导入导出数据文件路径
	 */
	private String tenantDtsDataFile;

	/**
	 * 按租户导入导出临时文件目录
	 */
	private String tenantDtsFolder;
	/**
	 * 按租户导入导出过程，其中ＤＴＳ 类型用以区别导入、导出
	 */
	private TenantDTSProgress progress;

	/**
	 * 预定义数据
	 * @param dtsRootPath 字符串 路径
	 * @param dtsType int DTS类型
	 * @param liveTimeAfterDone int 过程结束后保留时长
	 */
	public TenantDTSAssigner(String dtsRootPath,
							int dtsType,
							int liveTimeAfterDone)
	{
		super(dtsType, liveTimeAfterDone);
		this.progress = new TenantDTSProgress(dtsType);
		// The root path is used as the prefix with no separator added, so it should end in one.
		// For root "/data/" and identity "abc", the folder is "/data/tenantDtsabc/" and the data
		// file is "/data/tenantDtsabc.dat".
		this.tenantDtsFolder = TenantDTSHelper.getTenantDTSRootPath(dtsRootPath,
				this.getIdentity()); //e:/data/tenantDts001/
		this.tenantDtsDataFile = TenantDTSHelper.getTenantDTSDataFile(dtsRootPath,
				this.getIdentity());  //e:/data/tenantDts001.dat 
	}

	/**
	 * 取得数据处理文件的路径
	 */
	@Override
	public String getExportDataFile()
	{
		return tenantDtsDataFile;
	}

	/**
	 * 取得临时文件存放的目录名
	 * 
	 * @return 路径
	 */
	public String getExportFolder()
	{
		return tenantDtsFolder;
	}

	@Override
	public String log2htmlContent()
	{
		StringBuffer sb = new StringBuffer();

		// 输出标志 将该字符串保存为HTML可打开
		sb.append("<html>");
		sb.append("<head>");
		sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" title=\"style\">");
		sb.append("<title>HappyServer租户导入导出日志</title>");

		sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
		sb.append("<meta http-equiv=\"pragma\" content=\"no-cache\">");
		sb.append("<meta http-equiv=\"cache-control\" content=\"no-cache\">");
		sb.append("<meta http-equiv=\"expires\" content=\"0\">");

		sb.append("<style type=\"text/css\">");
		sb.append("   <!--");
		sb.append(".hl{text-align:center;font-size:30px;}");
		sb.append(".font{font-size:12px;}");
		sb.append(".fonth{font-size:12px;font-weight:bold;}");
		sb.append("  -->");
		sb.append("</style>");
		sb.append("<script type=\"text/javascript\" src=\"common.js\"></script>");

		sb.append("</head>");
		sb.append("<body>");
		sb.append("<h1 class=\"hl\">HappyServer租户导入导出日志</h1>");

		// 租户导入导出……
		sb.append("<span class=\"fonth\">操作类型：</span>");
		sb.append("<span class=\"font\">");
		sb.append(AbstractDTSProcessProperty.getDTSType(this.getProgress().getDTSType()));
		sb.append("</span>");

		// 存在资源存放信息、租户信息
		if (this.getProgress() != null)
		{
			// 显示资源列表……
			if (this.getProgress().getTenantResouces() != null)
			{
				// Each non-null resource code is shown as its label followed by two non-breaking
				// spaces; null entries are skipped.
				sb.append(TenantDTSHelper.HTML_MESSAGE_NEWLINE);
				sb.append("<span class=\"fonth\">资源列表：</span>");
				sb.append("<span class=\"font\">");
				for (int i = 0; i < this.getProgress().getTenantResouces().length; i++)
				{
					String item = this.getProgress().getTenantResouces()[i];
					if (item != null)
					{
						sb.append(getResoucesName(item));
						sb.append("&nbsp;&nbsp;");
					}
				}
				sb.append("</span>");
				sb.append(TenantDTSHelper.HTML_MESSAGE_NEWLINE);
			}

			// 过程……
			sb.append("<span class=\"fonth\">过程日志：</span>");
			sb.append("<hr>");
			sb.append("<table class=\"font\">");
			sb.append("     <tr>");
			sb.append("	    <td>");

			// The log goes into a div with id divLog because the copy button at the end reads that
			// element's text, so renaming one requires renaming the other.
			sb.append("<div id='divLog'>");

			String msgTemplate = this.getLog();

			// A null or whitespace-only log is replaced by a placeholder so the div is never
			// empty.
			if (StringUtils.isBlank(msgTemplate))
			{
				msgTemplate = "尚无日志";
			}

			sb.append(msgTemplate);
			sb.append("</div>");
			sb.append("		</td>");
			sb.append("	 </tr>");
			sb.append(" </table>");
		} else
		{
			sb.append("<span style=\"color:#FF0000;font-weight:bold;\">遇到异常：VolumeDTSVolumeProgress object is null</span>");
		}
		sb.append(" <hr>");

		// 复制到剪切板
		sb.append(" <input type=\"button\" class=\"buttonshui\" onClick=\"javascript:if(copyToClipboard($a('divLog').innerText)){alert('复制成功！');};\" value=\"复制到剪切板\" style=\"font\">");

		// 关闭窗口
		sb.append(" <input type=\"button\" class=\"buttonshui\" onClick=\"javascript:window.close();\" value=\"关闭本页\" style=\"font\">");
		sb.append("</body>");
		sb.append("</html>");

		return sb.toString();
	}

	@Override
	public boolean clean()
	{
		// 完成，且已经超过保存时间
		if (!(isDone() && isOutOfLifeCycle()))
		{
			// Returns false and deletes nothing unless the run is both done and out of its life
			// cycle, so a finished run keeps its files until the retention time has passed.
			return false;
		}

		IOUtil.deleteFile(tenantDtsDataFile);
		IOUtil.deleteFolder(new File(this.tenantDtsFolder));

		return true;
	}

	@Override
	public TenantDTSProgress getProgress()
	{
		return this.progress;
	}

	/**
	 * 获取资源名称
	 * @param s 字符串 资源名称code
	 * @return 字符串
	 */
	public String getResoucesName(String s)
	{
		// Codes 1, 2, 3, 5, 6 and 7 have their own labels; any other value, including "4" or null,
		// falls through to the resource management label.
		if ("1".equals(s))
		{
			return "环境配置信息";
		} else if ("5".equals(s))
		{
			return "菜单管理信息";
		} else if ("6".equals(s))
		{
			return "任务管理信息";
		} else if ("2".equals(s))
		{
			return "用户管理信息";
		} else if ("3".equals(s))
		{
			return "权限管理信息";
		} else if ("7".equals(s))
		{
			return "钉钉管理信息";
		} else
		{
			return "资源管理信息";
		}
	}
}
