/*
 * Stores uploaded files as rows of the attachment table through AttachmentResolver and builds
 * download links to them. Each write hook first reads the server-side file fully into memory,
 * where the hook has a file. It then stages an insert, update or delete on a new resolver without
 * committing and removes the temporary file. Finally it returns the resolver carrying the staged
 * change. The row's content field holds the attachment id: insertAttachment writes it, and the
 * other hooks and both link builders read it back. The three settings only shape the download
 * link's query string.
 */
package com.valrerio.creater.data.upload;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.AdapterCommand;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.IFieldValueAccessor;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.data.UploadInfo;
import com.valrerio.creater.metadata.IFieldInfoIndexer;
import com.valrerio.creater.metadata.IFieldUpload;
import com.valrerio.creater.sys.WebUtil;
import com.google.common.base.Strings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.EnumSet;

/**
 * 使用数据库作为附件存储介质
 */
public final class DbUploadProcessor extends BaseUploadProcessor {

    /**
     * Drives the link's NoFileName parameter in inverted form: true sends NoFileName=false.
     */
    private boolean outputFileName;
    /**
     * Sent as the link's Cache parameter.
     */
    private boolean cacheFile;
    /**
     * Database context name sent as the Context parameter; null is sent as an empty value.
     */
    private String context;

    /**
     * Positional arguments: 1 is the attachment id from the content field, 2 the cache flag, 3 the
     * negated outputFileName flag, 4 the context name. For id 42, cacheFile true, outputFileName
     * true and no context, it yields
     * ~/source/list/!download?NoFileName=false&Cache=true&Id=42&Context= before
     * WebUtil.resolveUrl.
     */
    private static final String DOWNLOAD_URL =
            "~/source/list/!download?NoFileName=%3$s&Cache=%2$s&Id=%1$s&Context=%4$s";

    /**
     * 初始化一个新的{@code DbUploadProcessor}的实例
     * <p>等同于{@code DbUploadProcessor(true,true)}</p>
     */
    public DbUploadProcessor() {
        // Leaves context null, so links carry an empty Context parameter.
        this(true, true);
    }

    /**
     * 初始化一个新的{@code DbUploadProcessor}的实例
     *
     * @param outputFileName 是否向浏览器输出文件的原始名称，如果为{@code false}则文件没有扩展名
     * @param cacheFile      是否缓存文件
     */
    public DbUploadProcessor(boolean outputFileName, boolean cacheFile) {
        this.outputFileName = outputFileName;
        this.cacheFile = cacheFile;
    }

    /**
     * 使用给定的{@link DbUploadProcessorConfig}配置对象，初始化一个新的{@code DbUploadProcessor}的实例
     *
     * @param config DbUploadProcessor 配置对象
     */
    DbUploadProcessor(DbUploadProcessorConfig config) {
        // Copies the three settings once at construction.
        outputFileName = config.isOutputFileName();
        cacheFile = config.isCacheFile();
        context = config.getContext();
    }

    /**
     * 是否向浏览器输出文件的原始名称，如果为{@code false}则文件没有扩展名
     */
    public final boolean isOutputFileName() {
        return outputFileName;
    }

    public final void setOutputFileName(boolean value) {
        outputFileName = value;
    }

    /**
     * 是否缓存文件
     */
    public final boolean isCacheFile() {
        return cacheFile;
    }

    public final void setCacheFile(boolean value) {
        cacheFile = value;
    }

    public final String getContext() {
        return context;
    }

    public final void setContext(String value) {
        context = value;
    }

