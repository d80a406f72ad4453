/**
 * Registers the DingTalk and WeChat corporate service plug-in factories for this package.
 */
@PackagePlugInFactory(plugInFactoryTypes = {DingTalkServiceTypeFactory.class, WeCorpServiceTypeFactory.class})
package com.valrerio.im;

import com.valrerio.core.sys.annotation.PackagePlugInFactory;
