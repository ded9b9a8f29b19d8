import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/*
 * TLS client socket to the host's file-transfer service, from the JDK's default SSLSocketFactory;
 * null when it can't connect, as file10.openSocketNormal does.
 */
public class sslsock {

	public Socket openSocket(String host, int port) {
		Socket socket;
		try {
			socket = SSLSocketFactory.getDefault().createSocket(host, port);
		} catch (IOException e) {
			socket = null;
		}
		return socket;
	}
}
