package com.telvinia.yeba;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/** Photos as a picker leaves them on the device, and files as the storage serves them. */
public final class Photos {

    private Photos() {
    }

    /** Writes a small JPEG photo at the path and returns the path. */
    public static String writeJpeg(String path) throws IOException {
        // 64x48 image with one orange pixel, so it is not a single flat colour. JPEG is lossy, so
        // pixel values read back may differ.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, Color.ORANGE.getRGB());
        ImageIO.write(image, "jpg", new File(path));
        return path;
    }

    /** The bytes an address answers (a file the storage serves). */
    public static byte[] fetch(String url) throws IOException {
        // try-with-resources closes the stream even if reading fails.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream. It never returns 0 here, because the
            // buffer is not empty.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
