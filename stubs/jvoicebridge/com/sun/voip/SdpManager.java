// Stand-in for jVoiceBridge's com.sun.voip.SdpManager, which no registry serves.
package com.sun.voip;

import java.net.InetSocketAddress;
import java.text.ParseException;
import java.util.Vector;

/**
 * Writes the SDP offer for the supported media and reads the remote side's address from an SDP.
 */
public class SdpManager {

	private Vector<MediaInfo> supportedMedia;

	public SdpManager(Vector<MediaInfo> supportedMedia) {
		this.supportedMedia = supportedMedia;
	}

	public String generateSdp(String callee, InetSocketAddress isa) {
		String host = isa.getHostString();
		StringBuilder payloads = new StringBuilder();
		StringBuilder rtpmaps = new StringBuilder();
		for (MediaInfo media : supportedMedia) {
			payloads.append(' ').append(media.getPayload());
			rtpmaps.append("a=rtpmap:").append(media.getPayload()).append(' ').append(media.getEncoding())
					.append('/').append(media.getSampleRate());
			if (media.getChannels() > 1) {
				rtpmaps.append('/').append(media.getChannels());
			}
			rtpmaps.append("\r\n");
		}
		return "v=0\r\n"
				+ "o=- 0 0 IN IP4 " + host + "\r\n"
				+ "s=" + callee + "\r\n"
				+ "c=IN IP4 " + host + "\r\n"
				+ "t=0 0\r\n"
				+ "m=audio " + isa.getPort() + " RTP/AVP" + payloads + "\r\n"
				+ rtpmaps;
	}

	/**
	 * Reads the host of the c= line and the port of the m=audio line.
	 */
	public static SdpInfo parseSdp(String sdp) throws ParseException {
		String host = null;
		int port = -1;
		for (String line : sdp.split("\r?\n")) {
			String[] fields = line.trim().split(" ");
			if (line.startsWith("c=") && fields.length >= 3) {
				host = fields[2];
			} else if (line.startsWith("m=audio ") && fields.length >= 2) {
				try {
					port = Integer.parseInt(fields[1]);
				} catch (NumberFormatException e) {
					throw new ParseException("Bad audio port: " + line, 0);
				}
			}
		}
		if (host == null || port < 0) {
			throw new ParseException("SDP without c= or m=audio line", 0);
		}
		return new SdpInfo(host, port);
	}
}
