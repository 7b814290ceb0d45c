/*
 * Supplies time snapshots for analytics events, optionally from one process-wide calibration
 * source. calibrate and calibrateFrom install a source under the write lock, and only the first
 * source installed takes effect; later calls are ignored. createSnapshot reads the source under
 * the read lock and falls back to the current Date when none is set, using the config's default
 * time zone either way. createSnapshotAt builds a snapshot for a given event time instead.
 */
package analytics;

import cn.thinkingdata.analytics.TDConfig;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TimeCalibrator {
    private final TDConfig config;

    private static CalibrationSource calibrationSource;

    private static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public TimeCalibrator(TDConfig config) {
        this.config = config;
    }

    public static void calibrate(long timestamp) {
        setCalibrationSource(new TimestampCalibrationSource(timestamp));
    }

    private static void setCalibrationSource(CalibrationSource calibrationSource){
        lock.writeLock().lock();
        if (TimeCalibrator.calibrationSource == null) {
            TimeCalibrator.calibrationSource = calibrationSource;
        }
        lock.writeLock().unlock();
    }

    public static void calibrateFrom(String... sources) {
        // A null array installs nothing.
        if (sources == null) {
            return;
        }

        setCalibrationSource(new StringCalibrationSource(sources));
    }

    public static CalibrationSource getCalibrationSource() {
        return calibrationSource;
    }

    public TimeSnapshot createSnapshot() {
        TimeSnapshot snapshot;
        lock.readLock().lock();
        if (calibrationSource != null) {
            snapshot = new SourceTimeSnapshot(calibrationSource, config.getDefaultTimeZone());
        } else {
            Date now = new Date();
            snapshot = new DateTimeSnapshot(now, config.getDefaultTimeZone());
        }
        lock.readLock().unlock();
        return snapshot;
    }

    /**
     * With no zone, the config's default zone is used and applyDefaultZone is called; a given zone
     * is marked as custom.
     */
    public TimeSnapshot createSnapshotAt(Date eventTime, TimeZone timeZone) {
        if (timeZone == null) {
            DateTimeSnapshot snapshot = new DateTimeSnapshot(eventTime, this.config.getDefaultTimeZone());
            snapshot.applyDefaultZone();
            return snapshot;
        } else {
            DateTimeSnapshot snapshot = new DateTimeSnapshot(eventTime, timeZone);
            snapshot.setCustomZone(true);
            return snapshot;
        }
    }

}
