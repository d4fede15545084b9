/*
 * Reads saved skins out of the app's SQLite database without a driver: the whole file is loaded
 * into memory, committed WAL pages are laid over it, and table b-trees are walked and their rows
 * decoded into Object arrays. read first walks the schema table on page 1 to find the root pages
 * of the texture and skin tables, then maps texture keys to PNG bytes and joins each skin row to
 * its texture, dropping repeats and sorting by the stored order. Each read call builds a fresh Db,
 * so no state is shared between calls.
 */
package dev.torlelin.client.skin;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads skins straight out of the Modrinth App's database.
 *
 * The app keeps every custom skin in {@code app.db}, a SQLite file. We don't ship a
 * SQLite driver, so this is a small one: it reads SQLite's file format directly
 * (table b-trees and overflow pages) and folds committed WAL frames over the main file.
 */
public final class ModrinthSkins {
    private ModrinthSkins() {}

    public record Skin(byte[] png, boolean slim, int order) {}

    /** Where the app keeps its database on this platform. */
    public static Path appDb() {
        // When APPDATA is set its folder is used; otherwise os.name picks the macOS layout or
        // falls back to the ~/.local/share layout.
        String appData = System.getenv("APPDATA");
        if (appData != null) return Path.of(appData, "ModrinthApp", "app.db");
        String home = System.getProperty("user.home");
        String os = System.getProperty("os.name", "").toLowerCase();
        if (os.contains("mac")) return Path.of(home, "Library", "Application Support", "ModrinthApp", "app.db");
        return Path.of(home, ".local", "share", "ModrinthApp", "app.db");
    }

    /**
     * Only checks that the file exists; read can still throw on a file that is not a usable
     * database.
     */
    public static boolean available() {
        return Files.isRegularFile(appDb());
    }

    /** Pulls every saved skin out of the app, in library order. */
    public static List<Skin> read() throws Exception {
        Db db = new Db(appDb());
        Map<String, Integer> roots = new HashMap<>();
        // Only rows of type "table" whose rootpage decoded as an integer are kept, keyed by name.
        for (Object[] r : db.table(1)) { // sqlite_master: type, name, tbl_name, rootpage, sql
            if (r.length >= 4 && "table".equals(r[0]) && r[3] instanceof Long root) {
                roots.put(String.valueOf(r[1]), root.intValue());
            }
        }
        Integer texRoot = roots.get("custom_minecraft_skin_textures");
        Integer skinRoot = roots.get("custom_minecraft_skins");
        if (texRoot == null || skinRoot == null) {
            // The skin tables are missing.
            throw new IllegalStateException("No skins saved in the Modrinth App");
        }
        // texture key -> png bytes.
        Map<String, byte[]> tex = new HashMap<>();
        // Rows whose key is not text or whose data is not a blob are skipped; a repeated key keeps
        // the last row seen.
        for (Object[] r : db.table(texRoot)) {
            if (r.length >= 2 && r[0] instanceof String k && r[1] instanceof byte[] b) tex.put(k, b);
        }
        // Skin rows: [1] texture key, [2] variant, [4] sort order. Stitch them together in library order.
        List<Skin> out = new ArrayList<>();
        // Each texture key is used once, so two skin rows pointing at the same texture yield one
        // Skin, the first in rowid order.
        Set<String> seen = new HashSet<>();
        for (Object[] r : db.table(skinRoot)) {
            if (r.length < 3 || !(r[1] instanceof String key)) continue;
            byte[] png = tex.get(key);
            if (png == null || !seen.add(key)) continue;
            // Without an integer sort column the skin's position so far stands in, which keeps
            // rowid order among such rows.
            int order = r.length >= 5 && r[4] instanceof Long l ? l.intValue() : out.size();
            out.add(new Skin(png, "SLIM".equals(r[2]), order));
        }
        // List.sort is stable, so skins with equal order keep their rowid order.
        out.sort(Comparator.comparingInt(Skin::order));
        return out;
    }

    // ---- a SQLite reader, just enough ----

    private static final class Db {
        /**
         * usable is the page size minus the reserved bytes per page; wal maps page numbers to the
         * page bytes that override the main file.
         */
        final byte[] file;
        final int pageSize;
        final int usable;
        final Map<Integer, byte[]> wal = new HashMap<>();

