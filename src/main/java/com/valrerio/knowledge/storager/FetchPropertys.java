/*
 * Holds the ordered list of property names a fetch should return. The list is built from explicit
 * names or from every field of a registered metadata type minus excluded names.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFieldDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class FetchPropertys implements Serializable {
	
	private static final long serialVersionUID = -1924287303004454195L;
	private ArrayList<FetchKnowledgeProperty> propertys;
	
	public FetchPropertys(){
		
	}
	
	/**
	 * A null varargs array leaves the list unset, so getPropertys returns null.
	 */
	public FetchPropertys(String ...fetchPropertys) {
		if (fetchPropertys!=null){
			for (String column : fetchPropertys) {
				addColumns(new FetchKnowledgeProperty(column));
			} 
		}
	}
	/**
	 * 获取非unexpectColumns外的全部字典内容
	 */
	public FetchPropertys(int dnObjectType,String ...unexpectColumns) {
		// dnObjectType is a 1-based index into METADATA_REPOSITRY: type 1 reads entry 0. A missing
		// repository or entry leaves the list empty.
		if (DNObjectStorager.METADATA_REPOSITRY!=null &&
				DNObjectStorager.METADATA_REPOSITRY[dnObjectType-1]!=null){
			AbstractMetadata meta=DNObjectStorager.METADATA_REPOSITRY[dnObjectType-1];
			if (meta.getAllFields()!=null){
				for (Object obj:meta.getAllFields()){
					DNFieldDef field=(DNFieldDef)obj;
					String pname=field.getPropertyName();
					boolean needFetch=true;
					
					if (unexpectColumns!=null ){
						for (String unexp : unexpectColumns) {
							// Exclusion is an exact, case-sensitive match on the field's property
							// name.
							if (pname.equals(unexp)){
								needFetch=false;
								break;
							}
						}
					}

					if (needFetch)
						addColumns(new FetchKnowledgeProperty(pname));
				}
			}
		}
	}

	public FetchKnowledgeProperty[] getPropertys() {
		// Returns null rather than an empty array when nothing has been added.
		if (propertys==null || propertys.size()==0)
			return null;
		
		return propertys.toArray(new FetchKnowledgeProperty[0]);
	}

	/**
	 * Appends to the existing list instead of replacing it.
	 */
	public void setColumns(FetchKnowledgeProperty[] propertys) {
		if (this.propertys==null)
			this.propertys=new ArrayList<FetchKnowledgeProperty>();
		
		if (propertys!=null)
			Collections.addAll(this.propertys, propertys);
	}

	public void addColumns(FetchKnowledgeProperty propertys) {
		if (this.propertys==null)
			this.propertys=new ArrayList<FetchKnowledgeProperty>();
		
		if (propertys!=null)
			this.propertys.add(propertys);
	}
	
	@Override
	public String toString(){
		StringBuffer buffer=new StringBuffer();
		buffer.append("FetchPropertys:");
		if (this.getPropertys()!=null){
			for(FetchKnowledgeProperty p:this.getPropertys())
				buffer.append(p.toString());
		}
		
		return buffer.toString();
	}
}
