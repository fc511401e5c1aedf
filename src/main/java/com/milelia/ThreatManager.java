/*
 * Scans installed packages, and optionally the external-storage files, on a "threat-scan" thread,
 * and posts start, progress, file hits and the final result to a ScanResultListener on the main
 * looper. Only one scan counts at a time: the volatile worker field names the current thread, and
 * every loop check and every posted callback compares against it, so a stopped or replaced scan
 * goes quiet. The last result is kept as entries, guarded by this object's monitor. Ignored keys
 * live in a private preferences file and are dropped from later results, from check and from
 * entries.
 */
package com.milelia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.main.MainApplication;
import av.engine.AvEngine;

/**
 * Runs the AV engine on a worker thread and reports to a ScanResultListener on the main thread.
 * Holds the current findings; white-listed packages are never reported and an ignored finding
 * (kept in preferences) is left out of every later scan.
 */
public class ThreatManager {
    private static final String PREFS = "threat_manager";
    private static final String IGNORED = "ignored";
    /**
     * This is the lazily created singleton, guarded by the synchronized getInstance.
     */
    private static ThreatManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by ScanEntry.getKey; the linked map keeps the findings in scan order.
     */
    private final Map<String, ScanEntry> entries = new LinkedHashMap<>();
    /**
     * Passed to the engine's package scan and checked by check; it is never null.
     */
    private List<String> whiteList = Collections.emptyList();
    /**
     * This is the scan whose output still counts; null means none. It is volatile because both the
     * scan thread and the main thread read it.
     */
    private volatile Thread worker;

    public static synchronized ThreatManager getInstance() {
        if (instance == null) {
            instance = new ThreatManager();
        }
        return instance;
    }

    public void setWhiteList(List<String> packageNames) {
        // A null list becomes empty, so later contains calls cannot throw.
        whiteList = packageNames != null ? packageNames : Collections.<String>emptyList();
    }

    /**
     * Deep scan: installed packages and every file on external storage. It waits for a running
     * scan to stop and fails when the signatures cannot be read.
     */
    public void scan(ScanResultListener listener) throws IOException, InterruptedException {
        // The running thread must be read before stop clears the field, or there would be nothing
        // to join.
        Thread running = worker;
        stop();
        if (running != null) {
            // This blocks until the old thread leaves runScan. It only ends early between files; a
            // package scan underway runs to its end.
            running.join();
        }
        // Builds an engine only to throw IOException to the caller before a new scan starts; the
        // worker builds its own.
        engine();
        scan(listener, true);
    }

    /**
     * Scans the installed packages, and the files on external storage too when withFiles is set.
     */
    public void scan(final ScanResultListener listener, final boolean withFiles) {
        stop();
        // The new thread replaces the old one in worker, so the old scan's pending callbacks and
        // loop stop on their next check.
        Thread thread = new Thread(() -> runScan(listener, withFiles), "threat-scan");
        worker = thread;
        thread.start();
    }

