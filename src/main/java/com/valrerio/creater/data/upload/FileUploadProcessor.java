package com.valrerio.creater.data.upload;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.PathUtil;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.IFieldValueAccessor;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.data.UploadInfo;
import com.valrerio.creater.metadata.IFieldInfoIndexer;
import com.valrerio.creater.metadata.IFieldUpload;
import com.valrerio.creater.sys.StringUtil;
import com.valrerio.creater.sys.WebUtil;
import com.google.common.base.Strings;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

/** 上传文件处理器实现

*/
public class FileUploadProcessor extends BaseUploadProcessor  {

	/** 构造函数

	 @param virtualPath
	 虚路径
	 @param uploadPath
	 真实路径
	 */
	public FileUploadProcessor(String virtualPath, String uploadPath) {
		DataNewDebug.assertArgumentNullOrEmpty(virtualPath, "virtualPath",
				null);
		DataNewDebug.assertArgumentNullOrEmpty(uploadPath, "uploadPath", null);
		// Makes sure the upload directory exists before any copy into it; the return value of
		// mkdirs is not checked, so a failed create only shows up later when a copy fails.
		File file = new File(uploadPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Adds a trailing slash so that insertAttachment can append the bare file name directly,
		// e.g. "/upload" and "a.png" give "/upload/a.png".
		this.virtualPath = (virtualPath.endsWith("/")) ? virtualPath
				: (virtualPath + "/");
		this.uploadPath = uploadPath;
	}
	public FileUploadProcessor(FileUploadProcessorConfig config){
		this(config.createVirtualPath(), config.createUploadPath());
	}
	/** 数据库中存储的虚路径，通常为web路径

	 */
	private final String virtualPath;

	/** 物理路径，通常为WEB目录之类的

	 */
	private final String uploadPath;

	/** 创建值，将用户界面和数据库中获得的上传信息转换为内部表现形式，因为通常用户界面和数据库中均
	 * 只含上传摘要信息，所以用户界面上传信息与通常意义上的UploadInfo没有关系，因此需要从数据库
	 * 和用户界面中都获取上传信息后综合成一个本地的UploadInfo

	 @param fileField
	 上传字段信息
	 @param dataReader
	 数据来源

	 @return 创建的值
	 */
	@Override
	public UploadInfo createValue(IFieldUpload fileField,
			IFieldValueProvider dataReader)
	{
		DataNewDebug.assertArgumentNull(fileField, "upload", this);
		DataNewDebug.assertArgumentNull(dataReader, "provider", this);
		// A null file name value would throw here, before the empty check; an empty file name
		// means there is no upload, so the method returns null.
		String fileName = dataReader.getValue(fileField.getFileNameField())
				.toString();
		if (Strings.isNullOrEmpty(fileName))
			return null;
		UploadInfo uload = new UploadInfo();
		uload.setFileName(fileName);
		uload.setContentType(ObjectUtil.value(dataReader.getValue(fileField.getMimeTypeField()),
				String.class));
		uload.setServerPath(ObjectUtil.value(dataReader.getValue(fileField.getServerPathField()),
				String.class));
		uload.setFileSize(ObjectUtil.value(dataReader.getValue(fileField.getSizeField()),
				int.class));
		String webpath = ObjectUtil.value(dataReader.getValue(fileField.getContentField()),String.class);

		// Only a non-empty stored web path is resolved to a usable URL; a null or empty path is
		// stored as it is.
		if (!Strings.isNullOrEmpty(webpath)){
			webpath = WebUtil.resolveUrl(webpath);
		}
		uload.setWebPath(webpath);

		return uload;
	}

	/** 在用户界面中显示，返回HTML格式

	 @param fileField
	 上传字段信息
	 @param dataReader
	 数据来源
	 @return HTML格式的显示信息
	 */
	@Override
	public String display(IFieldUpload fileField,
			IFieldValueProvider dataReader) {
		DataNewDebug.assertArgumentNull(fileField, "upload", this);
		DataNewDebug.assertArgumentNull(dataReader, "provider", this);
		// The value is escaped for use in an HTML attribute before the URL is resolved, so the
		// returned string can go straight into markup.
		return WebUtil.resolveUrl(StringUtil.escapeHtmlAttribute(dataReader
				.getValue(fileField.getContentField()).toString()));
	}

	/** 获取列表模式下的字段名字集

	 @param db
	 数据库上下文
	 @param fileUpload
	 字段信息
	 @param indexer
	 字段索引
	 @return 字段名字集
	 */
	@Override
	public Iterable<String> getListSelectFields(DbContext db,
			IFieldUpload fileUpload, IFieldInfoIndexer indexer)
	{
		return getListSelectFields(db, fileUpload, indexer, true, true, true,
				true);
	}

	/** 插入附件，将附件内容写入数据库，根据需要更新操作者的数据源内容

	 @param dbds
	 数据源
	 @param fileUpload
	 字段信息
	 @param dataWriter
	 数据写入器
	 @param fileName
	 文件名
	 @return 附件编号
	 */
	@Override
	protected Object insertAttachment(IDbDataSource dbds,
			IFieldUpload fileUpload, IFieldValueAccessor dataWriter,
			String fileName)
	{

		// Only the last part of the file name is kept, so any directories in the incoming path are
		// dropped and the file always lands in uploadPath. Two uploads with the same name
		// overwrite each other.
		String f = new File(fileName).getName();
		String target = PathUtil.combine(uploadPath,f);
		// The physical path and the web path are both written before the copy; a failed copy
		// throws, so the row is not written with them.
		dataWriter.setValue(fileUpload.getServerPathField(),
				target);
		dataWriter.setValue(fileUpload.getContentField(),
						virtualPath+f);
		copyFile(fileName,target);
		// There is no separate attachment id; the stored paths identify the file.
		return null;
	}

	/** 更新附件，将附件内容写入数据库，根据需要更新操作者的数据源内容

	 @param dbds
	 数据源
	 @param fileUpload
	 字段信息
	 @param dataWriter
	 数据写入器
	 @param target
	 旧文件路径
	 @param source
	 新文件路径
	 @return 新的（如果返回NULL，表示旧ID有效）ID
	 */
	@Override
	protected Object updateAttachment(IDbDataSource dbds,
			IFieldUpload fileUpload, IFieldValueAccessor dataWriter,
			String target, String source) {
		// The new file overwrites the old path in place, so the stored paths stay valid and null
		// is returned.
		copyFile(source,target);
		return null;
	}

	/** 删除附件，将附件从数据库中删除，根据需要更新操作者的数据源内容

	 @param dbds
	 数据源
	 @param fileUpload
	 字段信息
	 @param dataWriter
	 数据写入器
	 @param ID
	 附件路径
	 @return 返回删除后的新ID，如果执行过程中没有产生新ID，则返回NULL
	 */
	@Override
	protected Object deleteAttachment(IDbDataSource dbds,
			IFieldUpload fileUpload, IFieldValueAccessor dataWriter,
			String ID)
	{
		// Here ID is a physical file path, and the result of the delete is ignored.
		new File(ID).delete();
		return null;
	}

	/**
	 * This is a move: the source is deleted only after a successful copy. If the copy throws
	 * IOException, it is rethrown as an unchecked exception, so the caller sees the failure and the
	 * source file is kept.
	 */
	private static void copyFile(String source, String target){
		try {
			File src = new File(source);
			Files.copy(src,new File(target));
			src.delete();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
