//----------------------------------------
public class MD5dtoc3 {
//----------------------------------------
   private final String copyright = "Licensed Materials - Property of Example Corp " + 
			"  26L4430 (C) Copyright Example Corp. 1997, 1998  " + 
			" All rights reserved.   US Government Users " + 
			"Restricted Rights Use, duplication or disclosure   " + 
			"restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * Four 32-bit chaining words: MD5init loads their starting values, each MD5Transform adds one
	 * block's result into them, and MD5Final reads them out as the 16-byte digest.
	 */
	private int[] state;

	// per-step rotation amounts.
	private static final int S11 = 7;
	private static final int S12 = 12;
	private static final int S13 = 17;
	private static final int S14 = 22;
	private static final int S21 = 5;
	private static final int S22 = 9;
	private static final int S23 = 14;
	private static final int S24 = 20;
	private static final int S31 = 4;
	private static final int S32 = 11;
	private static final int S33 = 16;
	private static final int S34 = 23;
	private static final int S41 = 6;
	private static final int S42 = 10;
	private static final int S43 = 15;
	private static final int S44 = 21;

	// ASN1 encoding for MD5 algorithm
	private static final byte ENCODE_PREFIX[] = { 
		0x30, 0x20, 0x30, 0x0c, 0x06, 0x08, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 
		0x02, 0x05, 0x05, 0x00, 0x04, 0x10 
	};

	/**
	 * Scratch holding the 16 little-endian words of the block being transformed; it is shared
	 * across calls and zeroed by clearSensitiveData.
	 */
	private int[] xArray;

	/**
	 * Running length in bits, not bytes, of everything passed to MD5Update since MD5init, so
	 * (count >> 3) & 0x3f gives the number of bytes waiting in contextBuffer.
	 */
	private long count;

	/**
	 * Holds the tail of the input that has not yet filled a 64-byte block; only the first (count
	 * >> 3) % 64 bytes are meaningful.
	 */
	private byte[] contextBuffer;

	private int objectState;

    private static final int  NOT_INITIALIZED       = 1;
    private static final int  MD5_INITIALIZED       = 2;
    private static final int  MD5_FINALIZED         = 3;
    private static final int  MD5_OUTPUT_SIZE       = 16;

   // methods.
   //---------------------------------
   MD5dtoc3() {
   //---------------------------------	
	   contextBuffer = new byte[64];
	   // The arrays are allocated once and reused by every hash, so two interleaved hashes on one
	   // instance would mix their state.
	   state = new int[4];
	   xArray = new int[16];
	   output = new byte[MD5_OUTPUT_SIZE];
	 };

   /**
    *  Initialize the message context.
    */
    //----------------------------    
   public void MD5init() {
   //----------------------------
       count    = 0;
       // Resets count and loads the starting chaining words. This must run before any update, and
       // again after the no-argument MD5Final, which zeroes state.
       state[0] = 0x67452301;
       state[1] = 0xefcdab89;
       state[2] = 0x98badcfe;
       state[3] = 0x10325476; 
	};
	
    //----------------------------
    public byte[] MD5Trans(byte[] msg){
	//----------------------------
		// Each call restarts from MD5init, so successive calls hash independently. An empty msg
		// still yields a digest, because MD5Final pads a zero-length input to one 64-byte block:
		// 56 padding bytes plus 8 length bytes.
		MD5init();	
		MD5Update(msg,0,msg.length);  
		return MD5Final();
    };


   /**
    *  MD5Update MD5 context with the input data; updates buffers and can invoke Transform()
    */
   //----------------------------
   private void MD5Update(byte[] input, int input_index, int numBytes) {
   //----------------------------
      int cbuf, partLen;
      int bufLen;
      
        // Compute number of bytes remaining in buffer
        bufLen = (((int)count) >> 3) & 0x3f;

        // Update number of bits
         count += ((long)numBytes) << 3;
        // partLen is how many more bytes complete the buffered block. Example: with 10 bytes
        // buffered and 100 new bytes, partLen is 54. Those 54 bytes finish the buffer and one
        // block is transformed, leaving 46; the 64-byte loop is skipped and the 46 bytes are
        // buffered at offsets 0 to 45.
        partLen = 64 - bufLen;

        // Fewer new bytes than partLen cannot complete a block, so they are only appended to the
        // buffer below.
        if ( numBytes >= partLen )
        {
            // With an empty buffer no copy is needed, and whole blocks are transformed straight
            // from input.
            if( bufLen != 0 ) // Transform a full block
            {
                for( cbuf = bufLen; cbuf < 64; cbuf++ )
                {
                    contextBuffer[cbuf] = input[ input_index++ ];
                }
                MD5Transform(contextBuffer,0);

                numBytes -= partLen;
               // Resetting bufLen makes the final copy loop start at the front of the buffer that
               // was just consumed.
               bufLen = 0;
            }
            
			// Full 64-byte blocks are hashed in place from input without passing through
			// contextBuffer.
			while(numBytes >= 64){
				MD5Transform(input,input_index);
				numBytes -= 64; input_index += 64;
			}
		}

        // Copy remaining or only data into local buffer
        while ( numBytes > 0 ) {
            // Leftover bytes, always fewer than 64 here, wait for the next update or for
            // MD5Final's padding.
            contextBuffer[bufLen] = input[ input_index++ ];
            numBytes--;
            bufLen++;
        }
		return;
	};

