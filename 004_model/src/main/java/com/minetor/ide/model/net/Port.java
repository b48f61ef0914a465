package com.minetor.ide.model.net;

import com.minetor.ide.logging.Log;

import java.net.ServerSocket;

public class Port {
	private static final Integer DEFAULT_PORT = 0;
	
	/**
	 * Returns a port the system reported free when asked. If opening the socket fails, the error
	 * is logged and 0 is returned.
	 */
	public static int unused() {
		Integer port = DEFAULT_PORT;
		
		try {
			// binding to port 0 lets the system pick a free port
			ServerSocket socket = new ServerSocket(DEFAULT_PORT);
			if (null != socket) {
				port = socket.getLocalPort();
			}
			socket.close();
		} catch (Exception ex) {
			Log.error("no free port available", ex);
		}
		
		return port;
	}
}
