/*
 * Answers tree questions over a flat list of nodes, reading each node's id and parent id through
 * an AttrDistill so that any node type can be treated as a tree. Parent links are not stored: a
 * node's parent is found by matching its parent string against other nodes' ids. contains and
 * hasChildren use an id map and a parent-id set that are built once, on first use. isLeaf,
 * getChildren and getNodeByKey scan the list on every call. getRootLeverNodes calls contains, so
 * it builds the id map as a side effect.
 */
package com.valrerio.toolkit.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class TreeUtil
{
    /**
     * 保存树节点属性获取抽象类
     */
    private AttrDistill distill;
    /**
     * 所有节点保存的结点Map
     */
    private LinkedHashMap nodeMap;
    /**
     * 保存所有父结点的集合
     */
    private HashSet parentSet;
    /**
     * 所有结点集合
     */
    private List nodes;

    /**
     * Copies the given list, so later changes to the caller's list do not reach this object; a
     * null list fails here in the ArrayList constructor.
     */
    public TreeUtil(AttrDistill attr, List nodes)
    {
        this.distill = attr;
        this.nodes = new ArrayList(nodes);
    }

    /**
     * 获取所有节点
     * @return List
     */
    public List getAllNodes()
    {
        // Returns the internal copy itself, so edits made through it change what the scanning
        // methods see, but not an id map or parent set that is already built.
        return nodes;
    }

    /**
     * 判断传入的结点是否为叶子节点
     * @param id String
     * @return boolean
     */
    public boolean isLeaf(String id)
    {
        // An empty list makes every id a leaf. Unlike hasChildren, a null id counts as non-leaf
        // when some node has a null parent, since StringUtils.equals treats two nulls as equal.
        if (CollectionUtils.isNotEmpty(nodes))
        {
            checkDistill();
            for (int index = 0; index < nodes.size(); index++)
            {
                Object object = nodes.get(index);
                if (StringUtils.equals(id, distill.getParent(object)))
                {
                    return false;
                }
            }
        }
        return true;
    }

    private void initNodeMap()
    {
        if (nodeMap == null)
        {
            nodeMap = new LinkedHashMap();
            checkDistill();
            if (CollectionUtils.isNotEmpty(nodes))
            {
                for (int index = 0; index < nodes.size(); index++)
                {
                    Object object = nodes.get(index);
                    String id = distill.getId(object);
                    // Null ids are skipped, and for duplicate ids the first node in list order is
                    // kept, which matches getNodeByKey's first-match scan.
                    if ( (!nodeMap.containsKey(id)) &&
                        (id != null))
                    {
                        nodeMap.put(id, object);
                    }
                }
            }
        }
    }

    private void initParentSet()
    {
        if (parentSet == null)
        {
            parentSet = new LinkedHashSet();
            checkDistill();
            if (CollectionUtils.isNotEmpty(nodes))
            {
                for (int index = 0; index < nodes.size(); index++)
                {
                    Object object = nodes.get(index);
                    String narentId = distill.getParent(object);
                    // Null parents are left out, so hasChildren(null) is always false.
                    if (narentId != null)
                    {
                        parentSet.add(narentId);
                    }
                }
            }
        }
    }

    /**
     * 判断传入的id结点是否在数据集合中存在
     * @param id String
     * @return boolean
     */
    public boolean contains(String id)
    {
        initNodeMap();
        return nodeMap.containsKey(id);
    }

    /**
     * 判断传入的结点是否有子节点
     * @param id String
     * @return boolean
     */
    public boolean hasChildren(String id)
    {
        initParentSet();
        return parentSet.contains(id);
    }

    /**
     * 获取根节点
     * @return List
     */
    public List getRootLeverNodes()
    {
        if (CollectionUtils.isNotEmpty(nodes))
        {
            List rootNodes = new ArrayList();
            Iterator iterator = nodes.iterator();
            while (iterator.hasNext())
            {
                Object object = iterator.next();
                String parentId = distill.getParent(object);

                // A node is a root when its parent id names no node in the list. For A (parent
                // null), B (parent A) and C (parent X, absent), A and C are returned, because the
                // id map never holds a null key.
                if (!contains(parentId))
                {
                    rootNodes.add(object);
                }
            }
            return rootNodes;
        }
        // Returns null, not an empty list, when there are no nodes.
        return null;
    }

    public Object getNodeByKey(String key)
    {
        checkDistill();
        if (CollectionUtils.isNotEmpty(nodes))
        {
            for (int index = 0; index < nodes.size(); index++)
            {
                Object object = nodes.get(index);
                if (StringUtils.equals(key, distill.getId(object)))
                {
                    return object;
                }
            }
        }
        return null;
    }

    private void checkDistill()
    {
        if (distill == null)
        {
            throw new IllegalStateException("树节点属性提取器(distill)为null");
        }
    }

    /**
     * 获取传入节点的所有子节点
     * @param parentId String
     * @return List
     */
    public List getChildren(String parentId)
    {
        List children = null;
        if (CollectionUtils.isNotEmpty(nodes))
        {
            checkDistill();
            children = new ArrayList();
            for (int index = 0; index < nodes.size(); index++)
            {
                Object object = nodes.get(index);
                // Matches are kept in list order; a null parentId collects the nodes whose parent
                // is null.
                if (StringUtils.equals(parentId, distill.getParent(object)))
                {
                    children.add(object);
                }
            }
        }
        // Returns null for an empty node list; otherwise returns a list that may be empty.
        return children;
    }

}
