/*
 * Routes an insert, update or delete of a row's upload field to one of three abstract attachment
 * hooks. It picks the hook by comparing the row's original and current server path values.
 * Subclasses supply the storage through the hooks, createValue, display and the public
 * getListSelectFields. The protected getListSelectFields overload collects escaped select columns
 * for whichever upload parts the caller flags, and skips any part the indexer does not know.
 * formatSize is static, so other processors can reuse it to render byte counts as parenthesized k
 * or M text.
 */
package com.valrerio.creater.data.upload;

import com.valrerio.core.data.DbNull;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.IFieldValueAccessor;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.data.IUploadProcessor;
import com.valrerio.creater.data.UpdateKind;
import com.valrerio.creater.data.UploadInfo;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.IFieldInfoIndexer;
import com.valrerio.creater.metadata.IFieldUpload;
import com.google.common.base.Objects;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传文件处理程序基类
 */
public abstract class BaseUploadProcessor implements IUploadProcessor {

    /**
     * Byte thresholds for formatSize: values below KSIZE are shown in k with two decimals, values
     * below MSIZE in k with one decimal, and larger values in M.
     */
    private static final int KSIZE = 1024;
    private static final int MSIZE = 1024 * 1024;

    protected BaseUploadProcessor() {
    }

    /**
     * 此类默认实现{@code kind}对应的处理方法
     *
     * @see IUploadProcessor#process(IDbDataSource, IFieldUpload, IFieldValueAccessor, UpdateKind)
     */
    public Object process(IDbDataSource source, IFieldUpload upload, IFieldValueAccessor row, UpdateKind kind) {
        String filePath;

        // Only the server path field decides Insert and Update. The content field is read only on
        // Delete, where a DbNull value skips the hook.
        switch (kind) {
            case Insert:
                filePath = row.getValue(upload.getServerPathField()).toString();
                // An insert with a null or empty server path runs no hook and returns null.
                if (Strings.isNullOrEmpty(filePath)) {
                    return null;
                }

                return insertAttachment(source, upload, row, filePath);
            case Update:
                String originPath = row.getOriginValue(upload.getServerPathField()).toString();

                filePath = row.getValue(upload.getServerPathField()).toString();

                // Objects.equal also treats two nulls as equal. Equal paths, for example both
                // "a/x.pdf", mean the file was not replaced, so nothing is touched and null is
                // returned.
                if (Objects.equal(originPath, filePath)) {
                    return null;
                }

                // At this point the paths differ, so an empty original path means a file now
                // exists where none did, and it is handled as an insert.
                if (Strings.isNullOrEmpty(originPath)) { // 新值不为空
                    return insertAttachment(source, upload, row, filePath);
                }

                // A cleared path deletes the attachment, passing the original path, because the
                // current one is empty.
                if (Strings.isNullOrEmpty(filePath)) { // 新值为空
                    Object attachment = deleteAttachment(source, upload, row, originPath);

                    // 数据库相关信息设置为 DbNull
                    row.setValue(upload.getFileNameField(), DbNull.value);

                    return attachment;
                }

                // 更新
                return updateAttachment(source, upload, row, originPath, filePath);
            case Delete:
                // A DbNull content field skips the delete hook and returns null.
                if (row.getValue(upload.getContentField()) == DbNull.value) {
                    return null;
                }
                return deleteAttachment(source, upload, row, row.getValue(upload.getServerPathField()).toString());
        }

        // Reached for any kind that matches none of the cases above.
        return null;
    }

    /**
     * 添加文件附件
     *
     * @return 文件附件对象
     */
    protected abstract Object insertAttachment(IDbDataSource source, IFieldUpload upload, IFieldValueAccessor row,
                                               String filePath);

    /**
     * 更新文件附件
     *
     * @return 文件附件对象
     */
    protected abstract Object updateAttachment(IDbDataSource source, IFieldUpload upload, IFieldValueAccessor row,
                                               String originValue, String filePath);

    /**
     * 删除文件附件
     *
     * @return 文件附件对象
     */
    protected abstract Object deleteAttachment(IDbDataSource source, IFieldUpload upload, IFieldValueAccessor row,
                                               String filePath);

