// Stand-in for the game's ogg audio stream (OggAudioStream): decodes Ogg Vorbis to 16-bit PCM with jorbis.
package net.minecraft;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import javax.sound.sampled.AudioFormat;

/**
 * Decodes an Ogg Vorbis stream with jorbis into 16-bit signed little-endian PCM, with channels
 * interleaved. The constructor reads the three Vorbis header packets and fixes the audio format.
 * The decode method then reads the input in 4096-byte chunks until the last page or the end of the
 * input, skipping pages it cannot sync. Close releases the decoder state and the input.
 */
public class class_4228 implements Closeable {
    private static final int CHUNK = 4096;
    private final InputStream in;
    private final SyncState sync = new SyncState();
    private final StreamState stream = new StreamState();
    private final Page page = new Page();
    private final Packet packet = new Packet();
    private final Info info = new Info();
    private final DspState dsp = new DspState();
    private final Block block = new Block(dsp);
    private final AudioFormat format;
    private boolean eos;

    public class_4228(InputStream in) throws IOException {
        this.in = in;
        sync.init();
        Comment comment = new Comment();
        if (!feed() || sync.pageout(page) != 1) throw new IOException("Not an Ogg stream");
        stream.init(page.serialno());
        info.init();
        comment.init();
        if (stream.pagein(page) < 0 || stream.packetout(packet) != 1 || info.synthesis_headerin(comment, packet) < 0)
            throw new IOException("Not a Vorbis stream");
        int headers = 1;
        while (headers < 3) {
            int r = sync.pageout(page);
            if (r == 1) {
                stream.pagein(page);
                while (headers < 3) {
                    int p = stream.packetout(packet);
                    if (p == 0) break;
                    if (p < 0 || info.synthesis_headerin(comment, packet) < 0) throw new IOException("Corrupt Vorbis header");
                    headers++;
                }
            } else if (r == 0 && !feed()) {
                throw new EOFException("End of stream before the Vorbis headers");
            }
        }
        dsp.synthesis_init(info);
        block.init(dsp);
        format = new AudioFormat(info.rate, 16, info.channels, true, false);
    }

    /** Reads the next chunk of the file into the sync buffer; false at the end. */
    private boolean feed() throws IOException {
        int index = sync.buffer(CHUNK);
        int n = in.read(sync.data, index, CHUNK);
        if (n <= 0) return false;
        sync.wrote(n);
        return true;
    }

    public AudioFormat method_19719() {
        return format;
    }

    /** Decodes everything left in the stream: 16-bit signed little-endian samples, channels interleaved. */
    public ByteBuffer method_59757() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        float[][][] pcm = new float[1][][];
        int[] index = new int[info.channels];
        while (!eos) {
            int r = sync.pageout(page);
            if (r == 0) {
                if (!feed()) eos = true;
                continue;
            }
            if (r < 0) continue; // a gap in the data: skip to the next page
            stream.pagein(page);
            int p;
            while ((p = stream.packetout(packet)) != 0) {
                if (p < 0) continue;
                if (block.synthesis(packet) == 0) dsp.synthesis_blockin(block);
                int samples;
                while ((samples = dsp.synthesis_pcmout(pcm, index)) > 0) {
                    for (int s = 0; s < samples; s++) {
                        for (int c = 0; c < info.channels; c++) {
                            int v = Math.max(-32768, Math.min(32767, Math.round(pcm[0][c][index[c] + s] * 32767f)));
                            out.write(v & 0xFF);
                            out.write((v >> 8) & 0xFF);
                        }
                    }
                    dsp.synthesis_read(samples);
                }
            }
            if (page.eos() != 0) eos = true;
        }
        return ByteBuffer.wrap(out.toByteArray());
    }

    @Override
    public void close() throws IOException {
        stream.clear();
        block.clear();
        dsp.clear();
        info.clear();
        sync.clear();
        in.close();
    }
}