        Db(Path path) throws Exception {
            this.file = Files.readAllBytes(path);
            if (file.length < 100 || !new String(file, 0, 15, StandardCharsets.US_ASCII).equals("SQLite format 3")) {
                throw new IllegalStateException("Not a SQLite file");
            }
            int ps = u16(file, 16);
            // The header stores the page size in 16 bits, so 65536 cannot fit and is written as 1.
            pageSize = ps == 1 ? 65536 : ps;
            usable = pageSize - (file[20] & 0xff);
            Path walPath = path.resolveSibling(path.getFileName() + "-wal");
            if (Files.isRegularFile(walPath)) readWal(Files.readAllBytes(walPath));
        }

        /** Last committed copy of every page the WAL touched wins. */
        private void readWal(byte[] w) {
            // The WAL is ignored unless it has a full 32-byte header whose page size matches the
            // database's.
            if (w.length < 32 || u32(w, 8) != pageSize) return;
            long salt1 = u32(w, 16), salt2 = u32(w, 20);
            Map<Integer, byte[]> pending = new HashMap<>();
            // Frames are a 24-byte header plus one page; a trailing partial frame ends the loop.
            for (int off = 32; off + 24 + pageSize <= w.length; off += 24 + pageSize) {
                // A frame whose salts differ from the header's belongs to an earlier WAL
                // generation, so reading stops there.
                if (u32(w, off + 8) != salt1 || u32(w, off + 12) != salt2) break;
                int pageNo = (int) u32(w, off);
                byte[] data = new byte[pageSize];
                System.arraycopy(w, off + 24, data, 0, pageSize);
                pending.put(pageNo, data);
                // Offset 4 holds the database size after a commit and is nonzero only on commit
                // frames; pages are published only then, so frames after the last commit are
                // dropped and later commits overwrite earlier copies.
                if (u32(w, off + 4) != 0) { wal.putAll(pending); pending.clear(); }
            }
        }

        /**
         * Pages are 1-based, page n starting at (n-1)*pageSize. A WAL page is returned as the
         * stored array itself, a file page as a fresh copy.
         */
        byte[] page(int pageNo) {
            byte[] w = wal.get(pageNo);
            if (w != null) return w;
            int off = (pageNo - 1) * pageSize;
            if (pageNo < 1 || off + pageSize > file.length) throw new IllegalStateException("page " + pageNo + " out of range");
            byte[] p = new byte[pageSize];
            System.arraycopy(file, off, p, 0, pageSize);
            return p;
        }

        List<Object[]> table(int root) {
            List<Object[]> out = new ArrayList<>();
            walk(root, out, 0);
            return out;
        }

        private void walk(int pageNo, List<Object[]> out, int depth) {
            if (depth > 40) return; // corrupt-loop guard
            byte[] p = page(pageNo);
            // Page 1's b-tree header follows the 100-byte file header, while cell offsets still
            // count from the page start.
            int hdr = pageNo == 1 ? 100 : 0;
            int type = p[hdr] & 0xff;
            int cells = u16(p, hdr + 3);
            if (type == 0x05) { // interior table page: recurse, ignore the keys
                // An interior table page has a 12-byte header with the right-most child at offset
                // 8; each cell opens with its 4-byte left child, visited before the right-most so
                // rows come out in key order.
                for (int i = 0; i < cells; i++) walk((int) u32(p, u16(p, hdr + 12 + 2 * i)), out, depth + 1);
                walk((int) u32(p, hdr + 8), out, depth + 1);
            } else if (type == 0x0D) { // leaf table page: real rows
                for (int i = 0; i < cells; i++) {
                    // One-element array so varint can advance the read position in place.
                    int[] pos = {u16(p, hdr + 8 + 2 * i)};
                    long size = varint(p, pos);
                    varint(p, pos); // rowid
                    out.add(record(payload(p, pos[0], size)));
                }
            }
            // index and freed pages: ignored
        }

