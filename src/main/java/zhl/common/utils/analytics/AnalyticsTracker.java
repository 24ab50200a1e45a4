package zhl.common.utils.analytics;

// SKEL
public class AnalyticsTracker {
}
