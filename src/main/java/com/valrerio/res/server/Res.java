/*
 * Supplies the English texts for the numbered DNSERVER_ message keys as a ListResourceBundle,
 * covering interface labels and error messages for tenants, users, passwords and SMS verification.
 * ResourceBundle.getBundle with base name com.valrerio.res.server.Res selects this class or a
 * locale variant such as Res_zh_CN, and callers then read texts by key through getString.
 */
package com.valrerio.res.server;

import java.util.ListResourceBundle;

/**
* 默认（英文）资源包
*/
public class Res extends ListResourceBundle
{
   /**
   * 资源对象，用于存放具体的资源数据
   */
   private static final Object[][] contents = new String[][]
   {
	{"DNSERVER_100001", "invalid parameter"},
	{"DNSERVER_100002", "homepage"},
	{"DNSERVER_100003", "app center"},
	{"DNSERVER_100004", "task monitoring"},
	{"DNSERVER_100005", "personal center"},
	{"DNSERVER_100006", "message center"},
	{"DNSERVER_100007", "innovation factory"},
	{"DNSERVER_100008", "system configuration"},
	{"DNSERVER_100009", "agency task"},
	{"DNSERVER_100010", "tenant information does not exist"},
	{"DNSERVER_100011", "administrator is not allowed to log the mobile app"},
	{"DNSERVER_100012", "parent object not found"},
	{"DNSERVER_100013", "tenantId not be empty"},
	{"DNSERVER_100014", "userId、userName are not empty"},
	{"DNSERVER_100015", "tenantId invalid"},
	{"DNSERVER_100016", "userId is invalid！"},
	{"DNSERVER_100017", "The interface returns null!"},
	{"DNSERVER_100018", "Identification can not be empty."},
	{"DNSERVER_100019", "The tenant identification already exists."},
	{"DNSERVER_100020", "SMS verification failed, cell phone number is empty."},
	{"DNSERVER_100021", "Verification code has expired."},
	{"DNSERVER_100022", "Verification code error."},
	{"DNSERVER_100023", "The specified dayu status is wrongly formed."},
	{"DNSERVER_100024", "The specified sign name is wrongly formed."},
	{"DNSERVER_100025", "The specified templateCode is wrongly formed."},
	{"DNSERVER_100026", "The specified recNum is wrongly formed."},
	{"DNSERVER_100027", "The specified paramString is wrongly formed."},
	{"DNSERVER_100028", "The specified paramString and template is wrongly formed."},
	{"DNSERVER_100029", "Frequency limit reaches."},
	{"DNSERVER_100030", "Variable can not be url, can be cured in the template variable."},
	{"DNSERVER_100031", "SMS sending frequency is too high, the minimum interval of 2 minutes."},
	{"DNSERVER_100032", "SMS verification of the phone number is inconsistent."},
	{"DNSERVER_100033", "Failed to change password! The old password entered is not correct."},
	{"DNSERVER_100034", "Failed to send, cell phone number is empty."},
	{"DNSERVER_100035", "The sending failed, the SMS sending template is empty."},
	{"DNSERVER_100036", "SMS verification failed, may not yet successfully send short messages to the specified phone."},
	{"DNSERVER_100037", "SMS verification failed, verification code to be verified is empty."},
	{"DNSERVER_100038", "Remind"},
	{"DNSERVER_100041", "Failed to login,too much users now!"},
	{"DNSERVER_100042", "error!"},
	{"DNSERVER_100043", "Current service does not support registered tenants!"},
	{"DNSERVER_100044", "Invalid enterprise ident："},
	{"DNSERVER_100045", "Password is not allowed to be empty."},
	{"DNSERVER_100046", "Ordinary users are not allowed to modify the enterprise information."},
	{"DNSERVER_100047", "Currently, the user password is not allowed to be modified."},
	{"DNSERVER_100048", "The current presentation environment does not allow modification of user information."},
	{"DNSERVER_100049", "Current service does not support retrieve password function!"},
	{"DNSERVER_100050", "The current phone number is not registered in the system."},
	{"DNSERVER_100051", "No company identification information specified."}
    };
   /**
    * ListResourceBundle reads these key/value pairs and serves them through getString. This class
    * is the fallback for base name com.valrerio.res.server.Res when no locale-specific bundle
    * matches, so its keys should stay in step with Res_zh_CN. A key missing from both bundles
    * makes getString throw MissingResourceException, which applies to DNSERVER_100039 and
    * DNSERVER_100040 because neither file defines them.
    */
   @Override
   protected Object[][] getContents()
   {
      // The same array is returned on every call rather than a copy; ListResourceBundle copies the
      // pairs into its own lookup map on first use, where a later duplicate key replaces an
      // earlier one and a null key or value throws NullPointerException. Because contents is
      // created as String[][], storing a non-String value in it would throw ArrayStoreException.
      return contents;
   }
}