        /** A row's payload, gluing on any overflow pages. */
        private byte[] payload(byte[] p, int start, long size) {
            // For usable 4096: maxLocal 4061, minLocal 489; a 10000-byte payload gives spill 489 +
            // 9511 % 4092 = 1816, which fits, so 1816 bytes stay local and two full 4092-byte
            // overflow pages carry the remaining 8184.
            int maxLocal = usable - 35;
            if (size <= maxLocal) {
                byte[] b = new byte[(int) size];
                System.arraycopy(p, start, b, 0, b.length);
                return b;
            }
            int minLocal = (usable - 12) * 32 / 255 - 23;
            int spill = (int) (minLocal + (size - minLocal) % (usable - 4));
            int local = spill <= maxLocal ? spill : minLocal;
            ByteBuffer buf = ByteBuffer.allocate((int) size);
            buf.put(p, start, local);
            // The first overflow page number is the 4 bytes right after the local part.
            int next = (int) u32(p, start + local);
            int guard = 0;
            // Each overflow page holds a 4-byte next-page number, then up to usable-4 bytes; the
            // loop ends when the buffer is full, the chain ends, or the guard runs out, and any
            // unfilled tail stays zero.
            while (buf.hasRemaining() && next != 0 && guard++ < 100000) {
                byte[] ovf = page(next);
                int count = Math.min(buf.remaining(), usable - 4);
                buf.put(ovf, 4, count);
                next = (int) u32(ovf, 0);
            }
            return buf.array();
        }

        /** Decodes a SQLite record: NULL, 64-bit ints, doubles, BLOBs and TEXT. */
        private static Object[] record(byte[] r) {
            // The header starts with its own size as a varint, then one serial type per column;
            // the body begins at that size.
            int[] pos = {0};
            long headerSize = varint(r, pos);
            List<Long> types = new ArrayList<>();
            while (pos[0] < headerSize) types.add(varint(r, pos));
            int body = (int) headerSize;
            Object[] out = new Object[types.size()];
            for (int i = 0; i < types.size(); i++) {
                long t = types.get(i);
                int len;
                if (t == 0) { out[i] = null; len = 0; }
                else if (t == 8) { out[i] = 0L; len = 0; }
                else if (t == 9) { out[i] = 1L; len = 0; }
                else if (t >= 1 && t <= 6) { // big-endian signed int
                    // Serial types 1 to 4 are that many bytes, 5 is 6 bytes and 6 is 8 bytes;
                    // starting from the signed first byte sign-extends, so type 1 with byte 0xFF
                    // gives -1.
                    len = t == 5 ? 6 : t == 6 ? 8 : (int) t;
                    long v = r[body];
                    for (int j = 1; j < len; j++) v = (v << 8) | (r[body + j] & 0xff);
                    out[i] = v;
                } else if (t == 7) { // big-endian double
                    len = 8;
                    out[i] = ByteBuffer.wrap(r, body, 8).getDouble();
                } else if (t >= 12 && t % 2 == 0) { // BLOB
                    len = (int) ((t - 12) / 2);
                    byte[] b = new byte[len];
                    System.arraycopy(r, body, b, 0, len);
                    out[i] = b;
                } else if (t >= 13) { // TEXT
                    len = (int) ((t - 13) / 2);
                    out[i] = new String(r, body, len, StandardCharsets.UTF_8);
                } else len = 0;
                body += len;
            }
            return out;
        }

        /**
         * Big-endian, 7 bits per byte while the high bit is set, up to 9 bytes, the ninth adding
         * all 8 bits; bytes 0x81 0x00 give 128.
         */
        private static long varint(byte[] b, int[] pos) {
            long v = 0;
            for (int i = 0; i < 9; i++) {
                int c = b[pos[0]++] & 0xff;
                if (i == 8) return (v << 8) | c;
                v = (v << 7) | (c & 0x7f);
                if ((c & 0x80) == 0) return v;
            }
            return v;
        }

        /**
         * Big-endian unsigned reads; u32 returns a long so values of 2^31 and above stay positive.
         */
        private static int u16(byte[] b, int o) { return ((b[o] & 0xff) << 8) | (b[o + 1] & 0xff); }
        private static long u32(byte[] b, int o) {
            return ((long) (b[o] & 0xff) << 24) | ((b[o + 1] & 0xff) << 16) | ((b[o + 2] & 0xff) << 8) | (b[o + 3] & 0xff);
        }
    }
}
