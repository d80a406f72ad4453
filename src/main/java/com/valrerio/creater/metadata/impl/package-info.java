/**
 * Marks this package to be searched for plug-ins (its MetaData, single MetaData and table scheme configs).
 */
@SearchPlugIn
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.annotation.SearchPlugIn;