    private void runScan(final ScanResultListener listener, final boolean withFiles) {
        // The thread keeps its own identity to compare with worker, since stop or a newer scan
        // changes that field.
        final Thread self = Thread.currentThread();
        final long startTime = System.currentTimeMillis();
        post(self, () -> listener.onStart(startTime));
        List<AvEngine.Threat> threats = new ArrayList<>();
        try {
            AvEngine avEngine = engine();
            threats.addAll(avEngine.scanPackages(whiteList));
            if (withFiles) {
                List<File> files = avEngine.listFiles(Environment.getExternalStorageDirectory());
                // Starting at -1 means the first file always posts a progress value.
                int lastPercent = -1;
                // The worker check ends the file loop as soon as this scan is stopped or replaced.
                for (int i = 0; i < files.size() && worker == self; i++) {
                    // A file that fails to read counts as clean and does not end the scan.
                    final AvEngine.Threat threat = checkFile(avEngine, files.get(i));
                    if (threat != null) {
                        threats.add(threat);
                        post(self, () -> listener.onFileFound(threat.name, threat.path, threat.virus ? "virus" : "risk"));
                    }
                    // This is integer percent: with 200 files, i = 0 gives 0 and i = 1 gives 1, so
                    // at most 101 distinct values are posted, not one per file.
                    final int percent = (i + 1) * 100 / files.size();
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(self, () -> listener.onProgress(percent, System.currentTimeMillis()));
                    }
                }
            }
        } catch (IOException e) {
            // Unreadable signatures are only logged; the result is still posted, holding whatever
            // was found before the failure.
            Log.e("ThreatManager", "signatures unreadable", e);
        }
        final List<ScanEntry> risks = new ArrayList<>();
        final List<ScanEntry> viruses = new ArrayList<>();
        // A stopped or replaced scan returns here, leaving entries from the last full scan in
        // place.
        if (worker != self) {
            return;
        }
        // Ignored keys are read before taking the lock, so the preferences read does not happen
        // while holding the monitor.
        Set<String> ignored = ignoredKeys();
        synchronized (this) {
            // Entries are replaced, not merged, so a finding missing from this scan disappears.
            entries.clear();
            for (AvEngine.Threat threat : threats) {
                ScanEntry entry = toEntry(threat);
                if (!ignored.contains(entry.getKey())) {
                    entries.put(entry.getKey(), entry);
                    (threat.virus ? viruses : risks).add(entry);
                }
            }
        }
        // The two lists are built before posting and no longer changed, so the main thread reads
        // them as they are.
        post(self, () -> listener.onResult(risks, viruses, System.currentTimeMillis(), withFiles));
    }

    private static AvEngine.Threat checkFile(AvEngine avEngine, File file) {
        try {
            return avEngine.checkFile(file);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Checks one installed package; null when it is clean, white-listed or ignored.
     */
    public ScanEntry check(String packageName) {
        // White list and ignored keys are both matched against the package name itself.
        if (whiteList.contains(packageName) || ignoredKeys().contains(packageName)) {
            return null;
        }
        try {
            // This uses a fresh engine per call; an unreadable signature file gives null, the same
            // as a clean package.
            AvEngine.Threat threat = engine().checkPackage(packageName);
            return threat == null ? null : toEntry(threat);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The engine's virus flag decides the risk level code: VIRUS when set, RISK otherwise.
     */
    private static ScanEntry toEntry(AvEngine.Threat threat) {
        return new ScanEntry(threat.packageName, threat.path, threat.label, threat.name,
                threat.virus ? RiskLevel.VIRUS.getCode() : RiskLevel.RISK.getCode());
    }

    private void post(final Thread scanThread, final Runnable action) {
        // Whether this scan is still current is tested when the message runs on the main thread,
        // not when it is posted, so callbacks queued just before stop are dropped too.
        mainHandler.post(() -> {
            if (worker == scanThread) {
                action.run();
            }
        });
    }

    private static AvEngine engine() throws IOException {
        return new AvEngine(context());
    }

    /**
     * Stops the running scan; nothing more of it is reported.
     */
    public void stop() {
        // This only clears the field; the thread itself finishes on its own, and the loop and post
        // checks make it silent.
        worker = null;
    }

    public synchronized void reset() {
        entries.clear();
    }

    public synchronized Map<String, ScanEntry> getEntries() {
        // Returns a copy, so callers cannot change entries; a HashMap does not keep the scan
        // order.
        return new HashMap<>(entries);
    }

    public synchronized ThreatDetail getDetail(String key) {
        ScanEntry entry = entries.get(key);
        return entry == null ? null : new ThreatDetail(entry);
    }

    /**
     * Takes a resolved or ignored finding of the current results; false for any other entry.
     */
    public synchronized boolean updateEntry(ScanEntry entry) {
        // The short-circuit means an entry with action NONE is left in entries; otherwise the key
        // must be present, or nothing changes.
        if (entry.getAction() == ResultAction.NONE.getCode() || entries.remove(entry.getKey()) == null) {
            return false;
        }
        // A resolved entry only leaves the current results, while an ignored one is also saved so
        // later scans skip it.
        if (entry.getAction() == ResultAction.IGNORED.getCode()) {
            Set<String> ignored = ignoredKeys();
            ignored.add(entry.getKey());
            saveIgnored(ignored);
        }
        return true;
    }

    /**
     * Ignores the entries from now on; returns how many were not ignored before.
     */
    public synchronized int ignoreEntries(List<ScanEntry> scanEntries) {
        Set<String> ignored = ignoredKeys();
        int count = 0;
        for (ScanEntry entry : scanEntries) {
            // The entry is removed whether or not it was already ignored; a key repeated in the
            // list is counted once, since the set's add returns false the second time.
            entries.remove(entry.getKey());
            if (ignored.add(entry.getKey())) {
                count++;
            }
        }
        // This saves even when count is 0, which leaves the stored set unchanged.
        saveIgnored(ignored);
        return count;
    }

    private Set<String> ignoredKeys() {
        // The preferences set is copied because SharedPreferences does not allow the set it
        // returns to be modified.
        return new HashSet<>(prefs().getStringSet(IGNORED, Collections.<String>emptySet()));
    }

    private void saveIgnored(Set<String> ignored) {
        prefs().edit().putStringSet(IGNORED, ignored).apply();
    }

    private SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Context context() {
        return MainApplication.getAppContext();
    }
}
