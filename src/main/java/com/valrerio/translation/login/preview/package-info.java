/**
 * Annotates the preview log-on package with SearchPlugIn.
 */
@SearchPlugIn
package com.valrerio.translation.login.preview;

import com.valrerio.core.sys.annotation.SearchPlugIn;
