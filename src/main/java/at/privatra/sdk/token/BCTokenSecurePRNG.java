/*
 * Supplies random bytes by reading the Linux random devices, and seeds them by writing mixed
 * material back into the device. A byte array built once from the device fingerprint and serial is
 * appended to each seed, after the current times, process id and user id. LinuxPRNGSecureRandom
 * lazily opens one shared input stream per mode under a common lock. It writes a generated seed to
 * the device before its first read. LinuxPrngProvider maps the SHA1PRNG SecureRandom name to that
 * class.
 */
package at.privatra.sdk.token;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.Provider;
import java.security.SecureRandomSpi;

final class BCTokenSecurePRNG 
{
    /**
     * Fixed once when the class is loaded; every generateSeed result ends with these bytes.
     */
    private static final byte[] seed;

    static
    {
        // Device-specific bytes that are mixed into every generated seed.
        StringBuilder sb = new StringBuilder();
        String fingerprint = Build.FINGERPRINT;
        if (fingerprint != null) {
            sb.append(fingerprint);
        }
        String serial = null;
        try {
            // Build.SERIAL is read by reflection, so any failure to find or read the field leaves
            // serial null and only the fingerprint is used.
            serial = (String) Build.class.getField("SERIAL").get(null);
        } catch (Exception e) {
        }
        if (serial != null) {
            sb.append(serial);
        }
        try {
            // UTF-8 is a charset every Java platform must support, so the exception branch is not
            // expected to run.
            seed = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 encoding not supported");
        }
    }

    /**
     * Calling this static method forces class initialization, which runs the static block above
     * that builds the seed bytes.
     */
    public static void warmUp()
    {
    }

    /**
     * No instances; everything here is static or nested.
     */
    private BCTokenSecurePRNG()
    {
    }

    /**
     * Builds seed material from the current time, the process ids and the device-specific bytes.
     */
    private static byte[] generateSeed() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            // Layout: 8 bytes of wall-clock millis, 8 bytes of nanoTime, 4 bytes pid and 4 bytes
            // uid, then the device bytes, so the result is 24 bytes plus the length of seed.
            dos.writeLong(System.currentTimeMillis());
            dos.writeLong(System.nanoTime());
            dos.writeInt(android.os.Process.myPid());
            dos.writeInt(android.os.Process.myUid());
            dos.write(seed);
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
            // everything written above.
            dos.close();
            return bos.toByteArray();
        } catch (IOException e) {
            // Wrapped in the unchecked SecurityException so callers need no throws clause.
            throw new SecurityException("Failed to generate seed", e);
        }
    }

    /**
     * A provider that uses Linux /dev/urandom or /dev/random to generate random bytes.
     */
    private static final class LinuxPrngProvider extends Provider {

        public LinuxPrngProvider() {
            super("LinuxPRNG",
                    1.0,
                    "A Linux-specific random number provider that uses"
                            + " /dev/(u)random");

            // Registers the SPI class by name under SHA1PRNG, so a SecureRandom for that algorithm
            // requested from this provider is served by LinuxPRNGSecureRandom.
            put("SecureRandom.SHA1PRNG",
                    LinuxPRNGSecureRandom.class.getName());
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }

    }

    public static class LinuxPRNGSecureRandom extends SecureRandomSpi {

        /**
         * Shared input stream for reading random bytes.
         */
        private static DataInputStream inputStream;
        /**
         * Shared input stream for instances in RANDOM mode, kept apart from the one above.
         */
        private static DataInputStream randomInputStream;
        /**
         * Chooses the device: RANDOM reads /dev/random, any other mode reads /dev/urandom.
         */
        private BCRandomMode mode;
        /**
         * One output stream for all instances; the file it writes to is chosen by the mode of
         * whichever instance opens it first.
         */
        private static FileOutputStream outputStream;
        private static final File urandomFile = new File("/dev/urandom");
        private static final File randomFile = new File("/dev/random");
        /**
         * Per instance: stays false until the first engineSetSeed, which engineNextBytes triggers
         * itself before its first read.
         */
        private boolean seeded = false;
        /**
         * Guards the lazy opening of all three static streams.
         */
        private static final Object lock = new Object();

        LinuxPRNGSecureRandom(BCRandomMode mode) {
            this.mode = mode;
        }

        /**
         * Opens the shared input stream for the configured device on first use.
         */
        private DataInputStream openInput() {
            synchronized (lock) {
                // RANDOM mode has its own stream, so its reads never consume from the /dev/urandom
                // stream.
                if (this.mode == BCRandomMode.RANDOM) {
                    if (randomInputStream == null) {
                        try {
                            randomInputStream = new DataInputStream(new FileInputStream(randomFile));
                        } catch (IOException e) {
                            throw new SecurityException("Failed to open " + randomFile + " for reading", e);
                        }
                    }
                    return randomInputStream;
                }
                // Holding lock means the stream is opened at most once; it is then kept and reused
                // by every non-RANDOM instance.
                if (inputStream == null) {
                    File toOpen = urandomFile;
                    try {
                        inputStream = new DataInputStream(new FileInputStream(toOpen));
                    } catch (IOException e) {
                        throw new SecurityException("Failed to open " + toOpen + " for reading", e);
                    }
                }
                return inputStream;
            }
        }

        /**
         * Opens the shared output stream for mixing seed bytes into the configured device on first use.
         */
        private OutputStream openOutput() throws IOException {
            synchronized (lock) {
                if (outputStream == null) {
                    File toOpen = this.mode == BCRandomMode.RANDOM ? randomFile : urandomFile;
                    outputStream = new FileOutputStream(toOpen);
                }
                return outputStream;
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            // Seed bytes come from the same device read as normal output. A numBytes of zero
            // yields an empty array, and a negative value throws from the array allocation.
            byte[] result = new byte[numBytes];
            engineNextBytes(result);
            return result;
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            // The first use of an instance writes fresh seed material to the device before
            // anything is read.
            if (!this.seeded) {
                engineSetSeed(BCTokenSecurePRNG.generateSeed());
            }
            try {
                DataInputStream in;
                // openInput takes the same lock again; Java monitors are re-entrant, so holding it
                // twice is allowed.
                synchronized (lock) {
                    in = openInput();
                }
                // Locking on the stream itself lets reads from different devices run in parallel.
                // It also stops two readFully calls on the same stream from interleaving.
                synchronized (in) {
                    // readFully blocks until the whole array is filled, or throws EOFException, an
                    // IOException, if the stream ends first.
                    in.readFully(bytes);
                }
            } catch (IOException e) {
                throw new SecurityException("Failed to read from "
                        + (this.mode == BCRandomMode.RANDOM ? randomFile : urandomFile),
                        e);
            }
        }

        @Override
        protected void engineSetSeed(byte[] bytes) {
            try {
                OutputStream out;
                synchronized (lock) {
                    out = openOutput();
                }
                // Writing to a Linux random device mixes the bytes into the kernel pool; this
                // write happens outside lock.
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                // Log and ignore.
                BCLog.d("BCTokenSecurePRNG",
                        "Failed to mix seed into "
                                + (this.mode == BCRandomMode.RANDOM ? randomFile
                                : urandomFile));
            } finally {
                // Set in finally, so a failed write still counts as seeded and engineNextBytes
                // does not retry seeding on every call.
                this.seeded = true;
            }
        }
    }
}
