// Stand-in for Intel CS for WebRTC (com.intel.webrtc, a vendor SDK not served); the conference server and
// media engine can't be had.
package com.intel.webrtc.conference;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

// TLS settings for the connection to the conference server.
public class ConnectionOptions {
    private SSLContext sslContext;
    private HostnameVerifier hostnameVerifier;

    public SSLContext getSslContext() {
        return sslContext;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

}
