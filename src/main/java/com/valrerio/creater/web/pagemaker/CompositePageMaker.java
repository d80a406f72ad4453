/*
 * Holds a list of conditions paired with page makers and hands each request to the first maker
 * whose condition accepts it. Entries are sorted by order before every scan, so registration
 * matters only through the order values that add assigns. Caller information comes from the maker
 * picked by setCallInfo when there is one, otherwise from the parent built from the request in the
 * constructor. Metadata is forwarded to every registered maker that accepts it.
 */
package com.valrerio.creater.web.pagemaker;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.impl.OrderComparator;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.impl.ICompositeCondition;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.metadata.ISupportMetaData;
import com.valrerio.creater.sys.ICallerInfo;
import com.valrerio.creater.sys.IContent;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.creater.web.impl.InternalCallerInfo;
import com.valrerio.creater.web.impl.PageMakerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 组合PageMaker， 实现PageMaker选择
 *
 */
public class CompositePageMaker implements IPageMaker,ISupportMetaData,ICallerInfo {

	private final List<PageMakerInfo> list=new ArrayList<PageMakerInfo>();
	private ICallerInfo current;
	private ICallerInfo parent;
	
	public CompositePageMaker(){
		
	}
	public CompositePageMaker(IPageData pageData){
		if(pageData!=null){
			// The RetUrl query value becomes the return URL of the parent caller info, stored
			// together with the current page URL.
			String retUrl=(String)ObjectUtil.getDefaultValue(pageData.getQueryString().apply("RetUrl"), String.class, "");
			parent=new InternalCallerInfo(pageData, WebGlobalVariable.getSessionGbl(), retUrl,pageData.getPageUrl());
		}
	}
	
	/**
	 * 获取当前调用的IPageMaker的ICallerInfo信息 
	 */
	public final ICallerInfo getCallerInfo(){		
		// A maker chosen by setCallInfo takes precedence over the parent; both are null when the
		// no-argument constructor was used and setCallInfo never matched.
		return current!=null?current:parent;
	}
	@Override
	public final boolean canUseMetaData(IPageStyle pageStyle) {
		return true;
	}
	@Override
	public final void setMetaData(IPageStyle pageStyle, IMetaData metaData) {
		for(PageMakerInfo c:list){
			if(c.getPageMaker() instanceof ISupportMetaData){
				ISupportMetaData maker=(ISupportMetaData)c.getPageMaker();
				if(maker.canUseMetaData(pageStyle)){
					maker.setMetaData(pageStyle, metaData);
				}
			}
		}
	}
	@Override
	public IContent writePage(ISource source, IPageData pageData,
			OutputData outputData) {	
		// Collections.sort is stable, so entries with equal order keep insertion order. The first
		// matching condition wins, and prepareWritePage runs just before that maker writes.
		Collections.sort(list,OrderComparator.COMPARATOR);
		for(PageMakerInfo pageMakerInfo:list){
			ICompositeCondition c=pageMakerInfo.getFunction();
			boolean isPageMaker=c.test(source, pageData, outputData);
			if(isPageMaker){
				IPageMaker pageMaker=pageMakerInfo.getPageMaker();
				prepareWritePage(pageMaker, source, pageData, outputData);
				return pageMaker.writePage(source, pageData, outputData);
			}
		}
		// Reached only when no registered condition accepts this source, request and output.
		DataNewDebug.throwToolkitException("当前的状态下，没有一个注册的PageMaker满足其条件，请检查条件", this);
		return null;
	}
	
	@Override
	public void addInfo(DataSet dataSet){
		ICallerInfo info=getCallerInfo();	
		if(info!=null){
			info.addInfo(dataSet);
		}
	}
	@Override
	public final void addInfo(StringBuilder sb){
		ICallerInfo info=getCallerInfo();
		if(info!=null){
			info.addInfo(sb);
		}		
	}
	protected final void setCallInfo(IPageData pageData) {
		DataNewDebug.assertArgumentNull(pageData, "pageData", this);
		// Conditions are tested with only the request, so one that throws on the null source or
		// output counts as not matching. The scan stops at the first match that also implements
		// ICallerInfo, and current stays unchanged if none does.
		Collections.sort(list,OrderComparator.COMPARATOR);
		for(PageMakerInfo pageMakerInfo:list){
			try{
				ICompositeCondition c=pageMakerInfo.getFunction();
				boolean isPageMaker=c.test(null,pageData,null);
				if(isPageMaker){
					IPageMaker pageMaker=pageMakerInfo.getPageMaker();
					if(pageMaker instanceof ICallerInfo){
						this.current=(ICallerInfo)pageMaker;
						break;
					}
				}	
			}catch(Exception e){}		
		}	
	}
	
	/**
	 * Override此方法来进行必要操作，这些操作是在IPageMaker之前执行的
	 */
	protected void prepareWritePage(IPageMaker pageMaker,ISource source, IPageData pageData,
			OutputData outputData){
		
	}
	
	public final void add(int order,ICompositeCondition function,IPageMaker pageMaker){
        DataNewDebug.assertArgumentNull(function, "function", this);
        DataNewDebug.assertArgumentNull(pageMaker, "pageMaker", this);
		PageMakerInfo pageMakerInfo=new PageMakerInfo(function,pageMaker,order);
		list.add(pageMakerInfo);
	}
	
	public final void add(ICompositeCondition function, IPageMaker pageMaker) {
		// Default orders step by ten from the list size: the first entry gets 10 and the third
		// gets 30, which leaves gaps for explicit orders in between.
		int len=list.size()+1;
		int order=len*10;
		add(order, function, pageMaker);
	}
	
	public final void internalSetCallInfo(IPageData pageData){
		setCallInfo(pageData);
	}
}
