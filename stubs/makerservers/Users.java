// Part of the stand-in for the car maker's servers (see MakerServers): the signed-in user's profile, terms, trusted phone and strong authentication, push registration and incidents.
package makerservers;

final class Users {

    private Users() {
    }

    static void register(MakerServers servers) {
    }
}
