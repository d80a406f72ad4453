/*
 * Resolver for the table described by /TestUse/RefValue.xml. When a row is inserted it sets a new
 * unique Id, creator and updater id 1, creation and update dates to the current time, and Active
 * to 1, after the base resolver has handled the row.
 */
package com.valrerio.creater.data.temp;

import com.valrerio.creater.data.CreaterTableResolver;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.UpdatingEventArgs;
import com.valrerio.creater.data.annotation.Resolver;
import com.valrerio.creater.metadata.IPageStyle;

import java.util.Date;

@Resolver
public class RefValueResolver extends CreaterTableResolver {

    public RefValueResolver(IDbDataSource dataSource) {
        super("/TestUse/RefValue.xml", dataSource);
    }

    @Override
    protected void onUpdatingRow(UpdatingEventArgs e) {
        super.onUpdatingRow(e);
        // Only Insert changes columns here; all other statuses get the base handling alone.
        switch (e.getStatus()) {
            case Insert:
                // createUniId is called once for each inserted row, so each row gets its own key.
                e.getRow().setItem("Id", createUniId());
                e.getRow().setItem("CreateId", 1);
                e.getRow().setItem("CreateDate", new Date());
                e.getRow().setItem("UpdateId", 1);
                e.getRow().setItem("UpdateDate", new Date());
                e.getRow().setItem("Active", 1);
                break;
        }
    }

    @Override
    protected void setConstraints(IPageStyle style) {
        // Only the base resolver's constraints are used.
        super.setConstraints(style);

    }
}
