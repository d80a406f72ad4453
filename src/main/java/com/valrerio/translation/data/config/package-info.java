/**
 * Tags this package of resolver and metadata configuration creators with SearchPlugIn.
 */
@SearchPlugIn
package com.valrerio.translation.data.config;

import com.valrerio.core.sys.annotation.SearchPlugIn;
