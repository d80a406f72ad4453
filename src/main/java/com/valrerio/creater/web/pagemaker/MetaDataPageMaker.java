/*
 * Serialises whatever metadata was last handed in through setMetaData, as XML by default or as
 * JSON when the data type is changed.
 */
package com.valrerio.creater.web.pagemaker;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.metadata.ISupportMetaData;
import com.valrerio.creater.sys.IContent;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.web.ContentDataType;
import com.valrerio.creater.web.SimpleContent;

/**
 * 对当前的MetaData做一个序列化输出
 *
 */
public class MetaDataPageMaker implements IPageMaker,ISupportMetaData {
	private IMetaData metaData;
	private ContentDataType dataType;
	public MetaDataPageMaker(){
		this.dataType=ContentDataType.Xml;
	}
	
	public final ContentDataType getDataType() {
		return dataType;
	}

	public final void setDataType(ContentDataType dataType) {
		this.dataType = dataType;
	}

	@Override
	public boolean canUseMetaData(IPageStyle pageStyle) {
		// Always true, so a CompositePageMaker holding this maker forwards its metadata here.
		return true;
	}

	@Override
	public void setMetaData(IPageStyle pageStyle, IMetaData metaData) {
		this.metaData=metaData;		
	}

	@Override
	public IContent writePage(ISource source, IPageData pageData,
			OutputData outputData) {
		// Without metadata a plain "No MetaData" page is returned; any data type other than Xml
		// produces JSON.
		if(metaData==null){
			return createEmpty();
		}else if(dataType==ContentDataType.Xml){
			// The one-argument SimpleContent constructor leaves the content type to SimpleContent.
			return new SimpleContent(ObjectUtil.writeXml(metaData));
		}else{
			String content=ObjectUtil.writeJson(metaData);
			return new SimpleContent("application/json", content);
		}
	}
	private static IContent createEmpty(){
		return new SimpleContent("text/html", "No MetaData");
	}
}
