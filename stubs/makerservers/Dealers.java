// Part of the stand-in for the car maker's servers (see MakerServers): dealers near a position, the favourite dealer, agendas and appointments.
package makerservers;

final class Dealers {

    private Dealers() {
    }

    static void register(MakerServers servers) {
    }
}
