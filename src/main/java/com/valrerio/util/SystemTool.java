package com.valrerio.util;

import java.io.File;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;

/**
 * Identifies the machine the server runs on: its network card and main board.
 */
public class SystemTool {

	/**
	 * The hardware address of the first network card that has one, as 00-1A-2B-3C-4D-5E; "" when
	 * there is none.
	 */
	public static String getMacAddress() {
		try {
			Enumeration nics = NetworkInterface.getNetworkInterfaces();
			while (nics != null && nics.hasMoreElements()) {
				NetworkInterface nic = (NetworkInterface) nics.nextElement();
				// Loopback interfaces are skipped, and a card that reports an empty address counts
				// as having none, so the search moves on to the next card.
				byte[] mac = nic.isLoopback() ? null : nic.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < mac.length; i++) {
					// Each byte becomes two uppercase hex digits joined by "-", so bytes 0x00 and
					// 0x1A give "00-1A".
					buf.append(i > 0 ? "-" : "").append(String.format("%02X", new Object[] { new Byte(mac[i]) }));
				}
				return buf.toString();
			}
		} catch (Exception e) {
			// no readable network card
		}
		return "";
	}

	/**
	 * The main board's serial number as the system reports it (Linux: /sys/class/dmi/id/board_serial,
	 * readable by root); "" when it cannot be read.
	 */
	public static String getMotherboardSN() {
		try {
			File file = new File("/sys/class/dmi/id/board_serial");
			if (file.canRead()) {
				// Trimmed so that a trailing line break is not part of the serial.
				return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
			}
		} catch (Exception e) {
			// not readable
		}
		return "";
	}
}