    /**
     *  Called after all MD updates utilizing this context.
     *  
     */
    //----------------------------
    public byte[] MD5Final() {
    //----------------------------
        byte[] outputByte = new byte[16];

        // Fills a fresh 16-byte array, then zeroes the working buffers and state, so MD5init is
        // needed before this instance hashes again.
        MD5Final(outputByte, 0);
        clearSensitiveData();
        return outputByte;
	};

   //----------------------------
   private byte[] output;
   private int index;
   /**
    * Pads the message, appends its bit length and writes the 16-byte digest into output starting
    * at output_index, which must leave room for 16 bytes; it returns 16. Unlike the no-argument
    * form, it does not clear the context.
    */
   public int MD5Final(byte[] output, int output_index) {
   //----------------------------
      byte bits[] = new byte[8];
      int index, padLen;

		// Save number of bits
		bits[0] = (byte)((count & 0xff));
		// The length is captured before padding because the MD5Update calls below also add the
		// padding bytes to count. The 8 bytes are stored least significant first.
		bits[1] = (byte)((count >> 8) & 0xff);
		bits[2] = (byte)((count >> 16) & 0xff);
		bits[3] = (byte)((count >> 24) & 0xff);
		bits[4] = (byte)((count >> 32) & 0xff);
		bits[5] = (byte)((count >> 40) & 0xff);
		bits[6] = (byte)((count >> 48) & 0xff);
		bits[7] = (byte)((count >> 56) & 0xff);


        // Pad out to 56 mod 64.
        index = (int)((count >> 3) & 0x3f);
        // Padding brings the length to 56 mod 64 so that the 8 length bytes end a block. Example:
        // 3 bytes buffered gives padLen 53, and 3 + 53 + 8 = 64; 60 bytes buffered gives padLen
        // 60, and 60 + 60 + 8 = 128, two blocks. padLen is always between 1 and 64.
        padLen = (index < 56) ? (56 - index) : (120 - index);
		// A new array is zero-filled, so only the leading 0x80 marker needs setting.
		byte[] PADDING = new byte[padLen];
		PADDING[0] = (byte)(0x80);
		MD5Update(PADDING,0,padLen);

        // append length in bits and transform
        MD5Update(bits,0,8);


        //  Store state in digest
        for(int i = 0, j = 0; i < 4; i++, j += 4){
            // Each state word is written least significant byte first, with state[0] filling the
            // first four output bytes.
            output[j + output_index] = (byte)(state[i] & 0xff);
            output[j + 1 + output_index] = (byte)((state[i] >> 8) & 0xff);
            output[j + 2 + output_index] = (byte)((state[i] >> 16) & 0xff);
            output[j + 3 + output_index] = (byte)((state[i] >> 24) & 0xff);
        }

        return( MD5_OUTPUT_SIZE );
	};	

   //----------------------------

