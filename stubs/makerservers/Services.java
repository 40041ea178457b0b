// Part of the stand-in for the car maker's servers (see MakerServers): the back office's settings and news, the club's events and benefits, valet offers and missions, assistance cases.
package makerservers;

final class Services {

    private Services() {
    }

    static void register(MakerServers servers) {
    }
}
