/*
 * Handles tree edit requests. doAction reads the operation name from the request style and does
 * one of four things: returns page data for the initial tree view, builds an insert URL for a new
 * child, moves a node under a new parent, or moves a node up or down. The tree comes from an
 * ITreeCreator at construction or from setTree. The ITreeOperation that does the work is either
 * the tree itself or is made by the tree as an ITreeOperationCreator. Each edit is first checked
 * against the operation's supported set, and WebPostException failures are returned as error
 * results instead of propagating.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.DbContextUtil;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.WebPostException;
import com.valrerio.creater.data.source.BaseDbSource;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebUtil;
import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TreeOperationSource extends BaseDbSource {
    private ITree tree;

    protected TreeOperationSource() {
    }

    /**
     * When the creator names a context, it is set before createTree, so the source passed to
     * createTree already carries that database context.
     */
    public TreeOperationSource(ITreeCreator treeCreator) {
        if (!Strings.isNullOrEmpty(treeCreator.getContext()))
            setContext(DbContextUtil.createDbContext(treeCreator.getContext()));
        this.tree = treeCreator.createTree(this);
    }

    public ITree getTree() {
        return this.tree;
    }

    /**
     * Replacing the tree resolves treeOperation again at once, so it never points at the previous
     * tree's operation.
     */
    public void setTree(ITree value) {
        DataNewDebug.assertArgumentNull(value, "value", this);
        this.tree = value;
        initTreeOperation();
    }

    private static final String NEW_CHILD = "NewChild";

    private ITreeOperation treeOperation;

    public final ITreeOperation getTreeOperation() {
        return this.treeOperation;
    }

    /**
     * Uses the tree itself when it implements ITreeOperation; otherwise casts the tree to
     * ITreeOperationCreator and asks it to create one.
     */
    private void initTreeOperation() {
        if (this.tree instanceof ITreeOperation) {
            this.treeOperation = (ITreeOperation) this.tree;
            return;
        }
        ITreeOperationCreator opCreator = (ITreeOperationCreator) this.tree;
        DataNewDebug.assertNotNull(opCreator, "ITree需要支持ITreeOperation或者ITreeOperationCreator接口，才能支持Tree操作", this.tree);
        this.treeOperation = opCreator.createOperation();
    }

    public static final String MOVE_NODE = "MoveNode";
    public static final String MOVE_UP_DOWN = "MoveUpDown";

    public OutputData doAction(IInputData input) {
        try {
            String ccSource = input.getSourceInfo().getCcSource();
            String moduleCreater = input.getSourceInfo().getModuleCreator();
            String operation = input.getStyle().getOperation();
            String InitValue = input.getQueryString().apply("InitValue");
            // The constructor does not resolve the operation, so the first request resolves it
            // here before any getIdFieldName or getSupport call.
            if (this.treeOperation == null)
                initTreeOperation();
            // 首次添加的时候
            if (operation == null || operation.equals("")) {
                // A null or empty operation returns data for the initial page. The detail and list
                // URLs are built from the module creator and the source; for example, module "m"
                // and source "/s" give "~/m/detail/s" before resolution. The data also carries the
                // id field name and InitValue, and the parsed data set is added to the caller
                // info.
                DefaultTreeData treeData = new DefaultTreeData();
                treeData.setDetailUrl(WebUtil.resolveUrl(String.format("~/%s/detail%s", moduleCreater, ccSource)));
                treeData.setListUrl(WebUtil.resolveUrl(String.format("~/%s/list%s", moduleCreater, ccSource)));
                treeData.setSource(ccSource);
                treeData.setPrefix(WebUtil.resolveUrl("~/"));
                treeData.setModuleCreater(moduleCreater);
                treeData.setInitVal(InitValue);
                treeData.setIdField(this.treeOperation.getIdFieldName());
                input.getCallerInfo().addInfo(treeData.parseDataSet());
                return OutputData.createDataNewObject(treeData);
            } else if (operation.equals(NEW_CHILD)) {
                checkOperation(TreeOperation.NewChild, "新建子节点");
                // 获取父节点id
                String parentId = input.getQueryString().apply(this.treeOperation.getIdFieldName());
                // 父Id的值为空时使用根节点Id
                if (Strings.isNullOrEmpty(parentId))
                    parentId = this.treeOperation.getRootId();
                // 获取返回的URL
                String retUrl = input.getQueryString().apply("RetUrl");
                // RetUrl is URL-encoded as UTF-8 and appended as an extra parameter only when it
                // is present.
                if (Strings.isNullOrEmpty(retUrl))
                    retUrl = "";
                else
                    retUrl = "&RetUrl=" + URLEncoder.encode(retUrl, "utf-8");
                // 获取insert url
                String url = String.format("~/%s/insert%s?%s=%s%s",
                        moduleCreater,
                        ccSource,
                        this.treeOperation.getParentFieldName(),
                        parentId,
                        retUrl
                );
                // 处理url
                url = WebUtil.resolveUrl(url);
                // Only the resolved URL is returned; for example, module "m", source "/s", parent
                // field "ParentId", parentId "5" and no RetUrl give "~/m/insert/s?ParentId=5"
                // before resolution.
                return OutputData.create(url);
            } else if (operation.equals(MOVE_NODE)) {
                checkOperation(TreeOperation.MoveNode, "移动节点");
                // SourceId is the node to move and DestId its destination; whatever moveTreeNode
                // returns becomes the response object as it is.
                String srcNode = input.getQueryString().apply("SourceId");
                String destNode = input.getQueryString().apply("DestId");
                Object ret = this.treeOperation.moveTreeNode(srcNode, destNode);
                return OutputData.createObject(ret);
            } else if (operation.equals(MOVE_UP_DOWN)) {
                checkOperation(TreeOperation.MoveUpDown, "上移和下移");
                // The direction text, such as "Up", is converted to TreeNodeMoveDirection by
                // ObjectUtil.value, and the node to move comes from the Id parameter.
                TreeNodeMoveDirection direction = ObjectUtil.value(input.getQueryString().apply("direction"),
                        TreeNodeMoveDirection.class);
                String srcNode = input.getQueryString().apply("Id");
                Object ret = this.treeOperation.moveUpDown(srcNode, direction);
                return OutputData.createObject(ret);
            }
            // Any other operation name reaches this point and is reported as unsupported through
            // throwToolkitException.
            DataNewDebug.throwToolkitException("当前的Source不支持该操作", this);
            return null;
        } catch (WebPostException e) {
            return OutputData.createObject(e.createErrorResult());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Throws a WebPostException that names the operation when getSupport lacks it; doAction
     * converts this into an error result.
     */
    private void checkOperation(TreeOperation operation, String method) {
        if (!this.treeOperation.getSupport().contains(operation))
            throw new WebPostException(String.format("当前配置的TreeOperation不支持%s操作", method));
    }
}
