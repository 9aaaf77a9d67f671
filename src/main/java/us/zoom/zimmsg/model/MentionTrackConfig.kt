package us.zoom.zimmsg.model

import us.zoom.uicommon.track.TrackConfig

/** Tracking of the mention list, on the given page. */
class MentionTrackConfig(val page: IMPage) : TrackConfig()