    /**
     * 为一个单独的文件列获取上传文件对象
     *
     * @param row 数据行对象
     * @return 上传文件信息对象
     */
    public abstract UploadInfo createValue(IFieldUpload upload, IFieldValueProvider row);

    /**
     * 对单个上传文件对象生成HTML片段
     *
     * @param row 数据行对象
     * @return HTML代码段
     */
    public abstract String display(IFieldUpload upload, IFieldValueProvider row);

    /**
     * 获取列表查找时需要选择的附加列
     *
     * @param context 数据库上下文对象
     * @param upload  文件字段对象
     * @param indexer 当前字段索引器
     * @return 需要选择的附加列
     */
    public abstract Iterable<String> getListSelectFields(DbContext context, IFieldUpload upload,
                                                         IFieldInfoIndexer indexer);

    /**
     * 为指定的<c>IFieldInfoIndexer</c>获取需要选择的字段列
     *
     * @param context 数据库上下文对象
     * @param upload  文件字段对象
     * @param indexer 当前字段索引器
     * @return 需要选择的附加列
     */
    protected Iterable<String> getListSelectFields(DbContext context, IFieldUpload upload, IFieldInfoIndexer indexer,
                                                   boolean showSize, boolean showContent, boolean showMimeType, boolean showServerPath) {
        // Only upload and indexer are checked. context is dereferenced only when a flagged field
        // exists in the indexer.
        DataNewDebug.assertArgumentNull(upload, "upload", this);
        DataNewDebug.assertArgumentNull(indexer, "indexer", this);

        String selectField;
        // Columns are appended in a fixed order: size, content, MIME type, then server path. Each
        // is added only when its flag is set and the indexer knows the field.
        List<String> list = new ArrayList<>();

        if (showSize) {
            selectField = getUploadItemField(context, indexer, upload.getSizeField());
            if (selectField != null) {
                list.add(selectField);
            }
        }

        if (showContent) {
            selectField = getUploadItemField(context, indexer, upload.getContentField());
            if (selectField != null) {
                list.add(selectField);
            }
        }

        if (showMimeType) {
            selectField = getUploadItemField(context, indexer, upload.getMimeTypeField());
            if (selectField != null) {
                list.add(selectField);
            }
        }

        if (showServerPath) {
            selectField = getUploadItemField(context, indexer, upload.getServerPathField());
            if (selectField != null) {
                list.add(selectField);
            }
        }

        return list;
    }

    /**
     * Looks up the upload's nick name in the indexer, and an unknown nick name yields null so the
     * caller skips it. The result is the escaped real field name, a space, then the escaped nick
     * name, so the column is selected under its nick name as an alias.
     */
    private static String getUploadItemField(DbContext context, IFieldInfoIndexer indexer, String nickName) {
        IFieldInfo field = indexer.getItem(nickName);
        if (field == null) {
            return null;
        }

        return String.format("%s %s", context.escapeName(field.getFieldName()), context.escapeName(field.getNickName
                ()));
    }

    /**
     * 格式化文件大小表示字符串.
     *
     * @param fileSize 整数型的大小值
     * @return 示例："(50.3 k)"或"(12.5 M)"，如果文件大小不大于0，则返回""
     */
    public static String formatSize(int fileSize) {
        // Zero or negative sizes give an empty string, so callers can append the result without
        // checking.
        if (fileSize <= 0) {
            return "";
        } else if (fileSize < KSIZE) {
            // Example: 512 bytes gives 512 / 1024.0 = 0.5, formatted as "(0.50 k)".
            return String.format("(%.2f k)", fileSize / (KSIZE * 1.0));
        } else if (fileSize < MSIZE) {
            // Example: 51507 bytes gives about 50.299, formatted as "(50.3 k)".
            return String.format("(%.1f k)", fileSize / (KSIZE * 1.0));
        }
        // Example: 13107200 bytes is 12.5 × 1048576, formatted as "(12.5 M)".
        return String.format("(%.1f M)", fileSize / (MSIZE * 1.0));
    }
}
