// Stand-in for the client's messenger instance interface (the native chat module).
package us.zoom.zmsg.msgapp;

public interface MessengerInst {
}
