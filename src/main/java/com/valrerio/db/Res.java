/*
 * Default message table for the DB_ keys. ResourceBundle.getBundle("com.valrerio.db.Res") uses it
 * when no locale-specific bundle matches, and it is the parent of Res_zh_CN for any keys that
 * bundle lacks.
 */
package com.valrerio.db;

import java.util.ListResourceBundle;

public class Res extends ListResourceBundle {
  /**
   * Each entry is a {key, message} pair, and getContents returns this array itself.
   */
  private static final Object[][] contents = {
      {"DB_140", "Connect allready exists, please close it first"}
      , {"DB_141", "Unsuport connection info type: "}
      , {"DB_176", "The type of databse is not surported: "}
      , {"DB_214", "Unsupport database type"}
      , {"DB_264", "Not connected yet"}
      , {"DB_318", "Request field is not exist: "}
      , {"DB_320", "The requested field is not exist： "}
      , {"DB_344", "Not InputDataConnectionInfo Class!"}
      , {"DB_364", "Can not execute sql cause it's InputData!"}
      , {"DB_482", "Can not create Monrian Connection"}
      , {"DB_484", "Can not execute sql cause it's Mondrian!"}
      , {"DB_495", "The index of field is out bound: "}
      , {"DB_497", "The field name to request is not exist: "}
  };

  public Object[][] getContents() {
    return contents;
  }
}
