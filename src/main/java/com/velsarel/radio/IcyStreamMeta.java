package com.velsarel.radio;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads the now-playing title from a stream's ICY metadata (Shoutcast/Icecast).
 */
public class IcyStreamMeta {

    private final String streamUrl;
    private String streamTitle = "";

    public IcyStreamMeta(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * Asks for metadata, skips icy-metaint audio bytes, then reads one metadata block (its length
     * byte times 16) and keeps StreamTitle='...'; the value ends at "';", since a title may hold
     * an apostrophe.
     */
    public void refreshMeta() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(streamUrl).openConnection();
        connection.setRequestProperty("Icy-MetaData", "1");
        // 10 s connect and read limits keep a silent server from blocking the caller indefinitely.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int metaInt = connection.getHeaderFieldInt("icy-metaint", 0);
            // Without icy-metaint the stream carries no metadata blocks, and reading on would take
            // audio bytes as metadata.
            if (metaInt <= 0) {
                throw new IOException("no icy-metaint from " + streamUrl);
            }
            DataInputStream in = new DataInputStream(connection.getInputStream());
            // readFully skips exactly metaInt bytes; a stream that ends first throws EOFException.
            in.readFully(new byte[metaInt]);
            // A length byte of 3 gives a 48-byte block; 0 gives an empty block and so an empty
            // title.
            byte[] block = new byte[in.readUnsignedByte() * 16];
            in.readFully(block);
            // Icecast sends the title as ISO-8859-1.
            String meta = new String(block, StandardCharsets.ISO_8859_1);
            int start = meta.indexOf("StreamTitle='");
            // Cleared first, so a block without StreamTitle leaves an empty title, not the
            // previous one.
            streamTitle = "";
            if (start >= 0) {
                start += "StreamTitle='".length();
                int end = meta.indexOf("';", start);
                streamTitle = meta.substring(start, end < 0 ? meta.trim().length() : end);
            }
        } finally {
            connection.disconnect();
        }
    }

    public String getStreamTitle() throws IOException {
        return streamTitle;
    }
}
