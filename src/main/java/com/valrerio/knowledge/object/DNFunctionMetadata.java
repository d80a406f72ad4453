/*
 * Metadata for DNFunction: identity 54, the DNFunctionPool singleton as its cache and a new
 * DNFunctionStorager on each call. The table name and both field lists are null, so no table
 * columns are described for functions here.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.DNFunctionPool;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNFunctionStorager;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.List;

class DNFunctionMetadata extends AbstractMetadata
{
  public String getTableName()
  {
    // Callers get null rather than a name or empty lists, both here and in the two field-list
    // getters below.
    return null;
  }

  public List getPrimaryFields()
  {
    return null;
  }

  public List getAllFields()
  {
    return null;
  }

  public Class getDNObjectClass()
  {
    return DNFunction.class;
  }

  public int getIdentify()
  {
    return 54;
  }

  public IDNObjectPool getObjectPool()
  {
    return DNFunctionPool.getInstance();
  }

  public DNObjectStorager getStorager()
  {
    // Creates a new storager per call; the pool, by contrast, is a shared instance.
    return new DNFunctionStorager();
  }

  public DNFunctionMetadata()
  {
    super();
  }
}
