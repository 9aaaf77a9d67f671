// Stands in for the meeting SDK (us.zoom.sdk): a type the app names only in signatures.
package us.zoom.sdk;

public interface LocalRecordingRequestPrivilegeStatus {
}
