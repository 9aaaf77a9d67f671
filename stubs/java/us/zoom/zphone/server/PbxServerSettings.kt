// Stand-in for the PBX server's account settings: how many days Deleted keeps a fax.
package us.zoom.zphone.server

object PbxServerSettings {
    var retentionDays = 30

    @JvmStatic
    fun deletedFaxRetentionDays(): Int = retentionDays
}
