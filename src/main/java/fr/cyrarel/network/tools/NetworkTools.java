/*
 * Finds local interface addresses by the classful range of their first octet. NetworkClass parses
 * the digits before the first dot and tests them against its bounds. The two static scans walk
 * every interface address until one matches, and getLocalAddress falls back to the loopback string
 * when none does.
 */
package fr.cyrarel.network.tools;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Iterator;

public class NetworkTools {
	private static final String TAG = NetworkTools.class.getSimpleName();

	public enum NetworkClass {
		/**
		 * Bounds are inclusive first-octet ranges. 127 belongs to none, so loopback addresses
		 * never match, and NONE keeps both bounds at 0.
		 */
		A(1, 126), B(128, 191), C(192, 223), D(224, 239), E(240, 254), NONE;

		private static NetworkClass[] values = values();
		private int min;
		private int max;

		NetworkClass() {
		}

		NetworkClass(int min, int max) {
			this.min = min;
			this.max = max;
		}

		private boolean isInRange(int networkIndex) {
			return networkIndex >= min && networkIndex <= max;
		}

		public boolean contains(String address) {
			int networkIndex = extractNetworkIndexFromAdress(address);
			return networkIndex > -1 ? isInRange(networkIndex) : false;
		}

		public static int extractNetworkIndexFromAdress(String address) {
			int i = -1;
			final int indexOfPoint = address.indexOf('.');
			if (indexOfPoint > -1) {
				final String ipClass = address.substring(0, indexOfPoint);
				i = Integer.parseInt(ipClass);
			}
			return i;
		}

	}

	/**
	 * A SocketException while listing interfaces is printed and treated as no match.
	 */
	public static boolean isNetworkClassActive(NetworkClass networkClass) {
		try {
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
			while (nets.hasMoreElements()) {
				NetworkInterface ni = nets.nextElement();
				final Iterator<InterfaceAddress> addressIterator = ni.getInterfaceAddresses()
						.iterator();
				while (addressIterator.hasNext()) {
					final InterfaceAddress f = addressIterator.next();
					final String address = f.getAddress().getHostAddress();
					if (networkClass.contains(address)) return true;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the first address, in enumeration order, that falls in the class, or the loopback
	 * string when none does or listing fails.
	 */
	public static String getLocalAddress(NetworkClass networkClass) {
		try {
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
			while (nets.hasMoreElements()) {
				NetworkInterface ni = nets.nextElement();
				final Iterator<InterfaceAddress> addressIterator = ni.getInterfaceAddresses()
						.iterator();
				while (addressIterator.hasNext()) {
					final InterfaceAddress f = addressIterator.next();
					final InetAddress ia = f.getAddress();
					final String address = ia.getHostAddress();
					if (networkClass.contains(address)) return address;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return getOfflineAddress();
	}

	public static String getOfflineAddress() {
		return "127.0.0.1";
	}
}
