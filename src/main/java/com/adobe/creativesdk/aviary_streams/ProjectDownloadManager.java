/*
 * Downloads project zip archives into an app cache folder and keeps the cache folders within age
 * and size limits, running downloads and cache maintenance as jobs on one job queue that allows up
 * to four consumers. Public calls queue a DownloadJob or AutoDownloadJob. The manager registers
 * itself as the queue's callback so that, after each download run, it removes the zip name from
 * the shared downloadingFiles set and, at most once a minute, queues new cleanup jobs. That set is
 * what lets CleanupJob skip zips that are still being written. Progress, errors and finished
 * archives reach the caller as Handler messages.
 */
package com.adobe.creativesdk.aviary_streams;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.adobe.android.common.cache.StorageUtils;
import com.adobe.creativesdk.aviary.internal.filters.ToolsFactory;
import com.adobe.creativesdk.aviary.internal.headless.moa.MoaAccessors;
import com.adobe.creativesdk.aviary_streams.model.Stream;
import com.adobe.creativesdk.aviary_streams.project.ProjectArchive;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.birbit.android.jobqueue.TagConstraint;
import com.birbit.android.jobqueue.callback.JobManagerCallback;
import com.birbit.android.jobqueue.config.Configuration;

import it.sephiroth.android.library.picasso.RequestCreator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.AgeFileFilter;
import org.json.JSONException;

public class ProjectDownloadManager implements JobManagerCallback {
    private static final String TAG = ProjectDownloadManager.class.getSimpleName();
    /**
     * Holds file names, not paths, of zips whose download is queued or running; it is static so
     * every instance and every job sees one set, and it is wrapped as a synchronized set because
     * it is added to, removed from and checked from different threads.
     */
    private static Set<String> downloadingFiles = Collections.synchronizedSet(new HashSet<>());
    private final JobManager jobManager;
    private File tmpDir;
    private File recipesDir;
    private File zipsDir;
    /**
     * Time of the last cleanup scheduled from onAfterJobRun; because it starts at 0, the first
     * finished download always schedules one.
     */
    private long lastCleanupTime = 0;

    /**
     * The three cache folders are resolved before anything else, since scheduleStartupJobs and
     * every later call read them.
     */
    public ProjectDownloadManager(@NonNull Context context) {
        zipsDir = StreamsConstants.getCacheDir(context, StreamsConstants.StreamsFileCacheType.Zips);
        tmpDir = StreamsConstants.getCacheDir(context, StreamsConstants.StreamsFileCacheType.Tmp);
        recipesDir = StreamsConstants.getCacheDir(context, StreamsConstants.StreamsFileCacheType.Recipes);
        Configuration.Builder builder = new Configuration.Builder(context);
        // Up to four jobs may run at once, but jobs that share a group still run one after
        // another.
        jobManager = new JobManager(builder.maxConsumerCount(4).build());
        jobManager.addCallback(this);
        scheduleStartupJobs();
    }

    /**
     * Keeps, in their original order, the actions whose tool is in tools; an empty tools list
     * means no filtering, so every action is kept.
     */
    public static List<ActionListParser.EditAction> filterByTools(@NonNull List<ActionListParser.EditAction> actions, @NonNull List<ToolsFactory.Tools> tools) {
        List<ActionListParser.EditAction> filtered = new ArrayList<>();
        for(ActionListParser.EditAction action : actions) {
            if (tools.size() == 0 || tools.contains(action.getTool())) {
                filtered.add(action);
            }
        }
        return filtered;
    }

    public static List<ToolsFactory.Tools> getSupportedTools() {
        return Arrays.asList(ToolsFactory.Tools.ENHANCE, ToolsFactory.Tools.EFFECTS, ToolsFactory.Tools.ADJUST, ToolsFactory.Tools.FRAMES, ToolsFactory.Tools.SHARPNESS);
    }

