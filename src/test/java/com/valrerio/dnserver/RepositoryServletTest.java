/*
 * Logs in once per class and calls CreateFolder, CreateFile and GetFileList directly with the auth
 * id and system volume, parsing each XML reply with dom4j. One test creates a folder and a file
 * inside it. It then finds them by listing the root, by listing the folder, and through a
 * type-and-text search. The other test sends an add with no fields to the portal and expects a
 * JSON failure that carries the DNSERVER_100001 text from the server's resource bundle.
 */
package com.valrerio.dnserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrerio.dnserver.http.CreateFile;
import com.valrerio.dnserver.http.CreateFolder;
import com.valrerio.dnserver.http.GetFileList;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.knowledge.Const;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Folders and files of an application over the http servlets that the designer and the portal call.
 */
public class RepositoryServletTest {

	/**
	 * Set once in the class setup, so every test reuses the same login.
	 */
	static String authId;

	@BeforeClass
	public static void start() throws Exception {
		ServerTestSupport.start();
		authId = HttpSessionManage.getInstance().getAuthId(ServerTestSupport.login("administrator", "DataNew"));
	}

	/**
	 * Parses a reply body and returns its root element; a reply that is not XML throws here.
	 */
	static Element xml(String text) throws Exception {
		Document doc = new SAXReader().read(new StringReader(text));
		return doc.getRootElement();
	}

	@Test
	public void folderAndFileAreCreatedAndListed() throws Exception {
		// parentId 0 is the root; a missing Errors element means success, and ReturnId holds the
		// new folder's id.
		Element created = xml(ServerTestSupport.servlet(new CreateFolder(), null, "CreateFolder", "authId", authId,
				"targetVolume", Const.SYSTEM_VOLUME, "parentId", "0", "folderName", "monthly").getContentAsString());
		assertNull(created.asXML(), created.element("Errors"));
		String folderId = created.elementText("ReturnId");

		// The file goes into the new folder with name note1, alias Note and type htm.
		Element file = xml(ServerTestSupport.servlet(new CreateFile(), null, "CreateFile", "authId", authId, "targetVolume",
				Const.SYSTEM_VOLUME, "parentId", folderId, "fileName", "note1", "fileAlias", "Note",
				"fileTypeName", "htm").getContentAsString());
		assertNull(file.asXML(), file.element("Errors"));

		Element root = xml(ServerTestSupport.servlet(new GetFileList(), null, "GetFileList", "authId", authId,
				"targetVolume", Const.SYSTEM_VOLUME, "parentId", "0", "resultType", "xml").getContentAsString());
		// No alias is passed to CreateFolder, and the folder is listed with its folderName monthly
		// as its alias.
		assertEquals("monthly", root.selectSingleNode("Files/File[ID='" + folderId + "']/Alias").getText());
		Element folder = xml(ServerTestSupport.servlet(new GetFileList(), null, "GetFileList", "authId", authId,
				"targetVolume", Const.SYSTEM_VOLUME, "parentId", folderId, "resultType", "xml").getContentAsString());
		// Exactly one entry, so listing a folder gives only its own contents.
		assertEquals(1, folder.element("Files").elements("File").size());
		assertEquals("Note", folder.element("Files").element("File").elementText("Alias"));
		assertEquals(file.elementText("ReturnId"), folder.element("Files").element("File").elementText("ID"));
		// The designer's search for one file type finds the file in any folder.
		Element found = xml(ServerTestSupport.servlet(new GetFileList(), null, "GetFileList", "authId", authId,
				"targetVolume", Const.SYSTEM_VOLUME, "parentId", "0", "fileTypes", "htm", "searchValue", "Not",
				"resultType", "xml").getContentAsString());
		// The search text "Not" is only the start of the alias Note, so the search matches on part
		// of the alias.
		assertEquals(found.asXML(), file.elementText("ReturnId"), found.selectSingleNode("Files/File[Alias='Note']/ID").getText());
	}

	@Test
	public void missingFieldIsAnsweredWithTheCodesOwnError() throws Exception {
		// No session and no fields besides op.
		String text = ServerTestSupport.portal(null, "appData", "op", "add").getContentAsString();
		assertTrue(text, text.startsWith("{\"success\":false,\"msg\":\""));
		// The expected text comes from the same bundle the server reads, so the check follows the
		// bundle's text for the current locale.
		assertTrue(text, text.contains(java.util.ResourceBundle.getBundle("com.valrerio.res.server.Res").getString("DNSERVER_100001")));
	}
}
