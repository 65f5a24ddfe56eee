// Host stand-in (not app code): Android finds a charset through ICU, whose name matching ignores '-' and '_', so
// the app's Xml.Encoding.UTF_8.name() ("UTF_8") names UTF-8 there. The JVM under Robolectric does not; this provider,
// listed in src/test/resources/META-INF/services, gives the JVM the same matching for the encodings Xml.Encoding has.
package com.obvovan.host;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

public class IcuCharsetNames extends CharsetProvider {
    private static final Charset[] KNOWN = {StandardCharsets.UTF_8, StandardCharsets.UTF_16,
            StandardCharsets.US_ASCII, StandardCharsets.ISO_8859_1};

    private static String key(String name) {
        return name.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
    }

    @Override
    public Iterator<Charset> charsets() {
        return Collections.emptyIterator();
    }

    @Override
    public Charset charsetForName(String name) {
        for (Charset c : KNOWN) {
            if (key(c.name()).equals(key(name))) return c;
        }
        return null;
    }
}