    private void MD5Transform( byte[] input, int indb ) {
    //----------------------------
        int a,b,c,d;

        // These are working copies; the state words change only at the end, when the block's
        // result is added in.
        a=state[0]; b=state[1]; c=state[2]; d=state[3];

        // decode the 64-byte block into 16 little-endian words
        for( int i = 0, blockIndex = indb; i < 16 ; i++, blockIndex += 4)
        {
            // Each byte is masked with 0xff so that sign extension of negative bytes does not
            // spill into higher bits; byte blockIndex becomes the low 8 bits of the word.
            xArray[i] =
                    ((input[blockIndex] & 0xff)) |
                    ((input[blockIndex + 1] & 0xff) << 8) |
                    ((input[blockIndex + 2] & 0xff) << 16) |
                    ((input[blockIndex + 3] & 0xff) << 24);
        }

        // Round 1
        a = FF( a, b, c, d, xArray[  0], S11, 0xd76aa478 );  /* 1 */
        // Each step overwrites one working variable, and the four rotate their roles in the order
        // a, d, c, b, so the argument order on each line matters.
        d = FF( d, a, b, c, xArray[  1], S12, 0xe8c7b756 );  /* 2 */
        c = FF( c, d, a, b, xArray[  2], S13, 0x242070db );  /* 3 */
        b = FF( b, c, d, a, xArray[  3], S14, 0xc1bdceee );  /* 4 */

        a = FF( a, b, c, d, xArray[  4], S11, 0xf57c0faf );  /* 5 */
        d = FF( d, a, b, c, xArray[  5], S12, 0x4787c62a );  /* 6 */
        c = FF( c, d, a, b, xArray[  6], S13, 0xa8304613 );  /* 7 */
        b = FF( b, c, d, a, xArray[  7], S14, 0xfd469501 );  /* 8 */

        a = FF( a, b, c, d, xArray[  8], S11, 0x698098d8 );  /* 9 */
        d = FF( d, a, b, c, xArray[  9], S12, 0x8b44f7af );  /* 10 */
        c = FF( c, d, a, b, xArray[ 10], S13, 0xffff5bb1 );  /* 11 */
        b = FF( b, c, d, a, xArray[ 11], S14, 0x895cd7be );  /* 12 */

        a = FF( a, b, c, d, xArray[ 12], S11, 0x6b901122 );  /* 13 */
        d = FF( d, a, b, c, xArray[ 13], S12, 0xfd987193 );  /* 14 */
        c = FF( c, d, a, b, xArray[ 14], S13, 0xa679438e );  /* 15 */
        b = FF( b, c, d, a, xArray[ 15], S14, 0x49b40821 );  /* 16 */

        // Round 2
        a = GG( a, b, c, d, xArray[  1], S21, 0xf61e2562 );  /* 17 */
        // This round reads xArray in a different index order from round 1, though each round still
        // uses every one of the 16 words exactly once.
        d = GG( d, a, b, c, xArray[  6], S22, 0xc040b340 );  /* 18 */
        c = GG( c, d, a, b, xArray[ 11], S23, 0x265e5a51 );  /* 19 */
        b = GG( b, c, d, a, xArray[  0], S24, 0xe9b6c7aa );  /* 20 */

        a = GG( a, b, c, d, xArray[  5], S21, 0xd62f105d );  /* 21 */
        d = GG( d, a, b, c, xArray[ 10], S22,  0x2441453 );  /* 22 */
        c = GG( c, d, a, b, xArray[ 15], S23, 0xd8a1e681 );  /* 23 */
        b = GG( b, c, d, a, xArray[  4], S24, 0xe7d3fbc8 );  /* 24 */

        a = GG( a, b, c, d, xArray[  9], S21, 0x21e1cde6 );  /* 25 */
        d = GG( d, a, b, c, xArray[ 14], S22, 0xc33707d6 );  /* 26 */
        c = GG( c, d, a, b, xArray[  3], S23, 0xf4d50d87 );  /* 27 */
        b = GG( b, c, d, a, xArray[  8], S24, 0x455a14ed );  /* 28 */

        a = GG( a, b, c, d, xArray[ 13], S21, 0xa9e3e905 );  /* 29 */
        d = GG( d, a, b, c, xArray[  2], S22, 0xfcefa3f8 );  /* 30 */
        c = GG( c, d, a, b, xArray[  7], S23, 0x676f02d9 );  /* 31 */
        b = GG( b, c, d, a, xArray[ 12], S24, 0x8d2a4c8a );  /* 32 */

        // Round 3
        a = HH( a, b, c, d, xArray[  5], S31, 0xfffa3942 );  /* 33 */
        d = HH( d, a, b, c, xArray[  8], S32, 0x8771f681 );  /* 34 */
        c = HH( c, d, a, b, xArray[ 11], S33, 0x6d9d6122 );  /* 35 */
        b = HH( b, c, d, a, xArray[ 14], S34, 0xfde5380c );  /* 36 */

        a = HH( a, b, c, d, xArray[  1], S31, 0xa4beea44 );  /* 37 */
        d = HH( d, a, b, c, xArray[  4], S32, 0x4bdecfa9 );  /* 38 */
        c = HH( c, d, a, b, xArray[  7], S33, 0xf6bb4b60 );  /* 39 */
        b = HH( b, c, d, a, xArray[ 10], S34, 0xbebfbc70 );  /* 40 */

        a = HH( a, b, c, d, xArray[ 13], S31, 0x289b7ec6 );  /* 41 */
        d = HH( d, a, b, c, xArray[  0], S32, 0xeaa127fa );  /* 42 */
        c = HH( c, d, a, b, xArray[  3], S33, 0xd4ef3085 );  /* 43 */
        b = HH( b, c, d, a, xArray[  6], S34,  0x4881d05 );  /* 44 */

        a = HH( a, b, c, d, xArray[  9], S31, 0xd9d4d039 );  /* 45 */
        d = HH( d, a, b, c, xArray[ 12], S32, 0xe6db99e5 );  /* 46 */
        c = HH( c, d, a, b, xArray[ 15], S33, 0x1fa27cf8 );  /* 47 */
        b = HH( b, c, d, a, xArray[  2], S34, 0xc4ac5665 );  /* 48 */

        // Round 4
        a = II( a, b, c, d, xArray[  0], S41, 0xf4292244 );  /* 49 */
        d = II( d, a, b, c, xArray[  7], S42, 0x432aff97 );  /* 50 */
        c = II( c, d, a, b, xArray[ 14], S43, 0xab9423a7 );  /* 51 */
        b = II( b, c, d, a, xArray[  5], S44, 0xfc93a039 );  /* 52 */

        a = II( a, b, c, d, xArray[ 12], S41, 0x655b59c3 );  /* 53 */
        d = II( d, a, b, c, xArray[  3], S42, 0x8f0ccc92 );  /* 54 */
        c = II( c, d, a, b, xArray[ 10], S43, 0xffeff47d );  /* 55 */
        b = II( b, c, d, a, xArray[  1], S44, 0x85845dd1 );  /* 56 */

        a = II( a, b, c, d, xArray[  8], S41, 0x6fa87e4f );  /* 57 */
        d = II( d, a, b, c, xArray[ 15], S42, 0xfe2ce6e0 );  /* 58 */
        c = II( c, d, a, b, xArray[  6], S43, 0xa3014314 );  /* 59 */
        b = II( b, c, d, a, xArray[ 13], S44, 0x4e0811a1 );  /* 60 */

        a = II( a, b, c, d, xArray[  4], S41, 0xf7537e82 );  /* 61 */
        d = II( d, a, b, c, xArray[ 11], S42, 0xbd3af235 );  /* 62 */
        c = II( c, d, a, b, xArray[  2], S43, 0x2ad7d2bb );  /* 63 */
        b = II( b, c, d, a, xArray[  9], S44, 0xeb86d391 );  /* 64 */


        // Adding with 32-bit wraparound, rather than replacing the words, chains this block onto
        // all earlier ones.
        state[0] += a; state[1] += b; state[2] += c; state[3] += d;

    };//End of MD5Transform

