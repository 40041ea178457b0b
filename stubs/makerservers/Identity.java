// Part of the stand-in for the car maker's servers (see MakerServers): the identity server (PIMS's OAuth authorize, access token, refresh and end-session) and the BrandID and CVS tokens.
package makerservers;

final class Identity {

    private Identity() {
    }

    static void register(MakerServers servers) {
    }
}
