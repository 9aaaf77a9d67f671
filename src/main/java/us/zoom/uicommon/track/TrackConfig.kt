package us.zoom.uicommon.track

/** What a screen reports to usage tracking; each screen family says which page it is. */
abstract class TrackConfig