    /* -------------------------- */
    private int FF (int a, int b, int c, int d, int x, int s, int ac)
    /* -------------------------- */
    {
        int sum;
        // FF mixes with (b & c) | (~b & d), taking each bit from c where b is 1 and from d where b
        // is 0, then adds the message word and the constant.
        sum = a + ((( b & c) | (~b & d)) + x + ac);
        // Left rotation by s; the shift amounts used are 4 to 23, so 32 - s stays in range,
        // and the unsigned >>> keeps sign bits from filling in.
        sum = ((sum << s) | (sum >>> (32 - s)));
        // The rotated sum is offset by b to give the step's new value.
        sum += b;
        return sum;
    }
    
    private int GG (int a, int b, int c, int d, int x, int s, int ac)
    /* -------------------------- */
    {
        int sum;
        // GG takes bits from b where d is 1 and from c where d is 0.
        sum = a + (((b & d) | (c & ~d)) + x + ac);
        sum = ((sum << s) | (sum >>> (32 - s)));
        sum += b;
        return sum;
    }

    private int HH (int a, int b, int c, int d, int x, int s, int ac)
    /* -------------------------- */
    {
        int sum;
        // HH takes the bitwise parity of b, c and d.
        sum = a + (((b ^ c) ^ d) + x + ac);
        sum = ((sum << s) | (sum >>> (32 - s)));
        sum += b;
        return sum;
    }
    
    private int II (int a, int b, int c, int d, int x, int s, int ac)
    /* -------------------------- */
    {
        int sum;
        // II mixes with c ^ (b | ~d); otherwise the step has the same shape as FF.
        sum = a + ((c ^ (b | ~d)) + x + ac);
        sum = ((sum << s) | (sum >>> (32 - s)));
        sum += b;
        return sum;
    }

    /**
     *  Erase sensitive data from this context
     */
    public void clearSensitiveData() {
        // Zeroes the buffered input, the chaining words and the decoded block. count is left as it
        // is, so MD5init must run before reuse.
        for( int i = 0 ; i < contextBuffer.length ; i++ )
            contextBuffer[ i ] = 0;

        for( int i = 0; i < state.length ; i++ )
            state[ i ] = 0;

        for( int i = 0; i < xArray.length ; i++ )
            xArray[ i ] = 0;

        objectState = NOT_INITIALIZED;
    };

}