    /**
     * Removes the temporary upload after its bytes are staged. Any exception is swallowed and
     * delete's boolean result is ignored, so a leftover file never fails the save.
     */
    private static void deleteTempFile(String fileName) {
        try {
            File f = new File(fileName);
            f.delete();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected Object insertAttachment(IDbDataSource source, IFieldUpload upload, IFieldValueAccessor row,
                                      String filePath) {
        AttachmentResolver attachment = new AttachmentResolver(source);
        // The command is set here because insert is called with commitDb false and then sets no
        // command itself.
        attachment.setCommands(EnumSet.of(AdapterCommand.Insert));

        File f = new File(filePath);
        try {
            RandomAccessFile raf = new RandomAccessFile(f, "r");
            // The buffer is sized from the file length cast to int and filled by readFully, so the
            // whole file is held in memory.
            byte[] buffer = new byte[(int) raf.length()];
            raf.readFully(buffer);
            raf.close();

            // The new attachment id returned by insert replaces the content field value. Later
            // updates, deletes and download links use that value as the key.
            row.setValue(upload.getContentField(),
                    attachment.insert(row.getValue(upload.getFileNameField()).toString(), filePath,
                            row.getValue(upload.getMimeTypeField()).toString(), buffer, false));

            // The file is removed only after the row is staged; a read failure throws first and
            // the file stays.
            deleteTempFile(filePath);
        } catch (FileNotFoundException e) {
            throw new DataNewException("FileNotFoundException", e);
        } catch (IOException e) {
            throw new DataNewException("IOException", e);
        }

        // Nothing is in the database yet: the returned resolver holds the staged row and the
        // Insert command.
        return attachment;
    }

    @Override
    protected Object updateAttachment(IDbDataSource source, IFieldUpload upload, IFieldValueAccessor row,
                                      String originValue, String filePath) {
        File f = new File(filePath);
        try {
            RandomAccessFile raf = new RandomAccessFile(f, "r");
            byte[] buffer = new byte[(int) raf.length()];
            raf.readFully(buffer);
            raf.close();

            AttachmentResolver attachment = new AttachmentResolver(source);
            attachment.setCommands(EnumSet.of(AdapterCommand.Update));

            // The attachment id is read from the content field as an Integer. If no row has that
            // id, update does nothing, yet the temporary file is still deleted.
            attachment.update(ObjectUtil.value(row.getValue(upload.getContentField()), Integer.class),
                    row.getValue(upload.getFileNameField()).toString(),
                    filePath,
                    row.getValue(upload.getMimeTypeField()).toString(), buffer, false);

            deleteTempFile(filePath);

            return attachment;
        } catch (FileNotFoundException e) {
            throw new DataNewException("FileNotFoundException", e);
        } catch (IOException e) {
            throw new DataNewException("IOException", e);
        }
    }

    @Override
    protected Object deleteAttachment(IDbDataSource source, IFieldUpload upload, IFieldValueAccessor row,
                                      String filePath) {
        AttachmentResolver attachment = new AttachmentResolver(source);
        attachment.setCommands(EnumSet.of(AdapterCommand.Delete));

        // Deletion is keyed only by the attachment id in the content field. A missing row makes
        // delete return without change.
        attachment.delete(ObjectUtil.value(row.getValue(upload.getContentField()), Integer.class), false);

        return attachment;
    }

    @Override
    public String display(IFieldUpload upload, IFieldValueProvider row) {
        DataNewDebug.assertArgumentNull(upload, "upload", this);
        DataNewDebug.assertArgumentNull(row, "row", this);

        // Returns only the resolved download link, not an HTML fragment.
        String webPath = String.format(DOWNLOAD_URL, row.getValue(upload.getContentField()), cacheFile,
                !outputFileName, Strings.nullToEmpty(context));
        webPath = WebUtil.resolveUrl(webPath);

        return webPath;
    }

    @Override
    public UploadInfo createValue(IFieldUpload upload, IFieldValueProvider row) {
        DataNewDebug.assertArgumentNull(upload, "upload", this);
        DataNewDebug.assertArgumentNull(row, "row", this);

        // A null or empty file name means the row has no file, and no UploadInfo is built.
        String fileName = ObjectUtil.value(row.getValue(upload.getFileNameField()), String.class);
        if (Strings.isNullOrEmpty(fileName)) {
            return null;
        }

        String webPath = String.format(DOWNLOAD_URL, row.getValue(upload.getContentField()), cacheFile,
                !outputFileName, Strings.nullToEmpty(context));
        webPath = WebUtil.resolveUrl(webPath);

        UploadInfo info = new UploadInfo();
        info.setFileName(fileName);
        info.setContentType(ObjectUtil.value(row.getValue(upload.getMimeTypeField()), String.class));
        info.setServerPath(ObjectUtil.value(row.getValue(upload.getServerPathField()), String.class));
        info.setFileSize(ObjectUtil.value(row.getValue(upload.getSizeField()), Integer.class));
        info.setWebPath(webPath);

        return info;
    }

    @Override
    public Iterable<String> getListSelectFields(DbContext context, IFieldUpload upload, IFieldInfoIndexer indexer) {
        // Requests the size, content and MIME type columns; the server path is left out of list
        // queries.
        return getListSelectFields(context, upload, indexer, true, true, true, false);
    }
}
