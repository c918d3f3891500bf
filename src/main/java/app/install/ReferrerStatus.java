/*
 * Outcomes an install referrer lookup can report, each serialized as its snake_case tag;
 * InstallReferrerHelper defaults to TimedOut and sets MissingDependency when the client cannot be
 * built.
 */
package app.install;

import annotations.SerializedValue;

public enum ReferrerStatus {
    @SerializedValue("service_disconnected") ServiceDisconnected,
    @SerializedValue("ok") Ok,
    @SerializedValue("service_unavailable") ServiceUnavailable,
    @SerializedValue("feature_not_supported") FeatureNotSupported,
    @SerializedValue("developer_error") DeveloperError,
    @SerializedValue("timed_out") TimedOut,
    @SerializedValue("missing_dependency") MissingDependency,
    @SerializedValue("not_gathered") NotGathered,
    @SerializedValue("other") OtherError,
}
