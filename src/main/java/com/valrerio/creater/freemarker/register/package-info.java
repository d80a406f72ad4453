/**
 * Declares FreeMarkerInitialization as the initializer for this module and registers four plug-in
 * factories at package level, covering control HTML generation, FreeMarker template classes,
 * FreeMarker data configuration and FreeMarker method models.
 */
@ModuleInitialization(FreeMarkerInitialization.class)
@PackagePlugInFactory(plugInFactoryTypes = {ControlHtmlFactory.class, FreeMarkerTemplateFactory.class,
        FreeMarkerDataConfigFactory.class, MethodModelFactory.class})
package com.valrerio.creater.freemarker.register;

import com.valrerio.core.sys.annotation.ModuleInitialization;
import com.valrerio.core.sys.annotation.PackagePlugInFactory;
import com.valrerio.creater.freemarker.FreeMarkerDataConfigFactory;
import com.valrerio.creater.freemarker.impl.FreeMarkerInitialization;
import com.valrerio.creater.freemarker.web.ControlHtmlFactory;
import com.valrerio.creater.freemarker.web.FreeMarkerTemplateFactory;
import com.valrerio.creater.freemarker.web.MethodModelFactory;
