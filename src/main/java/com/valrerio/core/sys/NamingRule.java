package com.valrerio.core.sys;

/**
 * How a member name becomes an xml or json name.
 */
public enum NamingRule {
	/** userName -> UserName */
	Pascal,
	/** UserName -> userName */
	Camel,
	/** userName -> username */
	Lower,
	/** userName -> user_name */
	UnderLineLower;

	public String format(String name) {
		if (name == null || name.length() == 0) {
			return name;
		}
		switch (this) {
		case Pascal:
			// Pascal and Camel change only the first character.
			return Character.toUpperCase(name.charAt(0)) + name.substring(1);
		case Camel:
			return Character.toLowerCase(name.charAt(0)) + name.substring(1);
		case Lower:
			return name.toLowerCase();
		default:
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < name.length(); i++) {
				char c = name.charAt(i);
				// No underscore before the first character or after an existing one: "user_Name"
				// gives "user_name", "URLValue" gives "u_r_l_value".
				if (Character.isUpperCase(c) && i > 0 && name.charAt(i - 1) != '_') {
					builder.append('_');
				}
				builder.append(Character.toLowerCase(c));
			}
			return builder.toString();
		}
	}
}
