/*
 * Resolver for the table described by /UserManager/Part.xml. After the base handling it gives each
 * inserted row a new unique Id, and it changes nothing for other statuses or for page constraints.
 */
package com.valrerio.creater.data.temp;

import com.valrerio.creater.data.CreaterTableResolver;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.UpdatingEventArgs;
import com.valrerio.creater.data.annotation.Resolver;
import com.valrerio.creater.metadata.IPageStyle;

@Resolver
public class PartResolver extends CreaterTableResolver {

    public PartResolver(IDbDataSource dataSource) {
        super("/UserManager/Part.xml", dataSource);
    }

    @Override
    protected void onUpdatingRow(UpdatingEventArgs e) {
        super.onUpdatingRow(e);
        // The switch has no default branch, so Update, Delete and any other status keep only what
        // the base resolver did.
        switch (e.getStatus()) {
            case Insert:
                e.getRow().setItem("Id", createUniId());
                break;
        }
    }

    @Override
    protected void setConstraints(IPageStyle style) {
        // Only the base resolver's constraints apply.
        super.setConstraints(style);

    }
}
