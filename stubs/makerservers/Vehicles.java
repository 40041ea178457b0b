// Part of the stand-in for the car maker's servers (see MakerServers): the user's cars, their status, contracts, maintenance, alerts and videos, remote and LEV state, head-unit tokens, user vehicle steps and the car key.
package makerservers;

final class Vehicles {

    private Vehicles() {
    }

    static void register(MakerServers servers) {
    }
}
