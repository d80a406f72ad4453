/*
 * Builds the display field list for one table from a source ITableSchemeEx. Source fields are kept
 * only if they show for the input's page style, and each kept field is converted by a supplied
 * factory. The BaseSingleMetaDataConfig path then deletes, overrides and appends fields as
 * configured. Every public constructor ends by letting each field resolve references against the
 * finished list. Id and Name requests are forwarded to the source scheme when it implements
 * IDisplayObject, and otherwise return null.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IRegName;
import com.valrerio.core.sys.RegNameList;
import com.valrerio.creater.data.DefaultEditConfig;
import com.valrerio.creater.data.DefaultExtensionConfig;
import com.valrerio.creater.data.DefaultListDetailConfig;
import com.valrerio.creater.metadata.impl.AddFieldConfig;
import com.valrerio.creater.metadata.impl.BaseFieldConfig;
import com.valrerio.creater.metadata.impl.BaseSingleMetaDataConfig;
import com.valrerio.creater.metadata.impl.OverrideEditConfig;
import com.valrerio.creater.metadata.impl.OverrideExtensionConfig;
import com.valrerio.creater.metadata.impl.OverrideListDetailConfig;
import com.valrerio.creater.sys.IInputData;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import java.util.List;

public class MetaDataTableScheme 
			implements ITableSchemeEx, IRegName, IDisplayObject {
	
	/**
	 * The copying constructor reuses a source scheme's list instead of allocating one, so two
	 * schemes can share this object.
	 */
	private final RegNameList<MetaDataField> list;
	private String tableDesc;
	private String tableName;
	
	/**
	 * Called through this() by the building constructors to allocate a fresh list before fields
	 * are added.
	 */
	private MetaDataTableScheme() {
		this.list = new RegNameList<MetaDataField>();
		
	}
	
	/**
	 * Name, description and display-object support come from scheme. Because the list is the same
	 * object, adding fields here also changes scheme's list. Reference processing then reruns over
	 * old and new fields alike.
	 */
	public MetaDataTableScheme(MetaDataTableScheme scheme, Iterable<MetaDataField> fields) {
		DataNewDebug.assertArgumentNull(scheme, "scheme", null);
		DataNewDebug.assertArgumentNull(fields, "fields", null);
		this.setSupportObject(scheme);
		list = scheme.getList();
		tableName = scheme.getTableName();
		tableDesc = scheme.getTableDesc();
		for(MetaDataField item: fields){
			list.add(item);
		}
		this.processRefField();
	}
	
	/**
	 * 初始化一个新的实例。 
	 * 
	 * @param scheme
	 * @param input
	 * @param config
	 * @param createFunc
	 */
	public MetaDataTableScheme(ITableSchemeEx scheme 
			, IInputData input, ISingleMetaData config, ISingleMetaDataFieldFunc createFunc) {
		// this() must run first so the list exists before the loop fills it.
		this();
		DataNewDebug.assertArgumentNull(scheme, "scheme", null);
		DataNewDebug.assertArgumentNull(input, "input", null);
		DataNewDebug.assertArgumentNull(config, "config", null);
		DataNewDebug.assertArgumentNull(createFunc, "createFunc", null);
		this.setSupportObject(scheme);
		tableName =  scheme.getTableName();
		tableDesc =  scheme.getTableDesc();
		
		// A field is kept only if its control's default-show set contains the current page style.
		// For example, a field shown by default on List pages but not on Insert pages is dropped
		// for Insert.
		final PageStyle pageStyle = input.getStyle().getStyle();
		Iterable<IFieldInfoEx> list = Iterables.filter(scheme.getExFields(), new Predicate<IFieldInfoEx>(){
			@Override
			public boolean apply(IFieldInfoEx iFieldInfoEx) {
				return iFieldInfoEx.getControl().getDefaultShow().contains(pageStyle);
			}}
		);
		for (IFieldInfoEx item: list) {
			MetaDataField fieldInfo = createFunc.apply(scheme, item, input, config);
			this.list.add(fieldInfo);
		}
		this.processRefField();
	}
	
	public MetaDataTableScheme(ITableSchemeEx scheme 
			, IInputData input, final BaseSingleMetaDataConfig config
			, IBaseSingleMetaDataFieldFunc createFunc) {
		this();
		DataNewDebug.assertArgumentNull(scheme, "scheme", null);
		DataNewDebug.assertArgumentNull(input, "input", null);
		DataNewDebug.assertArgumentNull(config, "config", null);
		DataNewDebug.assertArgumentNull(createFunc, "createFunc", null);
		this.setSupportObject(scheme);
		
		// The config's table name wins only when non-empty. The config's description wins when
		// non-null and is converted with toString.
		tableName =  !Strings.isNullOrEmpty(config.getTableName())
						? config.getTableName() : scheme.getTableName();
		tableDesc =  config.getTableDesc() != null
						? config.getTableDesc().toString() : scheme.getTableDesc();
		
		final PageStyle pageStyle = input.getStyle().getStyle();
		Iterable<IFieldInfoEx> list = Iterables.filter(scheme.getExFields(), new Predicate<IFieldInfoEx>(){
			@Override
			public boolean apply(IFieldInfoEx item) {
				// Unlike the other building constructor, an override entry also lets a field
				// through. A field not shown by default for this style is still included if an
				// override names it.
				return isShow(item, pageStyle, config.getOverrideFields());
			}}
		);
		for (IFieldInfoEx item: list) {
			MetaDataField fieldInfo = createFunc.apply(scheme, item, input, config);
			this.list.add(fieldInfo);
		}
		// The order matters. Deletes run first, so overrides naming deleted fields find nothing
		// and are skipped. Overrides run before adds, so added fields are never overridden.
		// Reference processing runs last so it sees the final list.
		delFields(config.getDelFields());
		overrideFields(input, config.getOverrideFields());
		addFields(input, config.getAddFields());

		this.processRefField();
	}
 
	/**
	 * Display support is decided from the source scheme's runtime type. For a source that is not
	 * an IDisplayObject, getId and getName return null.
	 */
	private void setSupportObject(ITableSchemeEx schema){
		this.supportDisplayObject = false; 
		if (schema instanceof IDisplayObject){
			this.supportDisplayObject = true;
			this.displayObject = (IDisplayObject)schema;
		}		
	} 
	
	public interface ISingleMetaDataFieldFunc{
		MetaDataField apply(ITableSchemeEx scheme, IFieldInfoEx item
				, IInputData input, ISingleMetaData config);
	}
	
	public interface IBaseSingleMetaDataFieldFunc{
		MetaDataField apply(ITableSchemeEx scheme, IFieldInfoEx item 
				, IInputData input, BaseSingleMetaDataConfig config);
	}	
	
	public IFieldInfo getItem(String nickName){
		return list.getItem(nickName);
	}

	@Override
	public String getRegName() {
		return tableName;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Iterable<IFieldInfoEx> getExFields() {
		// The double cast returns the live field list itself, so later additions are visible
		// through it.
		return (Iterable<IFieldInfoEx>) (Iterable<?>) list;
	}

	@Override
	public String getTableDesc() {
		return tableDesc;
	}

	@Override
	public String getTableName() {
		return tableName;
	}

	public final RegNameList<MetaDataField> getList(){
		return list;
	}

	private static boolean isShow(IFieldInfoEx field, PageStyle pageStyle
		, RegNameList<OverrideFieldConfig> overrideFields){
		// Default-show membership decides first. The override names are consulted only when the
		// field is not shown by default and overrides exist.
		boolean result = field.getControl().getDefaultShow().contains(pageStyle);
		if (!result && overrideFields != null){
			result = overrideFields.containsKey(field.getNickName());
		}
		return result;
	}
	
	/**
	 * Names with no matching field are skipped, so deleting an unknown or already removed field
	 * does nothing.
	 */
	private final void delFields(List<BaseFieldConfig> delFields){
		if (delFields != null){
			for(BaseFieldConfig field: delFields){
				MetaDataField item = list.getItem(field.getNickName());
				if (item != null) {
					list.remove(item);
				}
			}
		}
	}
	
	private final void addFields(IInputData input, List<AddFieldConfig> addFields){
		if (addFields != null){
			for(AddFieldConfig field: addFields){
				// Each added field is built from its config and the page style, and setControl is
				// then applied with the same style.
				MetaDataField fieldInfo = new MetaDataField(field, input.getStyle());
				fieldInfo.setControl(input.getStyle());
				this.list.add(fieldInfo);
			}
		}
	}
	
	/**
	 * Each field receives the complete list so it can resolve references to other fields, which is
	 * why this runs after every list change.
	 */
	private final void processRefField(){
		for(MetaDataField field: list){
			field.processRefField(list);
		}
	}
	
	private void overrideFields(IInputData input
						,RegNameList<OverrideFieldConfig> overrideFields){
		if (overrideFields != null){
			for(OverrideFieldConfig field: overrideFields){
				MetaDataField item = list.getItem(field.getNickName());
				if (item != null) {
					// Each override property applies only when it is non-null. Unset properties
					// keep the value the factory produced.
					if (field.isEmpty() != null){
						item.setEmpty(field.isEmpty());
					}
					
					if (field.getPlaceHolder() != null){
						item.setPlaceHolder(field.getPlaceHolder());
					}
					
					if (field.getOrder() != null){
						item.getInternalControl().setOrder(field.getOrder());
					}
					
					// After the source control changes, setControl is rerun with the page style so
					// the derived control follows the new source.
					if (field.getControl() != null){
						item.getInternalControl().setSrcControl(field.getControl());
						item.setControl(input.getStyle());
					}						
					
					if (field.getDisplayName() != null){
						item.setDisplayName(field.getDisplayName().toString());
					}
					
					if (field.getHint() != null){
						item.setHint(field.getHint().toString());
						item.setHintPosition(field.getHint().getPosition());
					}
					
					// The code table takes priority: if both a code table and easy search are set,
					// only the code-table decoder is installed.
					if (field.getCodeTable() != null){
						item.setDecoder(new SimpleFieldDecoder(field.getCodeTable(), DecoderType.CodeTable));
					} else if (field.getEasySearch() != null){
						item.setDecoder(new SimpleFieldDecoder(field.getEasySearch(), DecoderType.EasySearch));
					}
						
					if (field.getLayout() != null){
						((SimpleFieldLayout) (Object) item.getLayout()).override(field.getLayout());
					}
					
					// Edit overrides apply only on Insert and Update pages, and list-detail
					// overrides only on Detail and List pages. Other styles skip both. A missing
					// target config is first created with defaults so the override has something
					// to merge into.
					switch(input.getStyle().getStyle()){
					case Insert:
					case Update:{
						OverrideEditConfig ovEdit = field.getEdit();
						if (ovEdit != null){
							if (item.getEdit() == null){
								item.setEdit(new DefaultEditConfig());
							}
							item.getEdit().override(ovEdit);
						}											
					}
					break;
					case Detail:
					case List: {
						OverrideListDetailConfig ovLD = field.getListDetail();
						if (ovLD != null){
							if (item.getListDetail() == null){
								item.setListDetail(new DefaultListDetailConfig());
							}
							item.getListDetail().override(ovLD);
						}						
					}						
					break;
					default:
					break;
					}
									
					// Extension overrides apply on every page style, again creating a default
					// extension config first if none exists.
					OverrideExtensionConfig ovExt = field.getExtension();
					if (ovExt != null){
						if (item.getExtension() == null){
							item.setExtension(new DefaultExtensionConfig());
						}
						item.getExtension().override(ovExt);
					}
				}
			}
		}
		
	}

	//region DisplayObject
	
	private IDisplayObject displayObject;
	/**
	 * False when the source scheme is not an IDisplayObject. Each constructor sets it through
	 * setSupportObject.
	 */
	private boolean supportDisplayObject;
	
	@Override
	public IFieldInfo getId(){
		return supportDisplayObject ? displayObject.getId() : null;
	}
	
	@Override
	public IFieldInfo getName(){
		return supportDisplayObject ? displayObject.getName() : null;
	}
	

	@Override
	public boolean getSupportDisplay() {
		return supportDisplayObject;
	}
	
	//endregion DisplayObject
}
