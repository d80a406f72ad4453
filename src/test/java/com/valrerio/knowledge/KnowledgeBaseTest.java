/*
 * Starts the server on an empty temporary web root, initializes the HSQLDB knowledge store, starts
 * the server again, and logs in tenant 1's administrator. Tests then go through DNService with
 * headers from admin or clerk, or straight to connectors, SQL builders and the init, update and
 * sync actions. They cover files, users, variables, volumes, data transfer and upgrades. The tests
 * share one store and the static Config values, so objects one test creates stay for the others,
 * and the tests use distinct names. Exports and imports run on their own and are polled with 100
 * ms sleeps, up to 600 tries.
 */
package com.valrerio.knowledge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valrerio.InitServlet;
import com.valrerio.bdo.CustomDataMetadata;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.knowledge.dts.object.DNDtsProperties;
import com.valrerio.dnserver.knowledge.dts.object.KnowledgeInfo;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionInfoProvider;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.db.DBUtil;
import com.valrerio.knowledge.dts.DTSKMMangerAssigner;
import com.valrerio.knowledge.dts.DTSManager;
import com.valrerio.knowledge.dts.IDTSType;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.HappyServerMetadataDefine;
import com.valrerio.knowledge.object.NewFile;
import com.valrerio.knowledge.object.OperatingSystemState;
import com.valrerio.knowledge.object.Shortcut;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.DNSession;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.CreateFolderRequest;
import com.valrerio.knowledge.request.DTSExportKnowledgeDataRequest;
import com.valrerio.knowledge.request.DTSImportKnowledgeDataRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.LoginRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.request.UploadFileRequest;
import com.valrerio.knowledge.request.VolumeDTSExpRequest;
import com.valrerio.knowledge.request.VolumeDTSGetProgressRequest;
import com.valrerio.knowledge.request.VolumeDTSImpRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.DTSExportKnowledgeDataResponse;
import com.valrerio.knowledge.response.DTSImportKnowledgeDataResponse;
import com.valrerio.knowledge.response.LoginResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.response.VolumeDTSExpResponse;
import com.valrerio.knowledge.response.VolumeDTSImpResponse;
import com.valrerio.knowledge.response.VolumeDTSProgressResponse;
import com.valrerio.knowledge.sql.ConstructSQLBaseActionProvider;
import com.valrerio.knowledge.sql.HSqlDBKnowledgeInitAction;
import com.valrerio.knowledge.sql.HSqlDBKnowledgeUpdateAction;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.sql.KnowledgeInitServlet;
import com.valrerio.knowledge.sql.KnowledgeSynBaseAction;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.VolumeStorager;
import com.valrerio.util.DBConnPoolUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * The knowledge base on its embedded HSQLDB store, through the server's own start (InitServlet), its
 * initialization servlet and the DNService facade. All tests share one store: the knowledge paths are
 * read once per JVM.
 */
public class KnowledgeBaseTest {

	/**
	 * The temporary web root; the knowledge base path must lie under it, and the upgrade test
	 * copies resources into it.
	 */
	static File webRoot;

	/**
	 * Value of DNServer.knowledgeInitialized after the first start and before KnowledgeInitServlet
	 * ran; it shows that a fresh folder starts uninitialized.
	 */
	static boolean initializedOnFirstStart;

	/**
	 * Taken after the second start, once the store is loaded.
	 */
	static DNService service;

	/** Session of the default tenant's administrator that the initialization creates. */
	static String adminAuthId;

	@BeforeClass
	public static void startOnFreshFolder() throws Exception {
		webRoot = Files.createTempDirectory("knowledge").toFile();
		MockServletConfig config = new MockServletConfig(new MockServletContext("file:" + webRoot.getAbsolutePath()));
		// The first start finds an empty folder, KnowledgeInitServlet creates the store, and the
		// second start loads it.
		new InitServlet().init(config);
		initializedOnFirstStart = DNServer.knowledgeInitialized;
		new KnowledgeInitServlet().doGet(new MockHttpServletRequest(), new MockHttpServletResponse());
		new InitServlet().init(config);
		service = DNServer.getService();

		LoginRequest login = new LoginRequest();
		login.setUser("administrator");
		login.setPassword("DataNew");
		login.setTenantId("1");
		// admin() still carries a null auth id here; the login fills adminAuthId for every later
		// header.
		LoginResponse response = service.login(admin(), login);
		assertEquals(response.getError().getErrorInfo(), 0, response.getError().getErrorId());
		adminAuthId = response.getAuthId();
	}

