package com.valrerio.hrservlet.web.operate;

/**
 * Each permission is one bit of an int mask: visible 1, readable 2, writable 4, executable 8,
 * deletable 16, grantable 32. Bits are tested independently, so a mask of 6 is readable and
 * writable but not visible.
 */
public class Permission {
	
	/**
     * Returns true if the request permission bits are visible. Otherwise false is returned.
     * 
     * @param userPermissions User's privileges.
     * 
     * @return True if the user can visit this cs unit.
     */
	public static boolean isVisible(int userPermissions) {
    	// Only this bit is tested and the rest are ignored, so 0 passes no check and -1 passes
    	// all.
    	return (userPermissions & 1) != 0;
    }

	 /**
     * Returns true if the request permission bits are readable. Otherwise false is returned.
     * 
     * @param userPermissions User's privileges.
     * @return True if the user can read this cs unit.
     */
    public static boolean isReadable(int userPermissions) {
    	return (userPermissions & 2) != 0;
    }

    /**
     * Returns true if the request permission bits are writable. Otherwise false is returned.
     * 
     * @param userPermissions User's privileges.
     * @return True if the user can write this cs unit.
     */
    public static boolean isWritable(int userPermissions) {
    	return (userPermissions & 4) != 0;
    }

    /**
     * Returns true if the request permission bits are executable. Otherwise false is returned.
     * 
     * @param userPermissions User's privileges.
     * 
     * @return True if the user can execute this cs unit.
     */
    public static boolean isExecutable(int userPermissions) {
    	return (userPermissions & 8) != 0;
    }

    /**
     * Returns true if the request permission bits are deletable. Otherwise false is returned.
     * 
     * @param userPermissions User's privileges.
     * 
     * @return True if the user can delete this cs unit.
     */
    public static boolean isDeletable(int userPermissions) {
    	return (userPermissions & 16) != 0;
    }

    /**
     * Returns true if the request permission bits are grantable. Otherwise false is returned.
     * 
     * @param userPermissions User's privileges.
     * 
     * @return True if the user can grant this cs unit for others.
     */
    public static boolean isGrantable(int userPermissions) {
    	// Highest bit tested here; set bits above it, such as 64, change no result.
    	return (userPermissions & 32) != 0;
    }
}
