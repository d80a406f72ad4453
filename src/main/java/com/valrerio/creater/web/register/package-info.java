/**
 * Lists, through PackagePlugInFactory, the seven factory types tied to this package. They cover
 * module creators, modules, page-maker configurations and plug-ins, post objects, redirectors and
 * exception handlers.
 */
@PackagePlugInFactory(plugInFactoryTypes = {ModuleCreatorPlugInFactory.class, PageMakerConfigFactory.class,
        PostObjectConfigFactory.class, RedirectorConfigFactory.class, ModulePlugInFactory.class,
        PageMakerPlugInFactory.class, ExceptionHandlerConfigFactory.class})
package com.valrerio.creater.web.register;

import com.valrerio.core.sys.annotation.PackagePlugInFactory;
import com.valrerio.creater.data.ModulePlugInFactory;
import com.valrerio.creater.sys.ExceptionHandlerConfigFactory;
import com.valrerio.creater.sys.PageMakerConfigFactory;
import com.valrerio.creater.sys.PostObjectConfigFactory;
import com.valrerio.creater.sys.RedirectorConfigFactory;
import com.valrerio.creater.web.ModuleCreatorPlugInFactory;
import com.valrerio.creater.web.PageMakerPlugInFactory;
