/*
 * Holds shared Charset constants that are resolved once, when the class loads. Only UTF-8,
 * UTF-16BE and ISO-8859-1 are kept in fields.
 */
package unnamed;

import java.nio.charset.Charset;

public abstract class CharsetConstants {

    public static final Charset UTF_8;

    public static final Charset UTF_16BE;

    public static final Charset ISO_8859_1;

    public static volatile Charset cachedCharset;

    public static volatile Charset otherCachedCharset;

    static {
        // Charset.forName throws for unsupported names, but the Java platform must support every
        // name here, so loading this class does not fail on them.
        Charset charsetForName = Charset.forName("UTF-8");
        UTF_8 = charsetForName;
        Charset.forName("UTF-16");
        Charset charsetForName2 = Charset.forName("UTF-16BE");
        UTF_16BE = charsetForName2;
        Charset.forName("UTF-16LE");
        Charset.forName("US-ASCII");
        Charset charsetForName3 = Charset.forName("ISO-8859-1");
        ISO_8859_1 = charsetForName3;
    }
}
