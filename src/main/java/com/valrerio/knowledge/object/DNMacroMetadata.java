/*
 * Metadata for DNMacro: identity 57, the DNMacroPool singleton as its cache and a new
 * DNMacroStorager on each call. The table name and both field lists are null, so no table columns
 * are described for macros here.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.DNMacroPool;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNMacroStorager;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.List;

class DNMacroMetadata extends AbstractMetadata
{
  public String getTableName()
  {
    // Callers get null rather than a name, and the same holds for both field-list getters below.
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

  public java.lang.Class getDNObjectClass()
  {
    return DNMacro.class;
  }

  public int getIdentify()
  {
    return 57;
  }

  public IDNObjectPool getObjectPool()
  {
    return DNMacroPool.getInstance();
  }

  public DNObjectStorager getStorager()
  {
    // Creates a new storager per call, unlike the shared pool above.
    return new DNMacroStorager();
  }

  public DNMacroMetadata()
  {
    super();
  }
}
