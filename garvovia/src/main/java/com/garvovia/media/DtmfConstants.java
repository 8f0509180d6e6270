package com.garvovia.media;

/**
 * Class DtmfConstants provides constatants related to dtmf events
 * 
 */
public final class DtmfConstants {

    public static final String DTMF_RELAY = "dtmf-relay";
    public static final String SIGNAL = "Signal";
    
    // DTMF implementations: INBAND
    public static final int INBAND = 10;

    // SIP_INFO
    public static final int SIP_INFO = 20;

    // RFC 2833
    public static final int RFC_2833 = 30;
}
