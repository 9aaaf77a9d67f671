// Stand-in for the revenue accelerator (ZRA) module's service interface; only its source types.
package us.zoom.module.api.zra;

public interface IZRAService {

    /** Where the ZRA page was opened from, passed by ordinal as "ZRA_SourceType". */
    enum SourceType { Settings, MainTab, Chat }
}