	/** A new header each time: the services change the target volume of the header they get. */
	private static Header admin() {
		Header header = new Header();
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		header.setAuthId(adminAuthId);
		header.setTenantId("1");
		return header;
	}

	/**
	 * A new header each time, on a session as the login gives it to a user of tenant 1 who holds
	 * none of the system's roles.
	 */
	private static Header clerk() {
		// A session with an empty role list is registered in SessionPool under the key "clerk".
		// The header copies admin() and swaps its auth id for that key.
		AuthInfo authInfo = new AuthInfo();
		authInfo.setSourceType(0);
		authInfo.setUserId("clerk");
		authInfo.setUserName("clerk");
		authInfo.setTenantId("1");
		authInfo.setRoleNames(new ArrayList<String>());
		DNSession session = new DNSession();
		session.setAuthInfo(authInfo);
		SessionPool.getInstance().addNewSession("clerk", session);
		Header header = admin();
		header.setAuthId("clerk");
		return header;
	}

	@Test
	public void freshStoreIsInitializedAndFoundOnTheNextStart() {
		// The flag was false on the first start and is true now. The system volume's HSQLDB
		// .script file must exist in the knowledge path.
		assertFalse(initializedOnFirstStart);
		assertTrue(DNServer.knowledgeInitialized);
		assertTrue(Config.KNOWLEDGEBASE_PATH.startsWith(webRoot.getAbsolutePath()));
		assertTrue(new File(Config.KNOWLEDGEBASE_PATH, Const.SYSTEM_VOLUME + ".script").exists());
	}

	@Test
	public void failedSystemDataIsRolledBack() throws Exception {
		// HSQLDB commits each CREATE TABLE itself; the rows inserted after it can be rolled back.
		HSqlDBKnowledgeInitAction init = new HSqlDBKnowledgeInitAction(Const.SYSTEM_VOLUME,
				VolumeStorager.getNewVolumeMetadatas(HappyServerMetadataDefine.getInstance())) {
			public List getCreateTablesSql(boolean isConvertCharset) {
				return Arrays.asList("CREATE TABLE InitProbe (id INT PRIMARY KEY)");
			}

			public List getSystemVolumeInitDataSql(boolean isConvertCharset) {
				return Arrays.asList("INSERT INTO InitProbe VALUES (1)", "INSERT INTO InitProbe VALUES (1)");
			}
		};
		try {
			init.sysVolumeInit(false);
			fail();
		} catch (SQLException expected) {
		}
		// A new connector reads the table, so the count shows what remains after the failure.
		DNJDBCConnector connector = ConnectionProvider.getInstance().getKnowledgeConnector(Const.SYSTEM_VOLUME);
		ResultSet rows = connector.execQuerySql("SELECT COUNT(*) FROM InitProbe");
		rows.next();
		assertEquals(0, rows.getInt(1));
		connector.close();
	}

	@Test
	public void aProcedureCallThatFailsIsAnErrorNotAnEmptyResult() throws Exception {
		DNJDBCConnector connector = ConnectionProvider.getInstance().getKnowledgeConnector(Const.SYSTEM_VOLUME);
		// A value that casts returns "12". One that cannot cast must throw SQLException instead of
		// giving back an empty result.
		assertEquals("12", connector.exeProcedure("CALL CAST(? AS INT)", Arrays.asList("'12'")));
		try {
			connector.exeProcedure("CALL CAST(? AS INT)", Arrays.asList("'twelve'"));
			fail();
		} catch (SQLException expected) {
		}
		connector.close();
	}

