package connection

import okhttp3.Handshake

/**
 * A connection to a host. handshake is its TLS handshake, or null for a connection without TLS;
 * KindDispatch reads the peer certificates from it.
 */
class HostConnection(val handshake: Handshake?)
