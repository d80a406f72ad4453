/*
 * Tracks one volume import or export run. The constructor creates the VolumeDTSProgress and
 * derives a working folder and a data file from the root path and the identity supplied by
 * AbstractDTSAssigner, using VolumeDTSHelper. clean deletes both once the run is done and past its
 * life cycle. log2htmlContent renders the run's type, the names of its volumes and its log as a
 * standalone HTML page.
 */
package com.valrerio.knowledge.dts.volume;

import com.valrerio.knowledge.dts.AbstractDTSAssigner;
import com.valrerio.knowledge.dts.AbstractDTSProcessProperty;
import com.valrerio.toolkit.io.IOUtil;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class VolumeDTSAssigner extends
		AbstractDTSAssigner<VolumeDTSProgress> {
	private String volumeDtsDataFile;
	private String volumeDtsFolder;
	private VolumeDTSProgress progress;

	public VolumeDTSAssigner(String dtsRootPath, int dtsType,
			int liveTimeAfterDone) {
		super(dtsType, liveTimeAfterDone);

		// The paths use getIdentity() from the superclass and stay fixed after construction. For
		// example, root "/data/" and identity "abc" give the folder "/data/volumeDtsabc/" and the
		// file "/data/volumeDtsabc.dat".
		this.progress = new VolumeDTSProgress(dtsType);
		this.volumeDtsFolder = VolumeDTSHelper.getVolumeDTSRootPath(dtsRootPath,
				getIdentity());
		this.volumeDtsDataFile = VolumeDTSHelper.getVolumeDTSDataFile(
				dtsRootPath, getIdentity());
	}

	public String getExportDataFile() {
		return volumeDtsDataFile;
	}

	public String getExportFolder() {
		return volumeDtsFolder;
	}

	public boolean clean() {
		// Both checks come from the superclass. A false result leaves the files in place, so a
		// later call can try again.
		if ((isDone()) && (isOutOfLifeCycle())) {
			IOUtil.deleteFile(volumeDtsDataFile);
			IOUtil.deleteFolder(new File(volumeDtsFolder));
			return true;
		}
		return false;
	}

	public String log2htmlContent() {
		StringBuffer sb = new StringBuffer();

		sb.append("<html>");
		{
			sb.append("<head>");
			{
				// style.css and common.js are relative links, so they resolve against the location
				// the page is served from. The copy button at the bottom calls copyToClipboard and
				// $a, neither of which is defined inline on the page.
				sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\" title=\"style\">");
				sb.append("<title>HappyServer应用导入导出日志</title>");
				sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
				sb.append("<meta http-equiv=\"pragma\" content=\"no-cache\">");
				sb.append("<meta http-equiv=\"cache-control\" content=\"no-cache\">");
				sb.append("<meta http-equiv=\"expires\" content=\"0\">");
				sb.append("<style type=\"text/css\">");
				{
					sb.append("   <!--");
					sb.append(".hl{text-align:center;font-size:30px;}");
					sb.append(".font{font-size:12px;}");
					sb.append(".fonth{font-size:12px;font-weight:bold;}");
					sb.append("  -->");
				}
				sb.append("</style>");
				sb.append("<script type=\"text/javascript\" src=\"common.js\"></script>");
			}
			sb.append("</head>");
			sb.append("<body>");
			{
				sb.append("<h1 class=\"hl\">HappyServer应用导入导出日志</h1>");
				sb.append("<span class=\"fonth\">操作类型：</span><span class=\"font\">");
				sb.append(AbstractDTSProcessProperty.getDTSType(this
						.getProgress().getDTSType()));
				sb.append("</span>");
				if (this.getProgress() != null) {
					sb.append("<br>");
					sb.append("<span class=\"fonth\">应用列表：</span><span class=\"font\">");
					{
						VolumeDTSVolumeProgress volumeProgress = null;
						// Volume names are separated by two non-breaking spaces, and null volume
						// entries are skipped.
						for (int i = 0; i < this.getProgress().getVolumeCount(); i++) {
							volumeProgress = this.getProgress()
									.getVolumeProgress(i);
							if (volumeProgress != null) {
								sb.append(volumeProgress.getVolumeName());
								sb.append("&nbsp;&nbsp;");
							}
						}
					}
					sb.append("</span>");
					sb.append("<br>");
					sb.append("<span class=\"fonth\">过程日志：</span>");
					{
						sb.append("<hr>");
						sb.append("<table class=\"font\">");
						{
							sb.append("     <tr>");
							{
								sb.append("\t    <td>");
								sb.append("<div id='divLog'>");
								// The log text is inserted as markup, so HTML line breaks in it
								// render as breaks. The div id divLog is what the copy button
								// reads. A blank log shows placeholder text instead.
								String s = getLog();
								sb.append((StringUtils.isBlank(s)) ? "尚无日志"
										: s);
								sb.append("</div>");
								sb.append("\t\t</td>");
							}
							sb.append("\t </tr>");
						}
						sb.append(" </table>");
					}
				} else {
					sb.append("<span style=\"color:#FF0000;font-weight:bold;\">遇到异常：VolumeDTSVolumeProgress object is null</span>");
				}
				sb.append(" <hr>");
				sb.append(" <input type=\"button\" class=\"buttonshui\" onClick=\"javascript:if(copyToClipboard($a('divLog').innerText)){alert('复制成功！');};\" value=\"复制到剪切板\" style=\"font\">");
				sb.append(" <input type=\"button\" class=\"buttonshui\" onClick=\"javascript:window.close();\" value=\"关闭本页\" style=\"font\">");
			}
			sb.append("</body>");
		}
		sb.append("</html>");

		return sb.toString();
	}

	public VolumeDTSProgress getProgress() {
		return progress;
	}
}
