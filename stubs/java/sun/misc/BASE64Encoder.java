// Stand-in for the old JDK class sun.misc.BASE64Encoder (gone since Java 9), which no registry serves.
// It hands on to java.util.Base64: encodeBuffer writes lines of 76 characters, each ended by "\n",
// as the old class did.
// Note: on Java 9+ the package sun.misc belongs to the module jdk.unsupported, so this class loads only
// when patched into that module (java --patch-module jdk.unsupported=<dir holding sun/misc/BASE64Encoder.class>).
package sun.misc;

import java.nio.charset.Charset;
import java.util.Base64;

public class BASE64Encoder {

	private static final byte[] LINE_SEPARATOR = "\n".getBytes(Charset.forName("US-ASCII"));

	public String encodeBuffer(byte[] data) {
		if (data.length == 0) {
			return "";
		}
		return Base64.getMimeEncoder(76, LINE_SEPARATOR).encodeToString(data) + "\n";
	}
}
