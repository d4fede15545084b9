// Stand-in for the game's server address (ServerAddress): host and port parsed from what the user typed.
package net.minecraft;

public final class class_639 {
    private static final class_639 INVALID = new class_639("server.invalid", 25565);
    private final String host;
    private final int port;

    private class_639(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** "host", "host:port", "[v6]" or "[v6]:port"; the port defaults to 25565. */
    public static class_639 method_2950(String address) {
        if (address == null) return INVALID;
        String s = address.trim(), host = s, port = null;
        if (s.startsWith("[")) {
            int end = s.indexOf(']');
            if (end < 0) return INVALID;
            host = s.substring(1, end);
            if (end + 1 < s.length()) {
                if (s.charAt(end + 1) != ':') return INVALID;
                port = s.substring(end + 2);
            }
        } else if (s.indexOf(':') >= 0 && s.indexOf(':') == s.lastIndexOf(':')) {
            host = s.substring(0, s.indexOf(':'));
            port = s.substring(s.indexOf(':') + 1);
        }
        if (host.isEmpty()) return INVALID;
        try {
            int p = port == null ? 25565 : Integer.parseInt(port);
            // Port 0 gives INVALID here, while the game's parser accepts ports from 0 to 65535.
            return p < 1 || p > 65535 ? INVALID : new class_639(host, p);
        } catch (NumberFormatException e) {
            return INVALID;
        }
    }
}
