/*
 * Groups the knowledge items of an import or export as a list of KnowledgesProperty entries, each
 * holding KnowledgeInfo items, and answers questions across all of them. It filters items by
 * parent id, finds an item's parent folder among the selected items, and rewrites parent ids once
 * folders get new ids. Parent rewrites use HashMaps keyed by id plus name to record objects
 * already handled, so they are not moved twice; updateParentId applies the same idea to stored
 * objects through ExtUtil.
 */
package com.valrerio.dnserver.knowledge.dts.object;

import com.valrerio.dnserver.ExtUtil;
import com.valrerio.dnserver.knowledge.dts.operation.KnowledgeQuery;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.storager.Condition;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import com.valrerio.knowledge.Const;

public class KnowledgesObject {
    /**
     * Raw list; every traversal casts its elements to KnowledgesProperty and their items to
     * KnowledgeInfo, so other element types cause ClassCastException.
     */
    private List knowledgesProperty = new ArrayList();

    // 将所有的知识项收集到一个列表中
    public List getSourceKnowledgeInfos() {
        return getSourceKnowledgeInfos(false, null);
    }
    
    public List getSourceKnowledgeInfos(String parentId) {
        return getSourceKnowledgeInfos(true, parentId);
    }

    /**
     * hasParentId separates no filter from filtering by parent: the no-argument form returns every
     * non-null item, while the one-argument form with null returns an empty list. With parentId
     * "p1", only items whose getParentId() equals "p1" are kept, in list order.
     */
    private List getSourceKnowledgeInfos(boolean hasParentId,
            String parentId) {
        List sourceKnowledgeInfos = new ArrayList();
        if(hasParentId){//如果它的形参该方法有参数进去时
            if(parentId==null){//同时该参数为null时，则就不进行处理
                return sourceKnowledgeInfos;
            }
        }
        Iterator i = knowledgesProperty.iterator();
        while (i.hasNext()) {
            KnowledgesProperty kp = (KnowledgesProperty) i.next();
            List kis = kp.getKnowledgeInfos();
            Iterator ikis = kis.iterator();
            while (ikis.hasNext()) {
                KnowledgeInfo knowledgeInfo = (KnowledgeInfo) ikis
                        .next();
                if(hasParentId){
                    if (knowledgeInfo != null&&parentId.equals(knowledgeInfo.getParentId())) {
                        sourceKnowledgeInfos.add(knowledgeInfo);                   
                    }
                }else{
                    if (knowledgeInfo != null) {
                        sourceKnowledgeInfos.add(knowledgeInfo);                  
                    }
                }
            }
        }
        return sourceKnowledgeInfos;
    }

