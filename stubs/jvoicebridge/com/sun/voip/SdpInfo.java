// Stand-in for jVoiceBridge's com.sun.voip.SdpInfo, which no registry serves.
package com.sun.voip;

/**
 * Where the remote side receives its audio, as read from its SDP.
 */
public class SdpInfo {

	private String remoteHost;
	private int remotePort;

	public SdpInfo(String remoteHost, int remotePort) {
		this.remoteHost = remoteHost;
		this.remotePort = remotePort;
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	public int getRemotePort() {
		return remotePort;
	}
}
