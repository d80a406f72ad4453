/*
 * Describes how DBResources objects map to a table. The constructor builds two field lists once
 * per instance: the inherited object-id field is the only entry in primaryFields and comes first
 * in allFields, followed by twelve string columns and one int column. The getters hand those
 * lists, a new EachWorksStorager and the table name to the code that persists these objects. No
 * object pool is supplied.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.EachWorksStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

class DBResourcesMetadata extends AbstractMetadata
{
  static ResourceBundle res = ResourceBundle
      .getBundle("com.valrerio.knowledge.Res");

  private ArrayList allFields;

  private ArrayList primaryFields;

  public DBResourcesMetadata()
  {
    allFields = new ArrayList();
    primaryFields = new ArrayList();

    // The id field from getObjectIdField gets key generation type 1, and the same DNFieldDef
    // instance goes into both lists, so a change to it shows through either list.
    DNFieldDef field = getObjectIdField();
    field.setKeyGenerateType(1);
    primaryFields.add(field);
    allFields.add(field);

    field = new DNFieldDef("name", 2, "name", String.class,
        50);
    allFields.add(field);

    field = new DNFieldDef("alias", 2, "alias", String.class,
        100);
    allFields.add(field);

    field = new DNFieldDef("dbtype", 2, "dbtype",
        String.class, 20);
    allFields.add(field);

    field = new DNFieldDef("domainName", 2, "domainName",
        String.class, 100);
    allFields.add(field);

    field = new DNFieldDef("ipAddr", 2, "ipAddr",
        String.class, 100);
    allFields.add(field);

    field = new DNFieldDef("port", 2, "port", String.class,
        20);
    allFields.add(field);

    // The driver column is LONG_STRING_FIELD_LENGTH / 5, which is 500 / 5 = 100 characters.
    field = new DNFieldDef("driver", 2, "driver",
        String.class, DNFieldDef.LONG_STRING_FIELD_LENGTH / 5);
    allFields.add(field);

    field = new DNFieldDef("url", 2, "url", String.class,
        DNFieldDef.LONG_STRING_FIELD_LENGTH);
    allFields.add(field);

    field = new DNFieldDef("adminUser", 2, "adminUser",
        String.class, 50);
    allFields.add(field);

    field = new DNFieldDef("adminPwd", 2, "adminPwd",
        String.class, 100);
    allFields.add(field);

    field = new DNFieldDef("adminUrl", 2, "adminUrl",
        String.class, DNFieldDef.LONG_STRING_FIELD_LENGTH);
    allFields.add(field);

    // The four-argument constructor leaves the length at 0. Type code 1 is one of the codes that
    // DNFieldDef.fetchNumberTypeField treats as numeric.
    field = new DNFieldDef("state", 1, "state", int.class);
    allFields.add(field);
  }

  public List getAllFields()
  {
    // Returns the live list rather than a copy, so a caller that edits it changes this metadata.
    return allFields;
  }

  public java.lang.Class getDNObjectClass()
  {
    return DBResources.class;
  }

  public int getIdentify()
  {
    return 155;
  }

  public IDNObjectPool getObjectPool()
  {
    // Callers get null here, meaning DBResources has no cache pool.
    return null;
  }

  public List getPrimaryFields()
  {
    return primaryFields;
  }

  public DNObjectStorager getStorager()
  {
    // Builds a new storager on every call.
    return new EachWorksStorager();
  }

  public String getTableName()
  {
    // When the volumes share one database, the name is prefixed. For example, a prefix P gives
    // "PDBResources"; otherwise the name is plain "DBResources".
    if (this.isVolumesInTheSameDatabase())
      return this.getRelatedTablePrefix() + "DBResources";
    return "DBResources";
  }
}