    /**
     * Runs once from the constructor: it queues the .nomedia markers for the three folders and the
     * first cleanup of zips, temp files and recipes.
     */
    private void scheduleStartupJobs() {
        if (isStorageAvailable()) {
            // add a .nomedia file to each cache directory
            jobManager.addJobInBackground(new LazyCreateNoMediaFileJob(new Params(1), new File[] {
                    zipsDir, tmpDir, recipesDir
            }));
            scheduleZipCleanup();
            scheduleTmpCleanup();
            scheduleRecipesCleanup();
        }
    }

    /**
     * Deletes temp downloads older than five minutes; the single-instance id stops repeated calls
     * from onAfterJobRun from queuing duplicate jobs, and the shared "cache" group keeps the
     * cleanups from scanning at the same time.
     */
    private void scheduleTmpCleanup() {
        if (isStorageAvailable()) {
            jobManager.addJobInBackground(new CleanupDirJob(
                    new Params(1).groupBy("cache").singleInstanceBy("cache-cleanup-dirs"),
                    TimeUnit.MINUTES.toMillis(5),
                    tmpDir
            ));
        }
    }

    /**
     * Deletes recipe files older than five hours; it uses its own single-instance id so it is not
     * merged with the temp cleanup, even though both are in the "cache" group.
     */
    private void scheduleRecipesCleanup() {
        if (isStorageAvailable()) {
            jobManager.addJobInBackground(new CleanupDirJob(
                    new Params(1).groupBy("cache").singleInstanceBy("cache-cleanup-actionlist-dirs"),
                    TimeUnit.HOURS.toMillis(5),
                    recipesDir
            ));
        }
    }

    /**
     * Returns an archive only when <id>.zip already exists in the zips folder, and null otherwise
     * or without storage; since DownloadJob writes to a temp file first, a download in progress
     * never sits under this name.
     */
    public ProjectArchive findCachedProject(@NonNull Stream.Project project) {
        if (isStorageAvailable()) {
            File file = new File(zipsDir, project.getId() + ".zip");
            if (file.exists()) {
                return new ProjectArchive(project.getId(), file);
            }
        }
        return null;
    }

    /**
     * Does the same lookup as findCachedProject, keyed by a bare id.
     */
    public ProjectArchive findCachedProjectById(String id) {
        if (isStorageAvailable()) {
            File file = new File(zipsDir, id + ".zip");
            if (file.exists()) {
                return new ProjectArchive(id, file);
            }
        }
        return null;
    }

    /**
     * Writes the export to the fixed path recipes/project.zip after deleting any earlier one, so
     * each call replaces the previous build; the recipes cleanup removes it after five hours.
     */
    public File buildProjectZip(ProjectArchive project, @NonNull List<ToolsFactory.Tools> tools) throws IOException, JSONException {
        File target = new File(recipesDir, "project.zip");
        if(target.exists()) {
            FileUtils.deleteQuietly(target);
        }
        return project.export(target, tools);
    }

    /**
     * Queues a download of the project's assets at the given size and returns its tag,
     * "download-<id>", which cancelJobsByTag accepts. Without storage it returns null and posts an
     * error to handler if one is given. The zip name is marked as downloading before the job is
     * queued, so a cleanup that runs in the meantime leaves the file alone. The millisecond prefix
     * on the temp name keeps repeated downloads of one project from sharing a temp file.
     */
    public String startDownload(Stream.Project existingProject, StreamsConstants.ProjectSize size, @Nullable Handler handler) {
        String jobId = null;
        if (isStorageAvailable()) {
            String assetsUrl = existingProject.getAssets(size);
            File outFile = new File(zipsDir, existingProject.getId() + ".zip");
            File tempFile = new File(tmpDir, System.currentTimeMillis() + "-" + existingProject.getId() + ".tmp");
            downloadingFiles.add(outFile.getName());
            jobId = "download-" + existingProject.getId();
            // Priority 10 puts downloads ahead of the cleanup and auto-download jobs, and the
            // shared group makes downloads run one at a time.
            jobManager.addJobInBackground(new DownloadJob(
                    new Params(10).groupBy("project-download").addTags(new String[] {jobId}),
                    existingProject.getId(),
                    handler,
                    assetsUrl,
                    outFile,
                    tempFile
            ));
        } else {
            if (handler != null) {
                handler.obtainMessage(2, new ProjectError(existingProject.getId(), new IOException("Failed to write to disk"))).sendToTarget();
            }
        }
        return jobId;
    }

