// Stand-in for jVoiceBridge's com.sun.voip.RtcpSenderPacket, which no registry serves.
package com.sun.voip;

import java.net.SocketAddress;

/**
 * RTCP sender report of one synchronization source, addressed to the remote RTCP port.
 */
public class RtcpSenderPacket {

	private int synchronizationSource;
	private SocketAddress socketAddress;

	public RtcpSenderPacket(int synchronizationSource) {
		this.synchronizationSource = synchronizationSource;
	}

	public void setSocketAddress(SocketAddress socketAddress) {
		this.socketAddress = socketAddress;
	}
}