	@Test
	public void tableIsCreatedWithTheDefaultOfItsTextField() throws Exception {
		// The anonymous subclass only renames the table, to DefaultProbe; alias gets the default
		// "draft".
		CustomDataMetadata probe = new CustomDataMetadata() {
			public String getTableName() {
				return "DefaultProbe";
			}
		};
		probe.getFieldDefByFieldName("alias").setDefaultValue("draft");
		DNJDBCConnector connector = ConnectionProvider.getInstance().getKnowledgeConnector(Const.SYSTEM_VOLUME);
		connector.execSql(ConstructSQLBaseActionProvider.getInstance().getTableOperationSql().constructCreateTableSql(probe, false));
		// Only id is inserted, so alias reading "draft" proves the generated CREATE TABLE carries
		// the default.
		connector.execSql("INSERT INTO DefaultProbe (id) VALUES ('1')");
		ResultSet rows = connector.execQuerySql("SELECT alias FROM DefaultProbe");
		rows.next();
		assertEquals("draft", rows.getString(1));
		connector.close();
	}

	@Test
	public void operatingSystemStateKeepsItsCpuRatio() {
		OperatingSystemState state = new OperatingSystemState();
		state.setCpuRatio(0.25);
		// The delta of 0 makes the comparison exact, so the stored ratio must come back as exactly
		// 0.25.
		HSqldbStorageManager.getInstance().insert(Const.SYSTEM_VOLUME, state);
		List found = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME, state.fetchMetadata());
		assertEquals(0.25, ((OperatingSystemState) found.get(0)).getCpuRatio(), 0);
	}

	@Test
	public void userIsCreatedReadBackAndRefusedPastTheLicenceUserLimit() {
		// The placeholder licence (InitServlet.buildEmptyAuth) allows 3 users beside the tenant's
		// administrator.
		for (int i = 1; i <= 3; i++) {
			// The three users user1 to user3 must all be created.
			CreateDNObjectResponse created = service.createDNObject(admin(), newUser("user" + i));
			assertEquals(created.getError().getErrorInfo(), 0, created.getError().getErrorId());
		}
		SelectDNObjectsRequest select = new SelectDNObjectsRequest();
		select.setDnObjectType(25);
		// Looks user2 up by name: there must be exactly one, with the alias "User 2" that newUser
		// derived and tenant 1.
		select.setName("user2");
		SelectDNObjectsResponse found = service.selectDNObjects(admin(), select);
		DNObject[] items = found.getItems();
		assertEquals(1, items.length);
		assertEquals("User 2", items[0].getAlias());
		assertEquals("1", ((User) items[0]).getTenantId());

		CreateDNObjectResponse refused = service.createDNObject(admin(), newUser("user4"));
		// The fourth user passes the limit and gets error id -10503.
		assertEquals(-10503, refused.getError().getErrorId());
	}

	@Test
	public void folderAndFileAreCreatedListedRenamedAndDeleted() {
		// The folder holds only the uploaded note.txt, so the listing has one item, with alias
		// "note".
		String folder = createFolder("reports");
		uploadFile(folder, "note.txt", "note");

		FileProperty[] listed = listFolder(folder);
		assertEquals(1, listed.length);
		assertEquals("note", listed[0].getAlias());

		FileProperty renamed = listed[0];
		// The listed object itself, with its alias changed, is sent as the update's attributes.
		renamed.setAlias("memo");
		UpdateDNObjectRequest rename = new UpdateDNObjectRequest();
		rename.setDnObjectType(21);
		rename.setId(renamed.getId());
		rename.setAttributes(renamed);
		OperationResponse updated = service.updateDNObject(admin(), rename);
		assertEquals(updated.getError().getErrorInfo(), 0, updated.getError().getErrorId());
		assertEquals("memo", listFolder(folder)[0].getAlias());

		DeleteDNObjectRequest delete = new DeleteDNObjectRequest();
		delete.setDnObjectType(21);
		delete.setId(renamed.getId());
		OperationResponse deleted = service.deleteDNObject(admin(), delete);
		assertEquals(deleted.getError().getErrorInfo(), 1, deleted.getOperateCount());
		assertEquals(0, listFolder(folder).length);
		// The delete request is reused for the folder by changing only the id, and each delete
		// must report one object.
		delete.setId(folder);
		assertEquals(1, service.deleteDNObject(admin(), delete).getOperateCount());
	}

	@Test
	public void reportWithoutParametersTakesTheDefaultsOfItsType() {
		String folder = createFolder("plain");
		// No params string is set on upload, so displayPaper can only come from the defaults of
		// the .hte type.
		uploadFile(folder, "plain.hte", "plain");
		assertEquals("true", listFolder(folder)[0].findParamVaue("displayPaper"));
	}

	@Test
	public void userWithoutARoleCannotCreateAnApplication() {
		Volume volume = new Volume();
		volume.setName("clerks");
		volume.setAlias("Clerks");
		CreateDNObjectRequest create = new CreateDNObjectRequest();
		create.setObject(volume);
		// The clerk holds no role, so creating a volume is refused with
		// NORMAL_DNOBJECT_NOPRIVILEGE and no volume enters VolumePool.
		CreateDNObjectResponse refused = service.createDNObject(clerk(), create);
		assertEquals(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, refused.getError().getErrorId());
		assertNull(VolumePool.getInstance().getVolumeByName("clerks"));
	}

	@Test
	public void uploadedFileIsDownloadedWithTheSameBytes() throws Exception {
		// GBK text, as the knowledge XML writers store it: these bytes are no valid UTF-8.
		byte[] content = "\u62a5\u8868".getBytes("GBK");
		UploadFileRequest upload = new UploadFileRequest();
		NewFile newFile = new NewFile();
		newFile.setName("gbk.txt");
		newFile.setAlias("gbk");
		newFile.setParentId(createFolder("gbk"));
		upload.setNewFile(newFile);
		Attachment attachment = new Attachment();
		attachment.setContentData(content);
		upload.setContent(attachment);
		CreateDNObjectResponse file = service.uploadFile(admin(), upload);
		assertEquals(file.getError().getErrorInfo(), 0, file.getError().getErrorId());

		SelectDNObjectsRequest download = new SelectDNObjectsRequest();
		download.setId(file.getReturnId());
		DNObject[] items = service.downloadFile(admin(), download).getItems();
		// assertArrayEquals compares byte by byte, so any re-encoding on the way through would
		// fail here.
		assertArrayEquals(content, ((FileProperty) items[0]).getContent().getContentData());
	}

	@Test
	public void connectionIsSavedAndReadBackWithItsChineseText() {
		JdbcConnectionInfo con = new JdbcConnectionInfo();
		// Non-ASCII text is written to the connection gbkcon and must come back equal.
		con.setQueryStateSQL("select '\u72b6\u6001' from dual");
		DBUtil.writeConInfo(con, Const.SYSTEM_VOLUME, "gbkcon", "0", "1");
		assertEquals(con.getQueryStateSQL(), DBUtil.getConnectionInfo(Const.SYSTEM_VOLUME, "gbkcon", "0").getQueryStateSQL());
	}

	@Test
	public void variableKeepsItsNameWhenOnlyItsAliasIsUpdated() {
		DNVariant variable = new DNVariant();
		variable.setName("region");
		variable.setAlias("Region");
		CreateDNObjectRequest create = new CreateDNObjectRequest();
		create.setObject(variable);
		create.setExtraParams(new DNParameter[0]);
		CreateDNObjectResponse created = service.createDNObject(admin(), create);
		assertEquals(created.getError().getErrorInfo(), 0, created.getError().getErrorId());

		// The update's attributes carry only the alias and no name.
		DNVariant attributes = new DNVariant();
		attributes.setAlias("Sales region");
		UpdateDNObjectRequest update = new UpdateDNObjectRequest();
		update.setDnObjectType(variable.fetchIdentify());
		update.setId(created.getReturnId());
		update.setAttributes(attributes);
		OperationResponse updated = service.updateDNObject(admin(), update);
		assertEquals(updated.getError().getErrorInfo(), 0, updated.getError().getErrorId());

		SelectDNObjectsRequest select = new SelectDNObjectsRequest();
		select.setDnObjectType(variable.fetchIdentify());
		// Looking the variable up by the old name "region" must find one object whose alias
		// changed and whose name did not.
		select.setName("region");
		DNObject[] found = service.selectDNObjects(admin(), select).getItems();
		assertEquals(1, found.length);
		assertEquals("region", found[0].getName());
		assertEquals("Sales region", found[0].getAlias());
	}

	@Test
	public void volumeIsExportedToDatFilesAndImportedAgain() throws Exception {
		Volume volume = new Volume();
		volume.setName("sales");
		volume.setAlias("Sales");
		CreateDNObjectRequest create = new CreateDNObjectRequest();
		create.setObject(volume);
		CreateDNObjectResponse created = service.createDNObject(admin(), create);
		assertEquals(created.getError().getErrorInfo(), 0, created.getError().getErrorId());

		VolumeDTSExpRequest export = new VolumeDTSExpRequest();
		export.setVolumeNames(new String[] { "sales" });
		VolumeDTSExpResponse started = service.exportVolumes(admin(), export);
		assertEquals(started.getError().getErrorInfo(), 0, started.getError().getErrorId());
		waitUntilOver(started.getIdentity(), IDTSType.INT_VOLUME_DTS_TYPE_EXP);
		export.setIdentity(started.getIdentity());
		export.setExtraParams(new DNParameter[] { new DNParameter("fetchDTSData", "true") });
		// A second call with the same identity and fetchDTSData "true" returns the finished export
		// as zip bytes.
		byte[] data = service.exportVolumes(admin(), export).getDtsData();
		List<String> entries = new ArrayList<String>();
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
		for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
			// Backslashes are turned into slashes so the entry checks hold whichever separator the
			// writer used.
			entries.add(entry.getName().replace('\\', '/'));
		}
		assertTrue(entries.toString(), entries.contains("volumes.dat"));
		assertTrue(entries.toString(), entries.contains("sales/Volume.dat"));

		// Changing the alias after the export lets the import prove it restored the exported value
		// "Sales".
		Volume changed = VolumePool.getInstance().getVolumeByName("sales");
		changed.setAlias("Sales changed");
		UpdateDNObjectRequest update = new UpdateDNObjectRequest();
		update.setDnObjectType(27);
		update.setId(changed.getId());
		update.setAttributes(changed);
		OperationResponse updated = service.updateDNObject(admin(), update);
		assertEquals(updated.getError().getErrorInfo(), 0, updated.getError().getErrorId());
		assertEquals("Sales changed", VolumePool.getInstance().getVolumeByName("sales").getAlias());

		VolumeDTSImpRequest imp = new VolumeDTSImpRequest();
		imp.setDatas(data);
		VolumeDTSImpResponse importing = service.importVolumes(admin(), imp);
		assertEquals(importing.getError().getErrorInfo(), 0, importing.getError().getErrorId());
		waitUntilOver(importing.getIdentity(), IDTSType.INT_VOLUME_DTS_TYPE_IMP);
		SelectDNObjectsRequest select = new SelectDNObjectsRequest();
		select.setDnObjectType(27);
		select.setName("sales");
		DNObject[] imported = service.selectDNObjects(admin(), select).getItems();
		assertEquals(1, imported.length);
		assertEquals("Sales", imported[0].getAlias());
	}

	@Test
	public void upgradeOfTheSystemVolumePassesObjectsThatHaveNoTable() throws Exception {
		// Copies the project's resources into the web root before the update action runs.
		FileUtils.copyDirectory(new File("src/main/webapp/resources"), new File(webRoot, "resources"));
		new HSqlDBKnowledgeUpdateAction() {
			{
				// The instance initializer of an anonymous subclass calls the update from inside
				// it. Shortcut metadata, which has no table, must still give true.
				assertTrue(updateSystemVolume(new AbstractMetadata[] { new Shortcut().fetchMetadata() }, false));
			}
		};
	}

	@Test
	public void upgradeInsertsTheBuiltInRowsAUserVolumeLacks() throws Exception {
		Volume volume = new Volume();
		volume.setName("upgraded");
		volume.setAlias("Upgraded");
		CreateDNObjectRequest create = new CreateDNObjectRequest();
		create.setObject(volume);
		CreateDNObjectResponse created = service.createDNObject(admin(), create);
		assertEquals(created.getError().getErrorInfo(), 0, created.getError().getErrorId());
		final List<String> sqls = new ArrayList<String>();
		new HSqlDBKnowledgeUpdateAction() {
			{
				// Collects the built-in-row SQL for the volume "upgraded"; the loop below runs
				// each statement on its own.
				sqls.addAll(getOtherSqlDataInit("upgraded", false));
			}
		};
		DNJDBCConnector connector = ConnectionProvider.getInstance().getKnowledgeConnector("upgraded");
		for (String sql : sqls) {
			try {
				connector.execSql(sql);
			} catch (SQLException ignored) {
				// the upgrade goes on past a failed statement too
			}
		}
		ResultSet rows = connector.execQuerySql("SELECT COUNT(*) FROM Function WHERE id='dn_fd_sys_t_mgr'");
		rows.next();
		// The function row and the hcd file type must each be present exactly once after the
		// statements ran.
		assertEquals(1, rows.getInt(1));
		rows = connector.execQuerySql("SELECT COUNT(*) FROM FileType WHERE name='hcd'");
		rows.next();
		assertEquals(1, rows.getInt(1));
		connector.close();
	}

	@Test
	public void synchronizingForSqlOnlyGivesTheCreateStatements() throws Exception {
		// Registers a knowledge pool for "syntarget" before the SID points to it.
		DBConnPoolManager.getInstance().regPool(DBConnPoolUtil.generateKnowledgePoolKey("syntarget"),
				DBConnPoolUtil.createKnowledgePool(ConnectionInfoProvider.getInstance().getHSQLDBKnowledgeJdbcInstance("syntarget")));
		KnowledgeSynBaseAction sync = new KnowledgeSynBaseAction();
		sync.setSynMode(KnowledgeSynBaseAction.SYN_MODE_GET_SQL_ONLY);
		Config.KNOWLEDGE_DB_SID = "syntarget";
		try {
			// In SQL-only mode the sync only collects statements. Config.KNOWLEDGE_DB_SID is set
			// back to "" in finally so later tests see it empty.
			assertTrue(sync.synchronizeData(null, Config.KNOWLEDGEBASE_PATH, Config.KNOWLEDGE_DB_USER, Config.KNOWLEDGE_DB_PASSWORD));
		} finally {
			Config.KNOWLEDGE_DB_SID = "";
		}
		String messages = sync.getSynMessage();
		assertTrue(messages, messages.contains("CREATE TABLE FileProperty"));
	}

	@Test
	public void knowledgeIsExportedToZipAndImportedBack() throws Exception {
		String source = createFolder("kmsource");
		String target = createFolder("kmtarget");
		CreateDNObjectResponse file = uploadFile(source, "km.txt", "km");

		KnowledgeInfo info = new KnowledgeInfo(Const.SYSTEM_VOLUME, file.getReturnId(),
				file.getReturnObject().getName(), 21);
		DTSExportKnowledgeDataRequest export = new DTSExportKnowledgeDataRequest();
		export.setKnowledgeInfos(new KnowledgeInfo[] { info });
		// The first call starts the export; the second, with getExportData and the identity,
		// fetches the result.
		DTSExportKnowledgeDataResponse started = service.exportKnowledgeData(admin(), export);
		assertEquals(started.getError().getErrorInfo(), 0, started.getError().getErrorId());
		export.setExtraParams(new DNParameter[] { new DNParameter("getExportData", "true"),
				new DNParameter("identity", started.getIdentity()) });
		DTSExportKnowledgeDataResponse exported = service.exportKnowledgeData(admin(), export);
		// Error -40705 is repeated while the export runs, so the call is retried up to 600 times,
		// 100 ms apart.
		for (int i = 0; i < 600 && exported.getError().getErrorId() == -40705; i++) {
			Thread.sleep(100);
			exported = service.exportKnowledgeData(admin(), export);
		}
		byte[] zip = exported.getExportedResult();
		List<String> entries = new ArrayList<String>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
			// Only the last path segment of each entry is kept, so the checks do not depend on
			// folder names in the zip.
			entries.add(entry.getName().substring(entry.getName().lastIndexOf('/') + 1));
		}
		assertTrue(entries.toString(), entries.contains(DNDtsProperties.getFileProperty()));
		assertTrue(entries.toString(), entries.contains("km.dat"));

		DeleteDNObjectRequest delete = new DeleteDNObjectRequest();
		delete.setDnObjectType(21);
		delete.setId(file.getReturnId());
		// The source file is deleted so the import cannot just find the original.
		assertEquals(1, service.deleteDNObject(admin(), delete).getOperateCount());

		DTSImportKnowledgeDataRequest imp = new DTSImportKnowledgeDataRequest();
		imp.setImportDatas(zip);
		imp.setParentFolderId(target);
		imp.setOperationMode(DTSImportKnowledgeDataRequest.OPERATION_MODE_CHECK);
		// The check pass returns a check result and the identity that the import pass reuses.
		DTSImportKnowledgeDataResponse checked = service.importKnowledgeData(admin(), imp);
		assertNotNull(checked.getCheckResult());
		imp.setOperationMode(DTSImportKnowledgeDataRequest.OPERATION_MODE_IMP);
		imp.setIdentity(checked.getIdentity());
		imp.setImpOption("2");
		DTSImportKnowledgeDataResponse importing = service.importKnowledgeData(admin(), imp);
		assertEquals(importing.getError().getErrorInfo(), 0, importing.getError().getErrorId());
		DTSKMMangerAssigner assigner = DTSManager.getInstance().getKMMangerAssigner(importing.getIdentity(), false);
		// Waits up to 600 times 100 ms for the assigner to report done; if it never does, the
		// listing below fails.
		for (int i = 0; i < 600 && !assigner.isDone(); i++) {
			Thread.sleep(100);
		}
		FileProperty[] imported = listFolder(target);
		assertEquals(1, imported.length);
		assertEquals("km", imported[0].getAlias());
	}

	/**
	 * Creates a folder under parent "0" for tenant 1, asserts success and returns the new id.
	 */
	private static String createFolder(String name) {
		CreateFolderRequest request = new CreateFolderRequest();
		request.setParentFolderId("0");
		request.setFolderName(name);
		request.setTenantId("1");
		CreateDNObjectResponse folder = service.createFolder(admin(), request);
		assertEquals(folder.getError().getErrorInfo(), 0, folder.getError().getErrorId());
		return folder.getReturnId();
	}

	private static CreateDNObjectResponse uploadFile(String folderId, String name, String alias) {
		UploadFileRequest upload = new UploadFileRequest();
		NewFile newFile = new NewFile();
		newFile.setName(name);
		newFile.setAlias(alias);
		newFile.setParentId(folderId);
		upload.setNewFile(newFile);
		Attachment content = new Attachment();
		// Content is the text "content of " plus the name, so each file's bytes differ.
		content.setContentData(("content of " + name).getBytes());
		upload.setContent(content);
		CreateDNObjectResponse file = service.uploadFile(admin(), upload);
		assertEquals(file.getError().getErrorInfo(), 0, file.getError().getErrorId());
		return file;
	}

	private static void waitUntilOver(String identity, int dtsType) throws InterruptedException {
		VolumeDTSGetProgressRequest request = new VolumeDTSGetProgressRequest();
		request.setIdentity(identity);
		request.setDtsType(dtsType);
		// Up to 600 polls 100 ms apart; each must report no error, and AssertionError is thrown if
		// the job never reports over.
		for (int i = 0; i < 600; i++) {
			VolumeDTSProgressResponse progress = service.getVolumeDTSProgress(admin(), request);
			assertEquals(progress.getError().getErrorInfo(), 0, progress.getError().getErrorId());
			if (progress.getProgress().isOver()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("DTS " + identity + " is not over");
	}

	private static FileProperty[] listFolder(String folderId) {
		SelectDNObjectsRequest select = new SelectDNObjectsRequest();
		select.setDnObjectType(21);
		select.setCondition(new Condition("parentId", folderId));
		SelectDNObjectsResponse response = service.selectDNObjects(admin(), select);
		assertEquals(response.getError().getErrorInfo(), 0, response.getError().getErrorId());
		// Null items become an empty array, so a caller can expect a length of 0 after deleting.
		return response.getItems() == null ? new FileProperty[0] : (FileProperty[]) response.getItems();
	}

	private static CreateDNObjectRequest newUser(String name) {
		User user = new User();
		user.setName(name);
		// The alias uses what follows the first four characters: "user2" gives "User 2". Names
		// shorter than four characters throw.
		user.setAlias("User " + name.substring(4));
		user.setTenantId("1");
		user.setPassword("secret");
		CreateDNObjectRequest request = new CreateDNObjectRequest();
		request.setObject(user);
		request.setExtraParams(new DNParameter[0]);
		return request;
	}
}