    /**
     * Queues a prefetch of the image request and replaces any pending prefetch for the same
     * eventType: the old job is cancelled by its tag, and the new one carries the same single id.
     * It waits one second, needs a network, and needs an unmetered network when
     * singleNetworkEventPerType is true. It returns the tag, or null when there is no storage.
     */
    public String startAutoDownload(RequestCreator request, @NonNull String eventType, @NonNull String requestType, boolean singleNetworkEventPerType) {
        String jobId;
        if (isStorageAvailable()) {
            jobId = "auto-download-" + eventType;
            cancelAutoDownload(eventType);
            Params jobBuilder = new Params(2)
                    .groupBy("project-auto-download").addTags(new String[] {jobId}).addTags(new String[] {requestType}).setSingleId(jobId).delayInMs(1000L).requireNetwork();
            if (singleNetworkEventPerType) {
                jobBuilder.requireUnmeteredNetwork();
            }
            jobManager.addJobInBackground(new AutoDownloadJob(jobBuilder, request));
        } else {
            jobId = null;
        }
        return jobId;
    }

    @Override
    public void onJobAdded(@NonNull Job drop) {

    }

    @Override
    public void onJobRun(@NonNull Job drop, int i) {

    }

    /**
     * A download cancelled before it runs never reaches onAfterJobRun, so its zip name must be
     * released here as well, or zip cleanup would keep skipping that file.
     */
    @Override
    public void onJobCancelled(@NonNull Job job, boolean cancelled, @Nullable Throwable throwable) {
        if (job instanceof DownloadJob) {
            DownloadJob dlJob = (DownloadJob)job;
            downloadingFiles.remove(dlJob.outFile.getName());
        }
    }

    /**
     * Every public entry point checks this; storage counts as available when the zips folder
     * resolved to a non-null File.
     */
    public boolean isStorageAvailable() {
        return null != zipsDir;
    }

    /**
     * The zip cleanup trims the folder by size as well as by age; see CleanupJob.
     */
    public void scheduleZipCleanup() {
        if (isStorageAvailable()) {
            jobManager.addJobInBackground(new CleanupJob(new Params(1).groupBy("cache").singleInstanceBy("cache-cleanup"), zipsDir));
        }
    }

    @Override
    public void onDone(@NonNull Job job) {

    }

    /**
     * Runs after each job run. For downloads it schedules zip and temp cleanup at most once every
     * 60 seconds and then releases the zip name. For example, with downloads finishing at 0 s, 30
     * s and 70 s, the first and third schedule cleanup and the second does not.
     */
    @Override
    public void onAfterJobRun(@NonNull Job job, int i) {
        if(job instanceof DownloadJob) {
            DownloadJob dlJob = (DownloadJob)job;
            if (System.currentTimeMillis() - lastCleanupTime > 60000) {
                lastCleanupTime = System.currentTimeMillis();
                scheduleZipCleanup();
                scheduleTmpCleanup();
            }
            Log.v(TAG, "remove '"+ dlJob.outFile.getName()+ "' from downloadingFiles");
            downloadingFiles.remove(dlJob.outFile.getName());
            Log.v(TAG, "downloading files size: " + downloadingFiles.size());
        }
    }

    /**
     * Cancels, asynchronously, every queued or running job that carries tag.
     */
    public void cancelJobsByTag(String tag) {
        jobManager.cancelJobsInBackground(null, TagConstraint.ANY, tag);
    }

