/*
 * Turns list metadata and output data into a downloadable .xls attachment. setMetaData must first
 * receive a ListMetaData, because writePage asserts that metadata is present before it does
 * anything else. writePage then builds an ExcelExporter from the border flag, the header and
 * content formats and the metadata, and passes it to the subclass's createExcelData for the bytes.
 * The file name is the metadata title, passed through the overridable getFileNameWithoutExtension,
 * plus ".xls". Subclasses adjust the shared header, content and border state through the protected
 * and final setters.
 */
package com.valrerio.creater.excel.web;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.excel.ExcelContentFormat;
import com.valrerio.creater.excel.ExcelExporter;
import com.valrerio.creater.metadata.IListMetaData;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.metadata.ISupportMetaData;
import com.valrerio.creater.metadata.ListMetaData;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.sys.FileContent;
import com.valrerio.creater.sys.IContent;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.NetUtil;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.web.ContentDisposition;
import com.valrerio.creater.web.WebFileContent;

/**
 * 导出Excel的Maker基类
 * 
 */
public abstract class BaseExportExcelPageMaker implements IPageMaker,
		ISupportMetaData {
	protected BaseExportExcelPageMaker() {
		// Falls back to the library's default header and content formats, so a subclass with a
		// no-argument constructor still gets non-null formats.
		this(ExcelContentFormat.DefaultHeader, ExcelContentFormat.DefaultContent);
	}

	protected BaseExportExcelPageMaker(ExcelContentFormat header,
			ExcelContentFormat content) {
		DataNewDebug.assertArgumentNull(header, "header", null);
		DataNewDebug.assertArgumentNull(content, "content", null);
		// Borders are on by default, so a subclass that wants none must switch them off after this
		// constructor has run.
		this.userBorder = true;
		this.header = header;
		this.content = content;
	}

	/**
	 * 表格头部信息
	 */
	private ExcelContentFormat header;
	/**
	 * 表格数据部分
	 */
	private ExcelContentFormat content;

	// 表格是否需要使用表格线
	private boolean userBorder;

	public boolean canUseMetaData(IPageStyle style) {
		// Only the List page style is accepted, and every other style returns false.
		if (style.getStyle() == PageStyle.List) {
			return true;
		}
		return false;
	}

	private IListMetaData metaData;

	public void setMetaData(IPageStyle style, IMetaData metaData) {

		// Metadata of any other type is ignored and the previous value is kept, so if nothing
		// valid is ever set, the assertion in writePage fails.
		if (metaData instanceof ListMetaData) {
			this.metaData = (ListMetaData) metaData;
		}
	}

	public IContent writePage(ISource source, IPageData pageData,
			OutputData outputData) {
		DataNewDebug.assertNotNull(metaData, "PageMaker缺少MetaData", this);
		ExcelExporter exporter = new ExcelExporter(userBorder, header, content,
				metaData);
		byte[] data = null;

		// Subclasses may return null, for example when the output type is not one they handle.
		data = createExcelData(exporter, outputData);

		// Replacing null with an empty array means the file content always receives a byte array,
		// which yields an empty download rather than a null payload.
		if (data == null) {
			data = new byte[0];
		}

		// Example: the title "Orders" gives "Orders.xls" here, and the template maker's override
		// gives "Orders模板.xls".
		String fileName = this.getFileNameWithoutExtension(metaData.getTitle())
				+ ".xls";
		// The content type is looked up from the finished file name, so it follows the ".xls"
		// extension added above.
		FileContent file = new FileContent(NetUtil.getContentType(fileName),
				fileName, data);
		WebFileContent webFileContent = new WebFileContent(file);
		// Marking the content as an attachment makes the response a file download instead of
		// inline content.
		webFileContent.setDisposition(ContentDisposition.Attachment);
		return webFileContent;
	}

	/**
	 * 创建Excel字节数据
	 * 
	 * @param exporter
	 *            Excel导出工具
	 * @param outputData
	 *            输出数据
	 * @return
	 */
	protected abstract byte[] createExcelData(ExcelExporter exporter,
			OutputData outputData);

	/**
	 * 获得不带扩展名称的文件名
	 * 
	 * @param fileName
	 * @return
	 */
	protected String getFileNameWithoutExtension(String fileName) {
		// By default the title is used unchanged as the base file name.
		return fileName;
	}

	/**
	 * 获得Meta信息
	 * 
	 * @return
	 */
	public IListMetaData getMetaData() {
		return this.metaData;
	}

	/**
	 * 返回表格是否需要表格线
	 * 
	 * @return
	 */
	public final boolean isUserBorder() {
		return this.userBorder;
	}

	/**
	 * 返回表格头部信息
	 * 
	 * @return
	 */
	public final ExcelContentFormat getHeader() {
		return this.header;
	}

	/**
	 * 返回表格数据部分
	 * 
	 * @return
	 */
	public final ExcelContentFormat getContent() {
		return this.content;
	}

	/**
	 * 设置表格头部
	 * 
	 * @param header
	 */
	protected final void setHeader(ExcelContentFormat header) {
		this.header = header;
	}

	/**
	 * 设置表格数据部分
	 * 
	 * @param content
	 */
	protected final void setContent(ExcelContentFormat content) {
		this.content = content;
	}

	/**
	 * 设置表格是否需要表格线
	 * @param userBorder
	 */
	public final void setUserBorder(boolean userBorder) {
		this.userBorder = userBorder;
	}
}
