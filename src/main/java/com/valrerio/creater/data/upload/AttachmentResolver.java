package com.valrerio.creater.data.upload;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.AdapterCommand;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.metadata.MetaDataUtil;

import java.util.EnumSet;

/**
 * 附件数据库访问类
 */
public class AttachmentResolver extends TableResolver {

    /**
     * Column names used in this class (Id, OriginalName, ServerPath, ContentType, Size, Content)
     * must match the scheme loaded from Attachment.xml.
     */
    public AttachmentResolver(IDbDataSource source) {
        super(MetaDataUtil.createTableScheme("resource:///Attachment.xml"), source);
    }

    /**
     * 添加文件
     * <p>{@code commitDb} 为 {@code false} 表示暂不提交数据库</p>
     *
     * @param originalName 文件原名称
     * @param serverPath   文件在服务器中的物理路径
     * @param contentType  文件所属的MIME类型
     * @param buffer       文件内容
     * @param commitDb     {@code true} - 立即提交数据库 Else - 不立即提交数据
     * @return 新文件编号
     * @apiNote 此处的Id是只数据库中{@code Attachment}中的主键编号
     */
    public int insert(String originalName, String serverPath, String contentType, byte[] buffer, boolean commitDb) {
        DataRow row = newRow();
        row.beginEdit();

        // The id comes from the context's unique-id generator for this table, not from the insert.
        // It is therefore known before any commit and is returned even when commitDb is false.
        int id = ObjectUtil.value(getContext().getUniId(getTableName()), Integer.class);
        row.setItem("Id", id);
        row.setItem("OriginalName", originalName);
        row.setItem("ServerPath", serverPath);
        row.setItem("ContentType", contentType);
        // A null buffer stores Size 0 and a null Content.
        row.setItem("Size", (buffer == null) ? 0 : buffer.length);
        row.setItem("Content", buffer);

        row.endEdit();

        // When commitDb is false the row stays pending in this resolver. The caller must set the
        // commands and call updateDatabase later.
        if (commitDb) {
            setCommands(EnumSet.of(AdapterCommand.Insert));
            updateDatabase();
        }

        return id;
    }

    /**
     * 删除文件
     * <p>{@code commitDb} 为 {@code false} 表示暂不提交数据库</p>
     *
     * @param id       附件数据库编号
     * @param commitDb {@code true} - 立即提交数据库 Else - 不立即提交数据
     */
    public void delete(int id, boolean commitDb) {
        DataRow row = trySelectRowWithKeys(new Object[]{id});
        // An unknown id is ignored: nothing is deleted or committed.
        if (row == null) {
            return;
        }

        row.delete();

        if (commitDb) {
            setCommands(EnumSet.of(AdapterCommand.Delete));
            updateDatabase();
        }
    }

    /**
     * 更新附件
     * <p>{@code commitDb} 为 {@code false} 表示暂不提交数据库</p>
     *
     * @param id       附件数据库编号
     * @param content  文件内容
     * @param commitDb {@code true} - 立即提交数据库 Else - 不立即提交数据
     */
    public void update(int id, byte[] content, boolean commitDb) {
        DataRow row = trySelectRowWithKeys(new Object[]{id});
        if (row == null) {
            return;
        }
        // Only Size and Content change; name, path and MIME type keep their stored values.
        row.beginEdit();

        row.setItem("Size", (content == null) ? 0 : content.length);
        row.setItem("Content", content);

        row.endEdit();

        if (commitDb) {
            setCommands(EnumSet.of(AdapterCommand.Update));
            updateDatabase();
        }
    }

    /**
     * 更新文件
     * <p>{@code commitDb} 为 {@code false} 表示暂不提交数据库</p>
     *
     * @param id           文件编号
     * @param originalName 文件原名称
     * @param serverPath   文件在服务器中的物理路径
     * @param contentType  文件所属的MIME类型
     * @param buffer       文件内容
     * @param commitDb     {@code true} - 立即提交数据库 Else - 不立即提交数据
     */
    public void update(int id, String originalName, String serverPath, String contentType, byte[] buffer,
                       boolean commitDb) {
        DataRow row = trySelectRowWithKeys(new Object[]{id});
        if (row == null) {
            return;
        }

        row.beginEdit();

        row.setItem("OriginalName", originalName);
        row.setItem("ServerPath", serverPath);
        row.setItem("ContentType", contentType);
        row.setItem("Size", (buffer == null) ? 0 : buffer.length);
        row.setItem("Content", buffer);

        row.endEdit();

        if (commitDb) {
            setCommands(EnumSet.of(AdapterCommand.Update));
            updateDatabase();
        }
    }
}
