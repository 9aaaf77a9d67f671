package us.zoom.prism.badge

/** How a chip shows its badge: NUMBER shows the count next to the title. */
enum class NotifierBadgeStyle {
    NUMBER,
}
