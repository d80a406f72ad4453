package com.valrerio.workflow;

import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.creater.data.DbContextConfig;
import com.valrerio.workflow.engine.ActivitiEngineImpl;
import com.valrerio.workflow.sqlprivder.SqlProviderFactory;
import com.valrerio.workflow.userintf.JsonUserManagerCreator;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * What the application's start does for the workflow parts: the plug-in search of the workflow
 * packages (paging SQL providers, user config helpers and authorizations) beside the data layer's
 * providers. Also a JSON user manager creator as InitServlet sets one, on the shipped sample user
 * database.
 */
public final class WorkflowTestSupport extends GlobalVariable {
	private WorkflowTestSupport() {
	}

	public static synchronized void install() {
		GlobalVariable current = GlobalVariable.getInstance();
		// A repeat call returns once a global with the SQL provider factory is set. Test classes
		// sharing a JVM therefore share one setup.
		if (current != null && current.getFactoryManager().getFactory(SqlProviderFactory.NAME) != null)
			return;
		// The search packages are added before initialize runs the plug-in search.
		GlobalVariable.addSearchPackageHeader("com.valrerio.creater.data.provider");
		GlobalVariable.addSearchPackageHeader("com.valrerio.creater.dataset");
		GlobalVariable.addSearchPackageHeader("com.valrerio.workflow");
		GlobalVariable global = new GlobalVariable();
		global.initialize(null);
		setGlobalVariable(global);
	}

	/** Deploys a process of this package's test resources for tenant 1. */
	public static void deploy(ActivitiEngineImpl engine, String name) throws IOException {
		// The name resolves relative to this class's package, com/valrerio/workflow.
		InputStream in = WorkflowTestSupport.class.getResourceAsStream(name);
		try {
			engine.deploy(in, name, "1");
		} finally {
			in.close();
		}
	}

	/** The JSON mapping of a test resource on the sample user database, with the given authorization. */
	public static final class JsonCreator extends JsonUserManagerCreator {
		private final String json;
		private final String authorization;

		public JsonCreator(String resource, String authorization) throws IOException {
			InputStream in = WorkflowTestSupport.class.getResourceAsStream(resource);
			try {
				json = IOUtils.toString(in, "UTF-8");
			} finally {
				in.close();
			}
			this.authorization = authorization;
		}

		@Override
		protected DbContextConfig readDbConfig(String tenantId) {
			// The tenant is ignored: every tenant gets this database and the same JSON. The "res:"
			// URL opens the HSQLDB database from the classpath, read-only.
			return DbContextConfig.create("WorkflowJsonUsers", "MySql", "MySql", "jdbc:hsqldb:res:/workflow/db/users",
					"SA", "workflow", "org.hsqldb.jdbc.JDBCDriver");
		}

		@Override
		protected String readJsonData(String tenantId) {
			return json;
		}

		@Override
		protected String readJsonAuthorization(String tenantId) {
			return authorization;
		}
	}
}