    /**
     * Finds the FileProperty items whose recorded parent is sourceObj, confirmed by loading that
     * parent from the item's volume and comparing names, and points each item not yet created at
     * newParentId. Items whose id+name key is already in hm are skipped; handled items go into a
     * new map that is returned, and hm is not changed. An empty source id or newParentId returns
     * null; an item with id "7" and name "a" uses key "7a".
     */
    public HashMap setParentId2AllKnowledgeInfos(DNObject sourceObj, String newParentId,
            HashMap hm,String newVolume) {
        if("".equals(sourceObj.getId())||"".equals(newParentId)){
            //如果传递进来的父节点或新的父节点ID为空，则此处不进行处理；
            return null;
        }
        Iterator ksp = knowledgesProperty.iterator();
        HashMap _hm = new HashMap();
        while (ksp.hasNext()) {
            KnowledgesProperty kp = (KnowledgesProperty) ksp.next();
            List kis = kp.getKnowledgeInfos();
            Iterator ikis = kis.iterator();
            while (ikis.hasNext()) {
                KnowledgeInfo knowledgeInfo = (KnowledgeInfo) ikis
                        .next();
                DNObject dno = knowledgeInfo.getKnowledgeProperty();
                DNObject oldParentObj = null;
                if(dno instanceof FileProperty){
                    oldParentObj = KnowledgeQuery.getDNObjectById(knowledgeInfo.getVolumeName(),21,knowledgeInfo.getParentId());
                }
                if (oldParentObj!=null&&knowledgeInfo != null && sourceObj.getId().equals(knowledgeInfo.getParentId())&&sourceObj.getName().equals(oldParentObj.getName())) {
                    try {
                            if(hm.containsKey(dno.getId()+dno.getName())){
                                continue;
                            }
                            _hm.put(dno.getId()+dno.getName(),dno);
                            if(!knowledgeInfo.isHasBeenCreate()){
                                setValueByMethod(dno.getClass(),"setParentId",dno,newParentId);
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure ends the whole walk and returns null, dropping the entries
                        // gathered so far, while parent ids already set stay set.
                        return null;
                    }
                }
            }
        }
        return _hm;
    }
    
    /**
     * Moves stored FileProperty objects in newVolumeName whose parent is oldParentId under
     * newParentId, but only those with a same-named object in oldVolumeName. The skip check uses
     * that old object's id+name, while the added entry uses the updated object's id+name; hm is
     * changed in place. Exceptions are printed and swallowed, so updates made before a failure
     * remain.
     */
    public static void updateParentId(String oldVolumeName,String newVolumeName,String oldParentId,String newParentId,HashMap hm) {
        try {
                SelectDNObjectsRequest selReq = new SelectDNObjectsRequest();
                selReq.setDnObjectType(Const.ID_FILEPROPERTY);
                selReq.setCondition(new Condition("parentId",oldParentId));
                DNObject[] os = ExtUtil.selectDNObjects(newVolumeName,selReq );
                if(os!=null){
                    for(int i = 0;i<os.length;i++){
                        DNObject o = KnowledgeQuery.getDNObjectByName(oldVolumeName,21,os[i].getName());                    
                        if( o!=null && os[i] instanceof FileProperty && !hm.containsKey(o.getId()+o.getName())){
                                FileProperty dirf =(FileProperty)os[i];
                                dirf.setParentId(newParentId);
                                ExtUtil.updateDNObject(newVolumeName,dirf);
                                hm.put(dirf.getId()+dirf.getName(), os[i]);
                        }
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    /**
     * Class.getMethod finds only public methods, inherited ones included; when none takes a single
     * String the call is skipped silently, while an exception from the invoked method goes to the
     * caller.
     */
    private void setValueByMethod(Class c,String methodName,DNObject dno,String value)throws Exception {
        Method method = null;
        try{
            method = c.getMethod(methodName, new Class[] { String.class });
        }catch(NoSuchMethodException e){
            method = null;
        }
        if(method!=null){
            method.invoke(dno, new Object[] { value});
        }
    }

    /**
     * Returns the first selected item whose name equals klinfo's parent id and whose FileProperty
     * type is "-" or "set" in any case. If that folder was already created with a non-empty new
     * id, klinfo's parent id and, for a FileProperty, its object's parent id switch to that id;
     * e.g. parent "docs" matching a folder with newId "42" now points to "42".
     */
    public KnowledgeInfo getParentKnowledgeInfo(KnowledgeInfo klinfo) {
        if(klinfo ==null||klinfo.getParentId()==null){
            return null;
        }
        //从所选中的知识项中查看是否存在一个知识项的名称与其父节点ID匹配；如果匹配，则判断其是否是一个文件夹；
        if (knowledgesProperty == null) {// 如果压根就没有所要导出的内容，则将null返回
            return null;
        }

        Iterator i = knowledgesProperty.iterator();
        while (i.hasNext()) {
            KnowledgesProperty kp = (KnowledgesProperty) i.next();
            List kis = kp.getKnowledgeInfos();
            Iterator ikis = kis.iterator();
            while (ikis.hasNext()) {
                KnowledgeInfo knowledgeInfo = (KnowledgeInfo) ikis
                        .next();
                DNObject parentObj = knowledgeInfo.getKnowledgeProperty();
                if (klinfo.getParentId().equals(
                                knowledgeInfo.getKnowledgeName())
                        && parentObj instanceof FileProperty) {
                    FileProperty parentF = (FileProperty) parentObj;
                    // getFileTypeName() must not be null here, since equals is called on it.
                    if (parentF.getFileTypeName().equals("-")
                            || parentF.getFileTypeName().equalsIgnoreCase(
                                    "set")) {
                        // 父节点是一个文件夹；若该文件夹已经创建，则将其父节点ID改为新创建的ID
                        if(knowledgeInfo.isHasBeenCreate()&&!knowledgeInfo.getNewId().equals("")){
                                klinfo.setParentId(knowledgeInfo.getNewId());
                                if(klinfo.getKnowledgeProperty().fetchIdentify() == Const.ID_FILEPROPERTY){
                                    FileProperty dirf =(FileProperty)klinfo.getKnowledgeProperty();
                                    dirf.setParentId(knowledgeInfo.getNewId());
                                }
                        }
                        return knowledgeInfo;
                    } else {// 不是一个文件夹，则跳过
                        continue;
                    }
                } else {
                    continue;
                }
            }
        }
        return null;
    }
    

    public List getKnowledgesProperty() {
        return knowledgesProperty;
    }

    public void setKnowledgesProperty(List knowledgesProperty) {
        this.knowledgesProperty = knowledgesProperty;
    }

}
