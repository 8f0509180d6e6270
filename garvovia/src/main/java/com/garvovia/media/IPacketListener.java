/*
 * Callback receiving raw RTP packet bytes with their delivering socket.
 */
package com.garvovia.media;

import com.sun.voip.RtpSocket;

public interface IPacketListener {
    public void packetReceived(byte[] rtpPacketData, RtpSocket sourceSocket);
}
