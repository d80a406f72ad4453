/*
 * Holds a volume name and a file name for each thread: createContext replaces the current thread's
 * value, and getContext returns it, or null on a thread where createContext has not run.
 */
package com.valrerio.translation.web;

public class KnContext {

    private static ThreadLocal<KnContext> context = new ThreadLocal<KnContext>();

    private String volumeName;

    private String fileName;

    private KnContext(String volumeName, String fileName) {
        this.volumeName = volumeName;
        this.fileName = fileName;
    }

    public final String getVolumeName() {
        return volumeName;
    }

    public final String getFileName() {
        return fileName;
    }

    public static KnContext getContext() {
        return context.get();
    }

    public static void createContext(String volumeName, String fileName) {
        context.set(new KnContext(volumeName, fileName));
    }
}
