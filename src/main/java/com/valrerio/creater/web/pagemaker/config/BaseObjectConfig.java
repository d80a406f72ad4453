/*
 * Shared configuration for page makers that write a data object out, as in the Json and Xml
 * configs that extend it. It holds the gzip and encrypt modes exposed through IObjectFormat, a
 * model name and write settings. Subclasses implement createObject, and those shown hand
 * themselves to the page maker they build.
 */
package com.valrerio.creater.web.pagemaker.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.WriteSettings;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.sys.ConfigType;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.web.impl.IObjectFormat;

public abstract class BaseObjectConfig
	implements IConfigCreator<IPageMaker>, IObjectFormat
{
	/**
	 * Both ConfigType fields declare the attribute default "SystemConfiged". They are protected,
	 * so subclasses may read them directly as well as through the getters.
	 */
	@SimpleAttribute(defaultValue="SystemConfiged")
	protected ConfigType gzip;

	@SimpleAttribute(defaultValue="SystemConfiged")
	protected ConfigType encrypt;

	@SimpleAttribute
	protected String modelName;

	@ObjectElement(namespaceType=NamespaceType.DataNew)
	protected WriteSettings writeSettings;

	protected BaseObjectConfig()
	{
	}

	/* (non-Javadoc)
	 * @see com.valrerio.creater.web.impl.IObjectFormat#getGZip()
	 */
	@Override
	public ConfigType getGZip()
	{
		return gzip;
	}

	/**
	 * The setter is named setgZip rather than setGZip, so it does not pair with getGZip by bean
	 * naming, and callers must use this exact name.
	 */
	protected final void setgZip(ConfigType gzip)
	{
		this.gzip = gzip;
	}

	public final String getModelName()
	{
		return modelName;
	}

	protected final void setModelName(String modelName)
	{
		this.modelName = modelName;
	}

	public final WriteSettings getWriteSettings()
	{
		return this.writeSettings;
	}

	protected final void setWriteSettings(WriteSettings writeSettings)
	{
		this.writeSettings = writeSettings;
	}

	/* (non-Javadoc)
	 * @see com.valrerio.creater.web.impl.IObjectFormat#getEncrypt()
	 */
	@Override
	public ConfigType getEncrypt()
	{
		return encrypt;
	}

	protected final void setEncrypt(ConfigType encrypt)
	{
		this.encrypt = encrypt;
	}

	/* (non-Javadoc)
	 * @see com.valrerio.core.sys.IConfigCreator#createObject(java.lang.Object[])
	 */
	@Override
	public abstract IPageMaker createObject(Object ... args);
}
