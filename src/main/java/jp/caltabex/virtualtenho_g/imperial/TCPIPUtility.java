package jp.caltabex.virtualtenho_g.imperial;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

/**
 * TCP/IP helpers for the login screens.
 */
public class TCPIPUtility {

	/**
	 * This machine's IPv4 addresses. Entry 0 is always the loopback address, so the list is never
	 * empty; entries 1..n are the addresses of the interfaces that are up, which a guest types.
	 */
	public static ArrayList<String> getIPAddress() throws IOException {
		ArrayList<String> list = new ArrayList<String>();
		list.add(InetAddress.getLoopbackAddress().getHostAddress());
		for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			// Down interfaces are skipped, and loopback ones too, since the loopback address is
			// already entry 0 and would otherwise be listed twice.
			if (!nif.isUp() || nif.isLoopback()) continue;
			for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
				// IPv6 addresses are left out, so an interface with only IPv6 adds nothing.
				if (addr instanceof Inet4Address) {
					list.add(addr.getHostAddress());
				}
			}
		}
		return list;
	}
}
