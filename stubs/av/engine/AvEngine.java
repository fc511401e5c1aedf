/*
 * Loads the signature asset once, at construction. Each line that is not a comment has at least
 * four whitespace-separated fields: the kind ("virus", or else a risk), the target ("package", or
 * else a file hash), the key (lowercased) and the threat name, which may contain spaces. Lines
 * starting with # are skipped. checkPackage and scanPackages match installed package names.
 * listFiles gathers files, which checkFile hashes with SHA-256 as lowercase hex.
 */
package av.engine;

// Stand-in for the outside antivirus engine behind ThreatManager: matches installed package names
// and the SHA-256 of files against the signatures asset av/signatures.txt.

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvEngine {
    public static final String SIGNATURES = "av/signatures.txt";

    /**
     * A match: the threat's name, whether it is a virus (else a risk), and the package or file.
     */
    public static class Threat {
        public final String name;
        public final boolean virus;
        public final String packageName;
        public final String label;
        public final String path;

        Threat(String[] signature, String packageName, String label, String path) {
            this.name = signature[1];
            this.virus = "virus".equals(signature[0]);
            this.packageName = packageName;
            this.label = label;
            this.path = path;
        }
    }

    private final Context context;
    private final Map<String, String[]> packages = new HashMap<>();
    private final Map<String, String[]> hashes = new HashMap<>();

    public AvEngine(Context context) throws IOException {
        this.context = context.getApplicationContext();
        InputStream in = this.context.getAssets().open(SIGNATURES);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+", 4);
                if (parts.length < 4 || parts[0].startsWith("#")) {
                    continue;
                }
                String[] signature = {parts[0], parts[3]};
                ("package".equals(parts[1]) ? packages : hashes).put(parts[2].toLowerCase(), signature);
            }
        } finally {
            in.close();
        }
    }

    /**
     * The installed package's threat, or null when it matches no signature or is not installed.
     */
    public Threat checkPackage(String packageName) {
        String[] signature = packages.get(packageName.toLowerCase());
        if (signature == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return new Threat(signature, packageName, String.valueOf(pm.getApplicationLabel(info)), null);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Checks every installed package except those in skip.
     */
    public List<Threat> scanPackages(Collection<String> skip) {
        List<Threat> threats = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (skip != null && skip.contains(info.packageName)) {
                continue;
            }
            Threat threat = checkPackage(info.packageName);
            if (threat != null) {
                threats.add(threat);
            }
        }
        return threats;
    }

    /**
     * Every regular file under root, depth first.
     */
    public List<File> listFiles(File root) {
        List<File> files = new ArrayList<>();
        collect(root, files);
        return files;
    }

    private void collect(File dir, List<File> files) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (child.isFile()) {
                files.add(child);
            }
        }
    }

    /**
     * The file's threat by the SHA-256 of its content, or null.
     */
    public Threat checkFile(File file) throws IOException {
        String[] signature = hashes.get(sha256(file));
        return signature == null ? null : new Threat(signature, null, file.getName(), file.getAbsolutePath());
    }

    private static String sha256(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
