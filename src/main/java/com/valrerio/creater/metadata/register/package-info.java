/**
 * Registers MetaDataConfigFactory and TableSchemeConfigFactory as plug-in factory types for this
 * package.
 */
@PackagePlugInFactory(plugInFactoryTypes = {MetaDataConfigFactory.class, TableSchemeConfigFactory.class})
package com.valrerio.creater.metadata.register;

import com.valrerio.core.sys.annotation.PackagePlugInFactory;
import com.valrerio.creater.metadata.MetaDataConfigFactory;
import com.valrerio.creater.metadata.TableSchemeConfigFactory;
