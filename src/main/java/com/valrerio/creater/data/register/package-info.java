/**
 * Registers the plug-in factories of the data layer: sources, resolvers, displays, upload
 * processors, updated actions, trees and JUEL function containers.
 */
@PackagePlugInFactory(plugInFactoryTypes = {SourcePlugInFactory.class, SourceConfigFactory.class,
		ResolverPlugInFactory.class, ResolverCreatorConfigFactory.class, DisplayPlugInFactory.class,
		CoreDisplayConfigFactory.class, DecorateDisplayConfigFactory.class, UploadProcessorConfigFactory.class,
		UpdatedActionConfigFactory.class, TreePlugInFactory.class, TreeConfigFactory.class, JuelContainerFactory.class})
package com.valrerio.creater.data.register;

import com.valrerio.core.sys.annotation.PackagePlugInFactory;
import com.valrerio.creater.data.CoreDisplayConfigFactory;
import com.valrerio.creater.data.DecorateDisplayConfigFactory;
import com.valrerio.creater.data.DisplayPlugInFactory;
import com.valrerio.creater.data.JuelContainerFactory;
import com.valrerio.creater.data.ResolverCreatorConfigFactory;
import com.valrerio.creater.data.ResolverPlugInFactory;
import com.valrerio.creater.data.SourceConfigFactory;
import com.valrerio.creater.data.SourcePlugInFactory;
import com.valrerio.creater.data.TreeConfigFactory;
import com.valrerio.creater.data.TreePlugInFactory;
import com.valrerio.creater.data.UpdatedActionConfigFactory;
import com.valrerio.creater.data.UploadProcessorConfigFactory;
