// Part of the stand-in for the car maker's servers (see MakerServers): the AMI module's services (labels CMS, weather, radio) and the pages and pictures that the settings name (Kuantic, offers, VIN help).
package makerservers;

final class Media {

    private Media() {
    }

    static void register(MakerServers servers) {
    }
}
