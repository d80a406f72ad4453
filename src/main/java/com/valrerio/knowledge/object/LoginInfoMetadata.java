/*
 * Defines the stored layout of LoginInfo records, which have no object id column. The primary key
 * is the pair runVolumeId and guid; both are flagged primary and listed in primaryFields. The
 * remaining columns are login type, user, client and time columns, plus three spare text columns
 * and three spare numeric columns. No index definitions are declared here, and no pool or storager
 * is supplied.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;

class LoginInfoMetadata extends AbstractMetadata
{	
	private ArrayList allFields = new ArrayList();
	private ArrayList primaryFields = new ArrayList();

	public LoginInfoMetadata() 
	{
		DNFieldDef fd;

		// runVolumeId is added to primaryFields before guid, so the key list reads runVolumeId,
		// guid.
		fd = new DNFieldDef("runVolumeId", 2, "runVolumeId", String.class,45);
		fd.setPrimaryField(true);
		primaryFields.add(fd);
		allFields.add(fd);

		fd = new DNFieldDef("guid", 2,"guid", String.class, 40);
		fd.setPrimaryField(true);
		primaryFields.add(fd);
		allFields.add(fd);

		fd = new DNFieldDef("loginType", 1,"loginType", int.class);
		allFields.add(fd);

		fd = new DNFieldDef("userId", 2,"userId", String.class,100);
		allFields.add(fd);

		fd = new DNFieldDef("userAlias", 2,"userAlias",
				String.class,200);
		allFields.add(fd);

		fd = new DNFieldDef("clientType", 1, "clientType", int.class);
		allFields.add(fd);

		fd = new DNFieldDef("clientVersion", 2,"clientVersion",
				String.class, 100);
		allFields.add(fd);

		fd = new DNFieldDef("clientHostName", 2,"clientHostName",
				String.class, 100);
		allFields.add(fd);

		fd = new DNFieldDef("clientIp", 2, "clientIp",
				String.class, 15);
		allFields.add(fd);

		fd = new DNFieldDef("loginTime", 4, "loginTime",
				long.class);
		allFields.add(fd);

		// The txt and num columns carry no domain meaning in their names. txt1 to txt3 are strings
		// with a trailing value of 100.
		fd = new DNFieldDef("txt1", 2,"txt1", String.class,100);
		allFields.add(fd);

		fd = new DNFieldDef("txt2", 2, "txt2", String.class,100);
		allFields.add(fd);

		fd = new DNFieldDef("txt3", 2, "txt3", String.class,100);
		allFields.add(fd);

		fd = new DNFieldDef("num1", 1, "num1", int.class);
		allFields.add(fd);

		fd = new DNFieldDef("num2", 1,"num2", int.class);
		allFields.add(fd);

		fd = new DNFieldDef("num3", 4,"num3", int.class);
		allFields.add(fd);
	}

	@Override
	public String getTableName()
	{
		// When volumes share one database, the related table prefix is put in front: a prefix
		// "v1_" yields "v1_LoginInfo". Otherwise the bare name is used.
		String tableName="LoginInfo";
		if(this.isVolumesInTheSameDatabase())
		{
			tableName=new StringBuilder().append(this.getRelatedTablePrefix()).append(tableName).toString();
		}
		return tableName;
	}
	
	@Override
	public List getPrimaryFields()
	{
		return primaryFields;
	}

	@Override
	public List getAllFields()
	{
		return allFields;
	}

	@Override
	public Class getDNObjectClass() 
	{
		return LoginInfo.class;
	}

	@Override
	public int getIdentify() 
	{	
		return 73;
	}

	@Override
	public IDNObjectPool getObjectPool()
	{
		return null;
	}

	@Override
	public DNObjectStorager getStorager()
	{
		return null;
	}	
}
