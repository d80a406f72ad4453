/*
 * Abstract base for code that combines data sources, or outputs already produced, through
 * DataSourceJoin definitions into one OutputManager.
 */
package com.valrerio.bdo;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.OutputManager;
import com.valrerio.knowledge.privilege.Header;

import java.sql.SQLException;

public abstract class Integrator {

	public Integrator() {
	}

	public OutputManager integrate(Header header, DataSourceDef[] dataSources, DataSourceJoin[] joins, Parameter[] globalParameters) throws SQLException {
		// Delegates to the five-argument form with a null ConnectionInfo; what null means there is
		// left to the subclass.
		return this.integrate(header, dataSources, joins, globalParameters, null);
	}

	public abstract OutputManager integrate(Header header, DataSourceDef[] dataSources, DataSourceJoin[] joins, Parameter[] globalParameters, ConnectionInfo connectionInfo) throws SQLException;

	public abstract OutputManager integrate(Header header, OutputManager[] inputs, DataSourceJoin[] joins) throws SQLException;
}
