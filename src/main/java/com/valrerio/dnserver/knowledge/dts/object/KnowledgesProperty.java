/*
 * Keeps a flat list of KnowledgeInfo node properties and filters it by parent id. clear() sets the
 * list to null, the read methods then return null or an empty list, and addKnowledgeInfo creates a
 * new list on its next call.
 */
package com.valrerio.dnserver.knowledge.dts.object;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识项结点属性集合类
 */
public class KnowledgesProperty
{
  private List<KnowledgeInfo> knowledgeInfos = new ArrayList<KnowledgeInfo>();
public KnowledgeInfo getFirstKnowledgeInfo(){
	// Returns null both when the list is empty and after clear().
	if(knowledgeInfos!=null&&knowledgeInfos.size()>0){
		return knowledgeInfos.get(0);
	}
	return null;
	
}
  //根据父结点Id从知识项收集列表中查找结点属性列表
  public List getKnowledgeInfosByParentId(String parentId)
  {
    List<KnowledgeInfo> knowledgeInfos = new ArrayList();
    // A null parentId or a cleared list gives a new empty list, never null; matches keep their
    // list order.
    if(parentId==null||this.knowledgeInfos==null)
    {
      return knowledgeInfos;
    }
    for(KnowledgeInfo knowledgeInfo : this.knowledgeInfos)
    {
      if(parentId.equals(knowledgeInfo.getParentId()))
        knowledgeInfos.add(knowledgeInfo);
    }
    return knowledgeInfos;
  }

  public void addKnowledgeInfo(KnowledgeInfo ki)
  {
    if(knowledgeInfos==null)
    {
      knowledgeInfos = new ArrayList<KnowledgeInfo>();
    }
    knowledgeInfos.add(ki);
  }

  public List getKnowledgeInfos()
  {
    return knowledgeInfos;
  }

  public void setKnowledgeInfos(List knowledgeInfos)
  {
    this.knowledgeInfos = knowledgeInfos;
  }
  public void clear(){
    knowledgeInfos = null;
  }
}
