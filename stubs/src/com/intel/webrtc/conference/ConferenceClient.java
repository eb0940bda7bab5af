// Stand-in for Intel CS for WebRTC (com.intel.webrtc, a vendor SDK not served); the conference server and
// media engine can't be had.
package com.intel.webrtc.conference;

// The conference client that a SocketClient reports its events to.
public abstract class ConferenceClient implements SocketClient.SocketClientObserver {
}
