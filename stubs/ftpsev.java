/*
 * Stand-in for the host's file-transfer service (the host program can't be had here): a small
 * working replacement, written from what file10 and netio10 send and read, doing the real work on
 * folders of this machine.
 *
 *   java -cp target/classes ftpsev PORT [user=ID password=PW] [ssl] C=folder [D=folder ...]
 *
 * It listens on loopback only, a thread per session. Each X=folder is a drive X of the host,
 * present while its folder exists. With ssl it speaks TLS through the JDK's default
 * SSLServerSocketFactory (javax.net.ssl.keyStore*, see the README). Ints are 4-byte big-endian;
 * names and paths travel as Shift_JIS in DOS form (C:\dir\sub\), '\' and '/' both separating.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.StringTokenizer;

import javax.net.ssl.SSLServerSocketFactory;

public class ftpsev implements Runnable {

	static File drives[] = new File[26];	// drive A to Z: its folder, or null
	static String userId = "";
	static String password;					// null: no login

	Socket sock;
	DataInputStream is;
	DataOutputStream os;

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		boolean fSSL = false;
		for (int i = 1; i < args.length; i++) {
			if (args[i].equals("ssl"))
				fSSL = true;
			else if (args[i].startsWith("user="))
				userId = args[i].substring(5);
			else if (args[i].startsWith("password="))
				password = args[i].substring(9);
			else
				drives[Character.toUpperCase(args[i].charAt(0)) - 'A'] = new File(args[i].substring(2));
		}
		InetAddress loopback = InetAddress.getLoopbackAddress();
		ServerSocket server;
		if (fSSL)
			server = SSLServerSocketFactory.getDefault().createServerSocket(port, 50, loopback);
		else
			server = new ServerSocket(port, 50, loopback);
		System.out.println("ftpsev: listening on " + loopback.getHostAddress() + ":" + port);
		while (true)
			new Thread(new ftpsev(server.accept())).start();
	}

	ftpsev(Socket sock) {
		this.sock = sock;
	}

	public void run() {
		try {
			is = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
			os = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
			if (login()) {
				for (int cmd = is.read(); cmd != -1 && cmd != 0x0c; cmd = is.read()) {
					switch (cmd) {
					case 0x00:	// list a folder
						list(resolve(readString()));
						break;
					case 0x0a:	// new session: drives, current drive and its root
						drives(true);
						break;
					case 0x0b:	// reload: drives and current drive
						drives(false);
						break;
					case 0x05:
						mkdir(true);
						break;
					case 0x06:
						getFiles();
						break;
					case 0x07:
						putFiles();
						break;
					case 0x03:
						getDir();
						break;
					case 0x04:	// folders (0x05) and files (0x07) until 0x09
						for (cmd = is.readByte(); cmd != 0x09; cmd = is.readByte()) {
							if (cmd == 0x05)
								mkdir(false);
							else
								putFiles();
						}
						break;
					default:
						throw new IOException("unknown command " + cmd);
					}
					os.flush();
				}
			}
		} catch (IOException e) {
		}
		try {
			sock.close();
		} catch (IOException e) {
		}
		System.out.println("ftpsev: session ended");
	}

	// 7 bytes, the last 1 when a password is set; then the MD5 challenge
	boolean login() throws IOException {
		byte nego[] = new byte[7];
		if (password == null) {
			os.write(nego);
			os.flush();
			return true;
		}
		nego[6] = 1;
		byte nonce[] = new byte[4];
		new SecureRandom().nextBytes(nonce);
		os.write(nego);
		os.write(nonce);
		os.flush();
		byte userpass[] = new byte[36];		// user ID (16), digest (16), time (4)
		is.readFully(userpass);
		byte pwd[] = pad16(password);
		byte time[] = Arrays.copyOfRange(userpass, 32, 36);
		if (Arrays.equals(Arrays.copyOfRange(userpass, 0, 16), pad16(userId))
				&& Arrays.equals(Arrays.copyOfRange(userpass, 16, 32), md5(time, pwd, nonce))) {
			os.writeByte(0);
			os.write(md5(nonce, pwd, time));
			os.flush();
			return true;
		}
		os.writeByte(1);
		os.flush();
		return false;
	}

	static byte[] pad16(String s) throws IOException {
		return Arrays.copyOf(s.getBytes("ISO-8859-1"), 16);
	}

	static byte[] md5(byte a[], byte b[], byte c[]) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(a);
			md.update(b);
			md.update(c);
			return md.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	String readString() throws IOException {
		byte data[] = new byte[is.readInt()];
		is.readFully(data);
		return new String(data, "SJIS");
	}

	void writeString(String s) throws IOException {
		byte data[] = s.getBytes("SJIS");
		os.writeInt(data.length);
		os.write(data);
	}

	// the folder of a present drive, or null
	static File drive(char letter) {
		int i = Character.toUpperCase(letter) - 'A';
		if (i >= 0 && i < 26 && drives[i] != null && drives[i].isDirectory())
			return drives[i];
		return null;
	}

	// "C:\dir\/sub\" to the file it names, or null when its drive is missing
	static File resolve(String path) {
		if (path.length() < 2 || path.charAt(1) != ':')
			return null;
		File f = drive(path.charAt(0));
		if (f == null)
			return null;
		StringTokenizer st = new StringTokenizer(path.substring(2), "\\/");
		while (st.hasMoreTokens())
			f = new File(f, st.nextToken());
		return f;
	}

	void drives(boolean withList) throws IOException {
		StringBuffer letters = new StringBuffer();
		for (char c = 'A'; c <= 'Z'; c++) {
			if (drive(c) != null)
				letters.append(c);
		}
		os.writeByte(0);
		os.writeInt(letters.length());
		os.writeBytes(letters.toString());
		if (letters.length() == 0)
			os.writeByte(0x06);
		else
			os.writeByte(letters.charAt(0));
		if (withList)
			list(letters.length() == 0 ? null : drive(letters.charAt(0)));
	}

	static String[] sortedList(File dir) {
		String names[] = dir.list();
		if (names != null)
			Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		return names;
	}

	void list(File dir) throws IOException {
		String names[] = dir == null ? null : sortedList(dir);
		if (names == null) {
			os.writeByte(0x06);
			return;
		}
		os.writeByte(0x07);
		for (int i = 0; i < names.length; i++) {
			File f = new File(dir, names[i]);
			if (f.isDirectory()) {
				os.writeByte(0x01);
				writeString(names[i]);
			} else {
				os.writeByte(0x02);
				writeString(fileLine(f));
			}
		}
		os.writeByte(0x08);
	}

	// as the Guest PC list shows a file: name, spaces, size, " bytes ", date
	static String fileLine(File f) throws IOException {
		String size = Long.toString(f.length());
		StringBuffer line = new StringBuffer(f.getName()).append(' ');
		for (int i = f.getName().getBytes("SJIS").length + size.length(); i < 28; i++)
			line.append(' ');
		line.append(size).append(" bytes ");
		return line.append(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(f.lastModified()))).toString();
	}

	void mkdir(boolean reply) throws IOException {
		File dir = resolve(readString());
		boolean made = dir != null && dir.mkdirs();
		if (reply)
			os.writeByte(made ? 0x08 : 0x06);
	}

	void getFiles() throws IOException {
		for (int count = is.readInt(); count > 0; count--) {
			String path = readString();
			if (path.length() == 0)
				continue;	// skipped by the client
			FileInputStream in = open(resolve(path));
			if (in == null) {
				os.writeByte(0x06);
				os.flush();
			} else {
				os.writeByte(0x04);
				sendFile(in);
			}
		}
	}

	static FileInputStream open(File f) {
		try {
			return f == null ? null : new FileInputStream(f);
		} catch (IOException e) {
			return null;
		}
	}

	// the client's 0x01, the size, then a chunk for each 0x01 it sends
	void sendFile(FileInputStream in) throws IOException {
		try {
			os.flush();
			is.readByte();
			int size = (int)in.getChannel().size();
			os.writeInt(size);
			os.flush();
			if (size == 0) {
				is.readByte();
				return;
			}
			byte buf[] = new byte[8192];
			for (int sent = 0; sent < size && is.readByte() == 0x01; ) {
				int n = in.read(buf);
				os.writeInt(n);
				os.write(buf, 0, n);
				os.flush();
				sent += n;
			}
		} finally {
			in.close();
		}
	}

	void putFiles() throws IOException {
		for (int count = is.readInt(); count > 0; count--) {
			String folder = readString();
			if (folder.length() == 0)
				continue;	// skipped by the client
			String name = readString();
			int size = is.readInt();
			File dir = resolve(folder);
			File f = dir == null ? null : new File(dir, name);
			FileOutputStream out;
			try {
				out = new FileOutputStream(f);
			} catch (IOException | NullPointerException e) {
				os.writeByte(0x00);
				os.flush();
				continue;
			}
			os.writeByte(0x01);
			os.flush();
			boolean done = receiveFile(out, size);
			out.close();
			if (!done)
				f.delete();
		}
	}

	// chunks after each 0x01 until size bytes came; false when aborted or not written
	boolean receiveFile(FileOutputStream out, int size) throws IOException {
		for (int got = 0; got < size; ) {
			if (is.readByte() != 0x01)
				return false;
			byte data[] = new byte[is.readInt()];
			is.readFully(data);
			try {
				out.write(data);
			} catch (IOException e) {
				os.writeByte(0x00);
				os.flush();
				return false;
			}
			os.writeByte(0x01);
			os.flush();
			got += data.length;
		}
		return true;
	}

	void getDir() throws IOException {
		File dir = resolve(readString());
		if (dir != null)
			walk(dir, "");
		os.writeByte(0x08);
	}

	// parents before children; paths relative to the folder copied
	void walk(File dir, String rel) throws IOException {
		String names[] = sortedList(dir);
		if (names == null)
			return;
		for (int i = 0; i < names.length; i++) {
			File f = new File(dir, names[i]);
			if (f.isDirectory()) {
				os.writeByte(0x03);
				writeString(rel + names[i] + "\\");
				walk(f, rel + names[i] + "\\");
			} else {
				FileInputStream in = open(f);
				if (in != null) {
					os.writeByte(0x04);
					writeString(rel + names[i]);
					sendFile(in);
				}
			}
		}
	}
}
