/*
 * Static helpers that sit between web request handling and the knowledge store. They resolve the
 * current session's auth id into user, tenant and volume data, and fetch stored objects through
 * DNServer selectDNObjects, treating any error in the response as a failure. They also load
 * configuration files by name or type, including data, decoder and connection files. Decoder file
 * contents are rewritten so each decoder's registration name is its file name, and field
 * references in data files get the current KnContext volume name prepended. Connection files are
 * turned into DbContextConfig objects through the Provider table.
 */
package com.valrerio.translation.knowledge;

import com.valrerio.core.sys.BasePlugInFactory;
import com.valrerio.core.sys.BaseXmlPlugInItem;
import com.valrerio.core.sys.DataNewConst;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.core.sys.IXmlPlugInItem;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.data.DbContextConfig;
import com.valrerio.creater.data.impl.DecoderConfigItem;
import com.valrerio.creater.data.impl.EasySearchConfigItem;
import com.valrerio.creater.data.impl.FieldConfigItem;
import com.valrerio.creater.data.impl.InternalCreaterDataXml;
import com.valrerio.creater.decoder.impl.CodeDataXml;
import com.valrerio.creater.decoder.impl.CodeTableXml;
import com.valrerio.creater.decoder.impl.EasySearchXml;
import com.valrerio.creater.metadata.IFieldDecoder;
import com.valrerio.creater.metadata.SimpleFieldDecoder;
import com.valrerio.creater.sys.HttpContext;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.Ding;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.TenantPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.translation.web.KnContext;
import com.google.common.base.Strings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Translation {

	/**
	 * The session helpers below all start from this auth id, read by HttpSessionManage from the
	 * session held in WebGlobalVariable, so they only give meaningful results while a request
	 * session is bound.
	 */
	public static String getAuthId(){
		return HttpSessionManage.getInstance().getAuthId(WebGlobalVariable.getSession());
	}
	public static AuthInfo getAuthInfo(){
		return SessionPool.getInstance().findAuthInfo(getAuthId());
	}
	public static String getUserId(){
		return SessionPool.getInstance().getUserId(getAuthId());
	}
	public static String getTenantId(){
		return SessionPool.getInstance().getTenantId(getAuthId());
	}
	public static Tenant getTenant(){
		// Resolves the tenant id the same way getTenantId does, then looks the tenant up in
		// TenantPool.
		return TenantPool.getInstance().getTenantById(SessionPool.getInstance().getTenantId(getAuthId()));
	} 
	
	public static boolean isUseByYear(){
		return SessionPool.getInstance().isUserByYear(getAuthId());
	}
	/**
	 * The volume lookups go straight to VolumePool by name or id and do not touch the session.
	 */
	public static String getVolumeIdByName(String volumeName){
		return VolumePool.getInstance().getVolumeId(volumeName);
	}
	public static String getVolumeNameById(String volumeId){
		return VolumePool.getInstance().getVolumeName(volumeId);
	}
	
	public static Volume getVolumeByName(String volumeName){
		return VolumePool.getInstance().getVolumeByName(volumeName);
	}
 
	/**
	 * Queries the system volume for Ding objects whose tenantId matches, capped at one result, so
	 * only the first match is ever considered. The assertArgumentNull call raises when nothing is
	 * found, so callers never receive null.
	 */
	public static Ding getFirstDingTalkConfig(String tenantId){
		SelectDNObjectsRequest request=new SelectDNObjectsRequest();
		request.setDnObjectType(Const.ID_DING);
		request.setTopCount(1);
		List<Condition> conditions=new ArrayList<Condition>();
		conditions.add(new Condition("tenantId", tenantId));
		request.setConditionList(conditions.toArray(new Condition[0]));
		// The extra parameter notNeedVerifyAuthId is sent with the value "1" here and in the other
		// loaders below.
		request.setExtraParams(new DNParameter[]{new DNParameter("notNeedVerifyAuthId", "1")});
		DNObject obj=null;
		DNObject res[]= getDnObjects(Const.SYSTEM_VOLUME, request).getItems();
		if(res!=null&&res.length>0){
			obj=res[0];
		}
		DataNewDebug.assertArgumentNull(obj, "当前租户钉钉微应用的配置", null);
		return (Ding)obj;
	}
	
	/**
	 * Aims the request at one volume through the Header and asserts that the response carries no
	 * error, raising with the server's error info. Callers therefore only see successful
	 * responses, though getItems may still be null when nothing matched.
	 */
	public static SelectDNObjectsResponse getDnObjects(String volumeName,SelectDNObjectsRequest request){
		Header header=new Header();
		header.setTargetVolume(volumeName);
		SelectDNObjectsResponse res= DNServer.getService().selectDNObjects(header, request);
		DataNewDebug.assertCondition(!res.getError().hasErrored(), res.getError().getErrorInfo(), res);
		return res;
	}

    /**
     * 获得单个知识库对象,确定查询结果中只有一个或零个时使用
     * @param volumeName 应用名称
     * @param request 查询请求
     * @return 知识库对象
     */
 	public static DNObject getSingleDnObject(String volumeName,SelectDNObjectsRequest request){
		SelectDNObjectsResponse res=getDnObjects(volumeName, request);
        // A count above one fails the assertion, so a query matching two objects raises instead of
        // quietly taking the first. Zero items or a null item array return null.
        DataNewDebug.assertCondition(res.getItemCount()<=1, "查找单个知识库对象时发现复数的对象", null);
		if(res.getItems()==null||res.getItems().length==0){
           return null;
		}else{
			return res.getItems()[0];
		}
	}

    /***
     * 根据应用名和文件名获得文件的属性和内容对象
     * @param volumeName 应用名
     * @param fileName  文件名
     * @return 文件属性对象
     */
	public static FileProperty getFileProperty(String volumeName,String fileName){
		// Looks the file up by exact name, asking for its content decoded as UTF-8. The assertion
		// then requires the object, its content and its byte data to be present, so a returned
		// FileProperty always carries content bytes, and a missing file raises an error naming
		// both the volume and the file.
		SelectDNObjectsRequest request=new SelectDNObjectsRequest();
		request.setDnObjectType(Const.ID_FILEPROPERTY);
        request.setName(fileName);
        request.setExtraParams(new DNParameter[]{new DNParameter("needContent", "true"),
                                                new DNParameter("notNeedVerifyAuthId", "1"),
                                                new DNParameter("charsetName", "UTF-8")});
		FileProperty file=(FileProperty)getSingleDnObject(volumeName, request);
		DataNewDebug.assertCondition(file!=null
								&&file.getContent()!=null
								&&file.getContent().getContentData()!=null, "应用【"+volumeName+"】中报表文件【"+fileName+"】不存在", null);
		return file;
	}
    /***
     * 根据应用名和文件名获得文件的内容
     * @param volumeName 应用名
     * @param fileName  文件名
     * @return 文件内容byte数组
     */
	public static byte[] getFileContent(String volumeName,String fileName){
		// Relies on the assertion in getFileProperty, so the returned array is never null.
		FileProperty file=getFileProperty(volumeName, fileName);
		return file.getContent().getContentData();
	}

    /***
     * 文件类型枚举声明
     */
	public static enum FileType{
		/***
         * data.hcd
         */
        DataXml("hcd"),
        /***
         * module.hcm
         */
        ModuleXml("hcm"),
        /***
         * easysearch.hces
         */
        EasySearch("hces"),
        /***
         * codetable.hcct
         */
        CodeTable("hcct"),
        /***
         * codedata.hccd
         */
        CodeData("hccd"),
        /***
         * connection.con
         */
        Connection("con");
        /***
         * 解码器枚举
         */
        public static final EnumSet<FileType> decoders=EnumSet.of(EasySearch,CodeTable,CodeData);
        /***
         * 类别名称字段
         */
		private String typeName; 
		/**
		 * Each constant stores its type name, for example CodeTable holds "hcct". toString returns
		 * the same string, so a constant prints as its type name.
		 */
		FileType(String type){
			this.typeName=type;
		}
		public final String getTypeName(){
			return this.typeName;
		}
		@Override
		public String toString(){
			return this.typeName;
		}
		/***
         * 根据文件类型名获得文件类型枚举对象
         * @param type 类型名称
         * @return 文件类型枚举对象
         */
		public static FileType fetchByName(String type){
			// Null or empty input returns null. The comparison is exact and case-sensitive, so
			// "HCCT" also returns null.
			if(Strings.isNullOrEmpty(type)){
				return null;
			}
			for(FileType e:values()){
				if(e.getTypeName().equals(type)){
					return e;
				}
			}
			return null;
		}
		/***
         * 文件是否为解码器文件
         * @param type 文件类型名字
         * @return 如果是返回true
         */
		public static boolean isDecoder(String type){
	       // An unknown name makes fetchByName return null, and EnumSet.contains(null) returns
	       // false rather than throwing. Only "hces", "hcct" and "hccd" therefore count as
	       // decoders.
	       if(decoders.contains(fetchByName(type))){
	    	   return true;
	       }
			return false;  
		}	
	};
 
    /***
     * 根据应用名和文件类型，获得文件对象
     * @param volumeName 应用名
     * @param types 文件类型
     * @return 文件属性对象
     */
	public static List<FileProperty> loadFileByType(String volumeName,FileType... types){
		// Turns the types into their names and fetches, with content, every FileProperty in one
		// volume whose fileTypeName is in that list. For example, (v, CodeTable, CodeData) queries
		// fileTypeName in {"hcct", "hccd"}.
		List<FileProperty> res=new ArrayList<FileProperty>();
		String typesInStr[]=new String[types.length];
		for(int i=0;i<types.length;i++){
			typesInStr[i]=types[i].getTypeName();
		}
		SelectDNObjectsRequest request=new SelectDNObjectsRequest();
		request.setDnObjectType(Const.ID_FILEPROPERTY);
		List<Condition> conditions=new ArrayList<Condition>();
		conditions.add(new Condition("fileTypeName","in",typesInStr));
		request.setConditionList(conditions.toArray(new Condition[0]));
		request.setExtraParams(new DNParameter[]{new DNParameter("needContent", "true"),
				                                 new DNParameter("notNeedVerifyAuthId", "1")});
		DNObject objs[]=getDnObjects(volumeName, request).getItems();
		// Null items mean nothing matched, and the method returns an empty list.
		if(objs!=null){
			for(DNObject obj:objs){
				res.add((FileProperty)obj);
			}	
		}			
		return res;
	}
	/**
	 * Loads from the system volume first, then from each volume VolumePool lists under the system
	 * volume, and concatenates the results in that order. It makes one server query per volume.
	 */
	public static List<FileProperty> loadFileByType(FileType... types){
		List<FileProperty> res=new ArrayList<FileProperty>();
		res.addAll(loadFileByType(Const.SYSTEM_VOLUME,types));  
		for(DNObject obj: VolumePool.getInstance().getAllObject(Const.SYSTEM_VOLUME)){
			Volume volume=(Volume)obj;
			res.addAll(loadFileByType(volume.getName(),types));
		}		
		return res;
	}
    /***
     * 将UTF-8编码的字节数据转换为字符串
     * @param datas 字节数据
     * @return 字符串
     */
	public static String changeFileToString(byte[] datas){
		// Decodes the bytes as UTF-8 one character at a time into a buffer. IO errors while
		// reading become a DataNewException, while errors on close are only printed. A null array
		// fails in the ByteArrayInputStream constructor.
		ByteArrayInputStream stream=new ByteArrayInputStream(datas);
		InputStreamReader reader=null;
		int c=0;
		StringBuffer text=new StringBuffer();
		try {
			reader=new InputStreamReader(stream, "utf-8");
			while((c=reader.read())!=-1){
				text.append((char)c);
			}
		} catch (IOException e) {
			throw new DataNewException("从知识库读取配置文件时发生IO错误", e);
		}finally{
			try {
				if(reader!=null){
					reader.close();
				}
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return text.toString();
	}
    /***
     * 从解码器工厂中删除已注册的同名解码器
     * @param volumeName 应用名
     * @param attributes 文件属性对象
     */
	public static void deleteExitsDecoder(String volumeName,FileProperty attributes){
		// Only decoder types are handled. hces files map to the easy-search factory, and hcct and
		// hccd share the code table factory. The key removed is volumeName followed directly by
		// the file name, so volume "sales" and file "codes" remove "salescodes".
		if(FileType.isDecoder(attributes.getFileTypeName())){
			BasePlugInFactory codeFactory=null;
			FileType fetchByName = FileType.fetchByName(attributes.getFileTypeName());
			if(fetchByName==FileType.EasySearch){			
				codeFactory=GlobalVariable.getInstance().getFactoryManager().
				             getCodeFactory("__dn_plugin_easysearch_plugin_factory");				
			}else if(fetchByName==FileType.CodeTable||fetchByName==FileType.CodeData){
				codeFactory=GlobalVariable.getInstance().getFactoryManager().
		                     getCodeFactory("__code_table_factory");
			}
			if(codeFactory!=null){
				String regName=volumeName+attributes.getName();
				codeFactory.remove(regName);
			}				
		}		
	}
    /***
     * 按照规则重命名解码器名字，并更新到知识库存储
     * @param header 知识库请求头
     * @param attributes 文件属性对象
      * @throws SecurityException
     * @throws IllegalArgumentException
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
	public static void updateDecoderRegName(Header header,FileProperty attributes) 
			throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException{
		// A passed object without content is reloaded from the header's target volume, which
		// asserts that the file exists. Its content is then rewritten by syncDecoderRegName and
		// saved back to that volume by content id through HSqldbStorageManager. Non-decoder files
		// are left untouched.
		if(FileType.isDecoder(attributes.getFileTypeName())){
			if(attributes.getContent()==null){
				attributes=getFileProperty(header.getTargetVolume(), attributes.getName());
			}					
			attributes=syncDecoderRegName(attributes); 			
			if(attributes!=null&&attributes.getContent()!=null){
				HSqldbStorageManager.getInstance().update(header.getTargetVolume(),attributes.getContent(), 
						new Condition[]{new Condition("id",attributes.getContent().getId())});
			}
		}
	}
    /***
     * 根据datstream加载data.hcd文件为内部配置对象
     * @param stream 数据流
     * @return data.hcd转换的xml配置文件对象
     */
	private static InternalCreaterDataXml getInternalDataXml(InputStream stream){
		// Fills a fresh InternalCreaterDataXml from the stream using ObjectUtil.readFromStream,
		// with the "Xml" format, the default read settings and the DataNewConst root node.
		InternalCreaterDataXml dataXml=new InternalCreaterDataXml();
		ObjectUtil.readFromStream(dataXml, "Xml", null, stream,
				ReadSettings.DEFAULT,DataNewConst.ROOT_NODE);
	    return dataXml;		
	}
	/***
     * 字节流数据转换为建模配置对象
     * @param datas 字节流数据
     * @return 建模配置对象
     */
	public static CreaterDataXml createDataXml(final byte[] datas){
		// Null data raises at once. The parsed config has its decoder references renamed before
		// the CreaterDataXml wrapper is built, so the wrapper sees the prefixed names. The stream
		// is closed whether or not parsing succeeds.
		DataNewDebug.assertArgumentNull(datas, "datas", null);
		ByteArrayInputStream stream=null;
		CreaterDataXml res=null;
		try{
			stream=new ByteArrayInputStream(datas);
			InternalCreaterDataXml dataxml=getInternalDataXml(stream);
			changeDecoderRegName(dataxml);
			DataNewDebug.assertArgumentNull(dataxml, "dataxml", null);
			res=new CreaterDataXml(dataxml);
		}finally{
			if(stream!=null){
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
		}
		return res;
	}
	/***
     * 修改每个字段所用解码器的注册名
     * @param dataxml 内部建模配置对象
     */
	public static void changeDecoderRegName(InternalCreaterDataXml dataxml){
		// Walks every field of the table. A reference is renamed only if its regName is non-empty
		// and starts with a decoder type name: for example, an easy-search regName "hcesCity"
		// qualifies but "City" does not. Easy-search and code table configs are written through
		// the regName field declared in DecoderConfigItem, and plain decoders through the one
		// declared in SimpleFieldDecoder.
		for(FieldConfigItem  field:dataxml.getTable().getFieldList()){			
			 EasySearchConfigItem easySearch=field.getEasySearch();
			 DecoderConfigItem codetable=field.getCodeTable();
			 IFieldDecoder decoder=field.getDecoder();
			 
			 if(easySearch!=null&&!Strings.isNullOrEmpty(easySearch.getRegName())
					&&easySearch.getRegName().startsWith(FileType.EasySearch.getTypeName())){
				   changeDecoderRegName(DecoderConfigItem.class, easySearch,easySearch.getRegName());
			 }
			 if(codetable!=null&&!Strings.isNullOrEmpty(codetable.getRegName())
					&&(codetable.getRegName().startsWith(FileType.CodeTable.getTypeName()) ||
					codetable.getRegName().startsWith(FileType.CodeData.getTypeName()))){
				   changeDecoderRegName(DecoderConfigItem.class, codetable,codetable.getRegName());
			 }
			 
			 if(decoder!=null&&!Strings.isNullOrEmpty(decoder.getRegName())
					 &&(decoder.getRegName().startsWith(FileType.CodeTable.getTypeName())
						||decoder.getRegName().startsWith(FileType.CodeData.getTypeName())
						||decoder.getRegName().startsWith(FileType.EasySearch.getTypeName()))){
				   changeDecoderRegName(SimpleFieldDecoder.class,decoder, decoder.getRegName());	
			  }		 					
		}		
	}
	/**
	 * Prepends the current KnContext volume name when a context exists, so volume "sales" turns
	 * "hcctCity" into "saleshcctCity". Without a context the name is written unchanged. The value
	 * goes into the private field declared by clazz itself. Any reflection failure is only
	 * printed, and the object keeps its old name.
	 */
	public static void changeDecoderRegName(Class<?>clazz,Object decoder,String regName){
		   regName=KnContext.getContext()==null?regName:KnContext.getContext().getVolumeName()+regName; 	
		   try {
			   Field regNameField=clazz.getDeclaredField("regName");
			   regNameField.setAccessible(true);
			   regNameField.set(decoder, regName);  
			   regNameField.setAccessible(false);
		   } catch (Exception e1) {
				e1.printStackTrace();
		  }
	}
	
	public static final Charset UTF8=Charset.forName("utf-8");
	public static final Charset GBK=Charset.forName("gbk");
 
	public static ByteArrayInputStream changeCharSet(ByteArrayInputStream stream){
		// Decodes the whole stream as GBK and re-encodes the text as UTF-8 into a new in-memory
		// stream. The input stream is closed afterwards, and a read error makes the method return
		// null.
		InputStreamReader reader=new InputStreamReader(stream, GBK);
		int c=0;
		StringBuffer text=new StringBuffer();
		ByteArrayInputStream res=null;
		try {
			while((c=reader.read())!=-1){
				text.append((char)c);
			}
			res=new ByteArrayInputStream(text.toString().getBytes(UTF8));
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
			    reader.close();
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return res;
    }
	/***
     * 将文件内容中解码器的注册名改为文件名
     * @param file 文件对象
     * @return 文件属性对象
     * @throws SecurityException
     * @throws IllegalArgumentException
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
	public static FileProperty syncDecoderRegName(FileProperty file) 
			throws SecurityException, IllegalArgumentException,
			NoSuchFieldException, IllegalAccessException{
		// Only known types with non-empty content are processed; any other file is returned as it
		// is. The content is parsed into the container class for its type, each plug-in item in
		// the container's list field receives the file name as its regName, and the container is
		// serialised back into the same content object. The caller's FileProperty is therefore
		// changed in place. DataXml, ModuleXml and Connection types leave the container null, so
		// their content is not rewritten.
		FileType type=FileType.fetchByName(file.getFileTypeName());
		if(type!=null&&file.getContent()!=null
				 &&file.getContent().getContentData()!=null
				 &&file.getContent().getContentData().length>0){
			final ByteArrayInputStream is=new ByteArrayInputStream(file.getContent().getContentData()); 
			final String regName=file.getName();
			// The changer reads the list field, renames each item in place and returns the same
			// list. The assignment in setFieldValueByReflect therefore stores the list it already
			// held.
			FieldValueChange decoderFieldChanger=new FieldValueChange(){
				@SuppressWarnings("unchecked")
				@Override
				public Object change(Object container, Field field)
						throws SecurityException, NoSuchFieldException,
						IllegalArgumentException, IllegalAccessException {
					ArrayList<IXmlPlugInItem> cds=(ArrayList<IXmlPlugInItem>)field.get(container);
					for(IXmlPlugInItem item:cds){
					     changeRegName(item, regName);
					}
					return cds;
				}
			};	
			Object container=null;
			try{
				// Reflection exceptions from here propagate to the caller; the finally block only
				// closes the stream.
				if(type==FileType.CodeData){
					container=new CodeDataXml();	
					ObjectUtil.readXml(container, is);
					setFieldValueByReflect(CodeDataXml.class, container, "codeDataList",decoderFieldChanger);	
				}else if(type==FileType.CodeTable){
					container=new CodeTableXml();	
					ObjectUtil.readXml(container, is);
					setFieldValueByReflect(CodeTableXml.class, container, "codeTables",decoderFieldChanger);
				}else if(type==FileType.EasySearch){
					container=new EasySearchXml();
					ObjectUtil.readXml(container, is);
					setFieldValueByReflect(EasySearchXml.class, container, "easySearches",decoderFieldChanger);
				}	
				if(container!=null){
					// writeXml(...) is encoded as UTF-8, matching how the rest of this class
					// reads content.
					file.getContent().setContentData(ObjectUtil.writeXml(container).getBytes(UTF8));
				}
			}finally{
				if(is!=null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}		
		}
		return file;
    }
    /***
     * 修改一个知识库对象的解码器名称
     * @param item 对象
     * @param regName 解码器名称
     * @throws SecurityException
     * @throws IllegalArgumentException
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
	private static void changeRegName(IXmlPlugInItem item,final String regName ) 
			throws SecurityException, IllegalArgumentException,
			NoSuchFieldException, IllegalAccessException{
		  // Writes the regName field declared on BaseXmlPlugInItem, so the item must be an
		  // instance of that class. The name written is the bare file name, with no volume prefix,
		  // unlike the reflection-based changeDecoderRegName.
		  setFieldValueByReflect(BaseXmlPlugInItem.class, 
				                       item, "regName", new FieldValueChange(){
                 @Override
                 public Object change(Object container, Field field) 
                		 throws SecurityException, NoSuchFieldException,
						IllegalArgumentException, IllegalAccessException {
						return regName;
				 } 
         });
	}
	/***
     * 通过反射将clazz中声明的字段设置为changeEvent计算出的新值
     * @param clazz 声明字段的类
     * @param container 字段所属对象
     * @param fieldName 字段名
     * @param changeEvent 新值的计算方式
     * @throws SecurityException
     * @throws NoSuchFieldException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
	private static void setFieldValueByReflect(Class<?> clazz,
			Object container, String fieldName,
			FieldValueChange changeEvent)
			throws SecurityException, NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException {
	    // Computes the new value from the current object and the field, then assigns it.
	    // Accessibility is switched on only when the field was not already accessible, and
	    // switched back off after the assignment.
	    Field field=clazz.getDeclaredField(fieldName);
        boolean isChange=field.isAccessible()?false:true;
        if(isChange){
        	field.setAccessible(true);
        }
        field.set(container,changeEvent.change(container, field));
	    if(isChange){
	    	field.setAccessible(false);
	    }
	}
	
	/**
	 * Callback for setFieldValueByReflect: it receives the owning object and the field, already
	 * made accessible, and returns the value to store.
	 */
	private static interface FieldValueChange{
		public Object change(Object container,Field field) 
				throws SecurityException,NoSuchFieldException,
				IllegalArgumentException,IllegalAccessException;	
	}

    /***
     * 获得知识库中加载data.hcd文件为内部配置对象
     * @param volumeName 应用名称字符
     * @param fileName 文件名称
     * @return data.hcd转换的xml配置文件对象
     */
	public static CreaterDataXml loadDataxmlInKn(String volumeName,String fileName) {
		// Rejects null or empty arguments, reads the file bytes (which asserts the file exists)
		// and parses them through createDataXml, so decoder references in fields gain the
		// KnContext volume prefix.
		DataNewDebug.assertArgumentNullOrEmpty(volumeName, "加载知识库dataxml时的volumeName", null);
		DataNewDebug.assertArgumentNullOrEmpty(fileName, "加载知识库dataxml时的fileName", null);
		byte[] datas=Translation.getFileContent(volumeName, fileName);
		return Translation.createDataXml(datas);
	}
    /***
     * 根据系统当前用户及应用信息同步对应的httpclient
     * @param req 请求
     * @param resp 返回
     * @param user 跨应用用户
     */
	public static void syncUserInfo(HttpServletRequest req,HttpServletResponse resp,String authId,User user){
		// Creates the HttpContext for this request and response first, then initialises the
		// session's application rights with a DnUser built from the auth id and the user.
		HttpContext.createContext(req, resp);
	    WebGlobalVariable.getSessionGbl().getAppRight().initialize(new DnUser(authId, user));		
	}
    /***
     * 登出
     * @param req 请求
     */
	public static void kickUserOut(HttpServletRequest req){
		// Invalidates the whole servlet session of the request.
		req.getSession().invalidate(); 
	}
 
	public static List<ConnectionInfo> getConnectionInfo(String volumeName,String fileName){
		// A non-empty fileName filters by name. An empty volumeName switches the query to the
		// system volume and adds specifyVolume=true. The "con" type filter is always added. Each
		// result is unwrapped from the knowledge object into its db ConnectionInfo, so (null,
		// null) returns every connection the system-volume query finds.
		List<ConnectionInfo> res=new ArrayList<ConnectionInfo>();
		 SelectDNObjectsRequest request=new SelectDNObjectsRequest();
		 request.setDnObjectType(Const.ID_CONNECTIONINFO);
		 List<Condition> conditions=new ArrayList<Condition>();
		 if(!Strings.isNullOrEmpty(fileName)){
			 conditions.add(new Condition("name",fileName));
		 }
         if(Strings.isNullOrEmpty(volumeName)){
        	 conditions.add(new Condition("specifyVolume","true"));
        	 volumeName=Const.SYSTEM_VOLUME;	 
         }
		 conditions.add(new Condition("filetypeName", "con"));
		 request.setConditionList(conditions.toArray(new Condition[0]));
		 request.setExtraParams(new DNParameter[]{new DNParameter("needContent","true"),
											      new DNParameter("notNeedVerifyAuthId", "1")});
		 DNObject objs[]=getDnObjects(volumeName, request).getItems();
		 if(objs!=null){
			for(DNObject obj:objs){
				com.valrerio.knowledge.object.ConnectionInfo dnInfo=(com.valrerio.knowledge.object.ConnectionInfo)obj;	
				res.add(dnInfo.getConnectionInfo());
			}	
		}
		return res;
	}
 
	public static DbContextConfig getContextByFileName(String volumeName,String fileName){
		// Uses only the first matching connection and names the context volumeName+fileName with
		// no separator. An unknown dbType makes Provider.fetch return null, so the provider call
		// throws inside the try, and the method prints a message and returns null. It also returns
		// null when no connection matches.
		DataNewDebug.assertArgumentNullOrEmpty(volumeName, "volumeName", null);
		DataNewDebug.assertArgumentNullOrEmpty(fileName, "fileName", null);
		List<ConnectionInfo> res=getConnectionInfo(volumeName, fileName);
		com.valrerio.db.ConnectionInfo  conInfo=res.size()>0?res.get(0):null;
		if(conInfo==null){
			return null;
		}
		String name=volumeName+fileName;
		String url=conInfo.getUrl();
		String userName=conInfo.getUser();
		String password=conInfo.getPassword();
		String driver=conInfo.getDriver();
		String sqlProvider=null;
		String dbProvider=null;
		DbContextConfig context=null;
		try{
			Provider provider=Provider.fetch(conInfo.getDbType());
			sqlProvider=provider.getSqlProvider();
			dbProvider=provider.getDbProvider();
			context =DbContextConfig.create(name, 
					                        sqlProvider, 
					                        dbProvider, 
					                        url, 
					                        userName, 
					                        password, 
					                        driver);
		}catch(Exception e){
			System.err.println("数据库连接【"+name+"】注册失败");
		}
		return context;
	}
	
	@Deprecated
	public static List<DbContextConfig> getDbContextList(){
		// Fetches all connections with the null/null query and builds one context per connection,
		// named by that connection's own volume and file name. Entries that fail to build,
		// including those with an unknown dbType, are printed and left out, so the list can be
		// shorter than the number of connections.
		List<ConnectionInfo> cons=getConnectionInfo(null, null);
		List<DbContextConfig> res=new ArrayList<DbContextConfig>();
		for(com.valrerio.db.ConnectionInfo  conInfo:cons){
			if(conInfo==null){
				continue;
			}
			String volumeName=conInfo.getVolumeName(); 
			String fileName=conInfo.getName();
			String name=volumeName+fileName;
			String url=conInfo.getUrl();
			String userName=conInfo.getUser();
			String password=conInfo.getPassword();
			String driver=conInfo.getDriver();
			Provider provider=Provider.fetch(conInfo.getDbType());
			String sqlProvider=null;
			String dbProvider=null;
			DbContextConfig context=null;
			try{
				sqlProvider=provider.getSqlProvider();
				dbProvider=provider.getDbProvider();
				context =DbContextConfig.create(name, 
						                        sqlProvider, 
						                        dbProvider, 
						                        url, 
						                        userName, 
						                        password, 
						                        driver);
				res.add(context);
			}catch(Exception e){
				System.err.println("数据库连接【"+name+"】注册失败");
			}		
		}
		return res;
	}
	
	/**
	 * Maps a connection's dbType string to the provider names passed to DbContextConfig.create.
	 * The constructor order is dbType, dbProvider, sqlProvider, so SqlServer pairs "SQL Server"
	 * with "SQL Server2005", and Hsqldb pairs "MySql" with "Hsqldb".
	 */
	public static enum Provider{
		Mysql("mysql","MySql","MySql"),
		Oracle("oracle","Oracle","Oracle"),
		SqlServer("sqlserver","SQL Server","SQL Server2005"),
		Hsqldb("hsqldb","MySql","Hsqldb");
		private String dbType;
		private String dbProvider;
		private String sqlProvider;
		Provider(String dbType,String dbProvider,String sqlProvider){
			this.dbType=dbType;
		    this.dbProvider=dbProvider;
		    this.sqlProvider=sqlProvider;
		}
		public final String getDbType(){
			return this.dbType;
		}
		public final String getDbProvider(){
			return this.dbProvider;
		}
		public final String getSqlProvider(){
			return this.sqlProvider;
		}
		/**
		 * Matching on dbType is exact and case-sensitive, so "MySQL" or null returns null.
		 */
		public static Provider fetch(String dbType){
			Provider res=null;
			for(Provider pro:Provider.values()){
				if(pro.getDbType().equals(dbType)){
					res=pro;
					break;
				}
			}
			return res;
		}
	};
	
	/**
	 * Prefers a non-empty volume name from KnContext. Otherwise it takes the part of name before
	 * the first "bdc_", so "salesbdc_orders" gives "sales". A name that starts with "bdc_" or does
	 * not contain it leaves volumeName null, and the assertion then raises.
	 */
	public static String getVolumeName(String name){
		String volumeName=null;
		if(KnContext.getContext()!=null&&!Strings.isNullOrEmpty(KnContext.getContext().getVolumeName())){
			 volumeName=KnContext.getContext().getVolumeName();
		}else if(name.indexOf("bdc_")>0){
			volumeName=name.substring(0, name.indexOf("bdc_")); 
		}
		DataNewDebug.assertArgumentNullOrEmpty(volumeName, "文件"+name+"对应的应用名称", null);
		return volumeName;
	}
}
