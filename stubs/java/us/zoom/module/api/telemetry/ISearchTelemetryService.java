// Stand-in for the search module's telemetry service interface (its implementation reports to the
// engine's telemetry); a run or test registers an implementation with ServiceBridge.
package us.zoom.module.api.telemetry;

public interface ISearchTelemetryService {

    void trackingPTSearchInteractV2(boolean isInteract);
}
