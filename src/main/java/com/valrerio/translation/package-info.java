/**
 * Tags this package with SearchPlugIn and names KnTranslationInitialization as its module
 * initializer.
 */
@SearchPlugIn
@ModuleInitialization(KnTranslationInitialization.class)
package com.valrerio.translation;

import com.valrerio.core.sys.annotation.ModuleInitialization;
import com.valrerio.core.sys.annotation.SearchPlugIn;
