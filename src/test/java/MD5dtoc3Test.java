import static org.junit.Assert.assertArrayEquals;

import java.security.MessageDigest;
import java.util.Random;

import org.junit.Test;

public class MD5dtoc3Test {

	// the login digest, across the 55/56/64-byte edges where padding takes a second block
	@Test
	public void matchesMessageDigestAcrossBlockEdges() throws Exception {
		MD5dtoc3 md5 = new MD5dtoc3();
		for (int n = 0; n <= 130; n++) {
			byte msg[] = new byte[n];
			new Random(n).nextBytes(msg);
			assertArrayEquals("length " + n, MessageDigest.getInstance("MD5").digest(msg), md5.MD5Trans(msg));
		}
	}
}
