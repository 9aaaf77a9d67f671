package us.zoom.zphone.zpbx.ptt

import com.belrozo.videobox.ptapp.PhoneProtos

/** SDK channel record to the app's channel bean. */
object PttChannelConverter {
    fun convert(proto: PhoneProtos.PTTChannelProto?): PttChannelBean? {
        if (proto == null || proto.id.isEmpty()) {
            return null
        }
        return PttChannelBean(proto.id, proto.name, proto.autoJoin, proto.activeMemberCount)
    }
}
