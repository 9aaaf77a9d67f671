// Registers the stand-ins for the client modules this project only calls into (the services the
// locator hands out). Called once from the app's start (App.onCreate).
package us.zoom.module;

import us.zoom.bridge.ServiceBridge;
import us.zoom.module.api.IMainService;
import us.zoom.module.api.MainServiceStandIn;
import us.zoom.module.api.zapp.internal.IZmZappInternalPtService;
import us.zoom.module.api.zapp.internal.ZmZappInternalPtServiceStub;

public final class StandInServices {
    private StandInServices() {
    }

    public static void install() {
        MainServiceStandIn main = new MainServiceStandIn();
        // The app's start has run, so the main board is ready.
        main.mainBoardInitialized = true;
        ServiceBridge.getInstance().register(IMainService.class, main);
        ServiceBridge.getInstance().register(IZmZappInternalPtService.class, new ZmZappInternalPtServiceStub());
    }
}
