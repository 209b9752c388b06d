// Stand-in for the games.my.mrgs framework's metrics: logs each metric instead of sending it.
package games.my.mrgs;

public final class MRGSMetrics {
    private MRGSMetrics() {}

    public static void addMetric(int metricId, int value, int level, int objectId) {
        MRGSLog.d("metric " + metricId + ": " + value + ", " + level + ", " + objectId);
    }
}
