package us.zoom.zmsg.msgapp.model

/** Chat features a message list may offer; each chat module supplies its own. */
abstract class ChatOptionBase
