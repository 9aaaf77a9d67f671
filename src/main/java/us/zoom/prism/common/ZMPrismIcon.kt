package us.zoom.prism.common

import androidx.annotation.DrawableRes

/** An icon of the design system: a drawable resource. */
class ZMPrismIcon(@DrawableRes val drawableRes: Int)