    /**
     * Takes the eventType given to startAutoDownload and rebuilds the tag from it.
     */
    public void cancelAutoDownload(String jobId) {
        cancelJobsByTag("auto-download-" + jobId);
    }

    /**
     * Writes a .nomedia marker into each given folder so media scanners skip the cache.
     */
    private static class LazyCreateNoMediaFileJob extends Job {
        private final File[] files;
        @Override
        public void onAdded() {

        }

        private LazyCreateNoMediaFileJob(Params params, File... files) {
            super(params);
            this.files = files;
        }

        @Override
        protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
            return null;
        }

        @Override
        public void onRun() throws Throwable {
            if (null != files && files.length > 0) {
                for (File next : files) {
                    StorageUtils.ensureNoMedia(next);
                }
            }
        }

        @Override
        protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

        }
    }

    /**
     * Deletes each entry in one folder that has not been modified within age, except the .nomedia
     * marker; unlike CleanupJob it ignores folder size and the downloading set.
     */
    private static class CleanupDirJob extends Job {
        private final long age;
        private final File parent;

        CleanupDirJob(Params params, long age, File parent) {
            super(params);
            this.age = age;
            this.parent = parent;
        }

        private boolean deleteOldFiles(@NonNull File path, long age) throws IOException {
            Log.i(TAG, "CleanupDirJob. path: " + path.getAbsolutePath() + ", minAge: " + age);
            if (!isCancelled()) {
                if (!path.exists()) {
                    Log.w(TAG, "parent does not exist");
                } else if (!path.canWrite()) {
                    Log.w(TAG, "parent is not writeable");
                } else {
                    // AgeFileFilter accepts entries last modified at or before cutoff, so with a
                    // five-minute age a temp file written six minutes ago is deleted and one
                    // written four minutes ago stays.
                    long cutoff = System.currentTimeMillis() - age;

                    for (File inFile : path.listFiles((FileFilter) new AgeFileFilter(cutoff))) {
                        // The marker is kept so the folder stays hidden from media scans.
                        if (".nomedia".equals(inFile.getName())) {
                            continue;
                        }
                        Log.v(TAG, "deleting... " + inFile.getAbsolutePath());
                        // deleteQuietly also removes subfolders recursively and ignores failures.
                        FileUtils.deleteQuietly(inFile);
                    }
                }
            }
            return false;
        }

        @Override
        protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
            return null;
        }

        @Override
        public void onAdded() {

        }

        @Override
        public void onRun() throws Throwable {
            if (!isCancelled()) {
                deleteOldFiles(parent, age);
            }
        }

        @Override
        protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

        }
    }

    /**
     * Keeps the zips folder under a size cap by deleting archives that are old enough and not
     * being downloaded.
     */
    private static class CleanupJob extends Job {
        /**
         * Total bytes of the volume that holds the folder; because it is static, it is filled on
         * the first run where it is still zero and then reused by every later CleanupJob.
         */
        private static long totalDirSize = 0;
        private final File file;

        CleanupJob(Params params, File file) {
            super(params);
            this.file = file;
        }

        /**
         * Returns true only when the folder ends strictly below the cap, and false when it is
         * still at or above the cap or the job was cancelled; a missing or read-only folder
         * throws, which ends the run.
         */
        private boolean cleanupOldFiles(@NonNull File path, long minAge) throws IOException {
            Log.i(TAG, "CleanupJob.running: minAge: " + minAge);
            if (!isCancelled()) {
                if (!path.exists()) {
                    throw new IllegalStateException("parent not exists");
                }
                if (!path.canWrite()) {
                    throw new IllegalStateException("parent cannot write");
                }
                if (0 == totalDirSize) {
                    // check the parent path size
                    totalDirSize = StorageUtils.getTotalBytes(path);

                }
                // 1. get the available disk space, with the current directory size
                long availableDiskSize = StorageUtils.getAvailableBytes(path);
                long dirSize = FileUtils.sizeOf(path);
                // The folder's own size is added back because deleting its files would free that
                // space, and the cap is computed against this sum.
                availableDiskSize += dirSize;
                // the max directory size is the smallest of 100MB, 40% of the available space
                // and 30% of the total size
                long maxDirSpace = Math.min(104857600L, Math.min((long) (availableDiskSize * 0.40), (long) (totalDirSize * 0.3)));
                long cutoff = System.currentTimeMillis() - minAge;

                // Nothing is deleted while the folder is within the cap.
                if (dirSize > maxDirSpace) {
                    // Files newer than minAge are never touched, even if the folder stays over the
                    // cap; listFiles returns entries in no set order, so deletion is not oldest
                    // first.
                    for (File inFile : path.listFiles((FileFilter) new AgeFileFilter(cutoff))) {
                        // Zips that are still downloading, and the marker, are skipped.
                        if (!downloadingFiles.contains(inFile.getName()) && !".nomedia".equals(inFile.getName())) {
                            Log.v(TAG, "deleting... " + inFile.getAbsolutePath());
                            FileUtils.deleteQuietly(inFile);
                        } else {
                            Log.w(TAG, "skipping " + inFile.getAbsolutePath());
                        }
                        // The size is recomputed after each entry, and deletion stops once the
                        // folder is at or under the cap; a folder that ends exactly at the cap
                        // therefore returns false below.
                        if (FileUtils.sizeOf(path) <= maxDirSpace) {
                            break;
                        }
                    }
                }
                if (FileUtils.sizeOf(path) < maxDirSpace) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
            return null;
        }

        @Override
        public void onAdded() {

        }

        /**
         * The first pass deletes only zips older than one day; if the folder is still not below
         * the cap, a second pass lowers the threshold to four hours, so zips newer than that
         * always survive.
         */
        @Override
        public void onRun() throws Throwable {
            if (!isCancelled() && !cleanupOldFiles(file, TimeUnit.DAYS.toMillis(1))) {
                cleanupOldFiles(file, TimeUnit.MINUTES.toMillis(60 * 4));
            }
        }

        @Override
        protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

        }
    }

    /**
     * Runs an image request's fetch, which loads the request without a display target.
     */
    public static class AutoDownloadJob extends Job {
        private final RequestCreator request;

        public AutoDownloadJob(Params params, RequestCreator request) {
            super(params);
            this.request = request;
        }

        @Override
        protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
            return null;
        }

        @Override
        public void onAdded() {

        }

        @Override
        public void onRun() throws Throwable {
            request.fetch();
        }

        @Override
        protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

        }
    }

    /**
     * Streams one URL into the temp file and moves it onto outFile once the copy is complete. It
     * reports progress, errors and the finished archive through a weakly held Handler, so a
     * handler that is no longer referenced can be collected during a download.
     */
    public static class DownloadJob extends Job {
        private final WeakReference<Handler> handlerRef;
        private final String inputUrl;
        private final File outFile;
        private final File tempFile;
        private final String id;
        /**
         * Content length from the response; it is -1 when the server does not send one, which
         * getPercent reports as 0.
         */
        private int fileSize;

        public DownloadJob(Params params, String id, @Nullable Handler handler, String flUrl, File outFile, File tempFile) {
            super(params);
            this.outFile = outFile;
            this.tempFile = tempFile;
            this.handlerRef = new WeakReference<>(handler);
            this.id = id;
            this.inputUrl = flUrl;
        }

        @Override
        protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
            // Together with a retry limit of 0, a thrown error cancels the job instead of running
            // it again.
            return RetryConstraint.CANCEL;
        }

        @Override
        public void onAdded() {

        }

        @Override
        protected int getRetryLimit() {
            return 0;
        }

        private void notifyError(Throwable error) {
            Handler handler = handlerRef.get();
            if (null != handler) {
                handler.obtainMessage(2, new ProjectError(id, error)).sendToTarget();
            }
        }

        @Override
        public void onRun() throws Throwable {
            URL url = new URL(inputUrl);

            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            fileSize = connection.getContentLength();

            BufferedInputStream in = null;
            FileOutputStream out = null;

            // Because only a complete copy is moved into place, outFile never holds a partly
            // written download.
            try {
                in = new BufferedInputStream(connection.getInputStream());
                out = new FileOutputStream(tempFile);

                copyStream(in, out, new byte[4096]);

                // operation complete.
                if (outFile.exists()) {
                    // delete the real destination file
                    FileUtils.forceDelete(outFile);
                }

                // move the final file from the temp to the out file
                FileUtils.moveFile(tempFile, outFile);
            } catch(IOException e) {
                // Only I/O failures are reported to the handler; outFile is deleted as well, and
                // the exception is rethrown so the queue ends the job.
                notifyError(e);
                FileUtils.deleteQuietly(outFile);
                throw e;
            } catch(InterruptedException e) {
                // copyStream throws this when the job is cancelled; it is not reported as an
                // error.
                FileUtils.deleteQuietly(outFile);
                throw e;
            } finally {
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);
                // always delete the temp file
                FileUtils.deleteQuietly(tempFile);
            }

            // The archive is passed to MoaAccessors.convertActionList before the success message
            // is posted, and both steps are skipped when the handler has been collected.
            Handler handler = handlerRef.get();
            if (null != handler) {
                MoaAccessors.convertActionList(outFile.getAbsolutePath());
                handler.obtainMessage(3, new ProjectArchive(id, outFile)).sendToTarget();
            }
        }

        @Override
        protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

        }

        /**
         * Copies until the end of the stream, posting a progress message after each chunk and
         * checking for cancellation between chunks; it returns the total number of bytes. For
         * example, a 10000-byte body read in full 4096-byte chunks reports 4096, 8192 and 10000.
         */
        long copyStream(InputStream input, OutputStream output, byte[] buffer) throws IOException, InterruptedException {
            int n;
            long count = 0;
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
                count += n;
                Handler handler = this.handlerRef.get();
                if (handler != null) {
                    handler.obtainMessage(1, new DownloadProgress(this.id, count, this.fileSize)).sendToTarget();
                }
                if (isCancelled()) {
                    throw new InterruptedException("Task cancelled");
                }
            }
            return count;
        }
    }

    /**
     * Supplies a primary URL and a fallback URL; either getter may fail with IOException.
     */
    public interface UrlSource {
        String getPrimaryUrl() throws IOException;

        String getFallbackUrl() throws IOException;
    }

    /**
     * Payload of handler messages with what 2, posted when storage is missing or a download fails
     * with an I/O error.
     */
    public static final class ProjectError {
        public final String projectId;

        public final Throwable error;

        public ProjectError(String id, Throwable error) {
            this.projectId = id;
            this.error = error;
        }
    }

    /**
     * Payload of the what 1 messages that copyStream posts after each chunk.
     */
    public static final class DownloadProgress {
        public final String projectId;

        public final long bytesDone;

        public final long totalBytes;

        public DownloadProgress(String id, long bytesDone, long totalBytes) {
            this.projectId = id;
            this.bytesDone = bytesDone;
            this.totalBytes = totalBytes;
        }

        /**
         * Returns a truncated integer percent, or 0 when the total is unknown (-1) or zero; for
         * example, 1536 of 4096 bytes gives 37.
         */
        public int getPercent() {
            if (totalBytes <= 0) {
                return 0;
            }
            return (int)(bytesDone / (double)totalBytes * 100D);
        }

        @Override
        public String toString() {
            return String.format(Locale.ROOT, "progress{%s, %d of %d}", projectId, bytesDone, totalBytes);
        }
    }
}
