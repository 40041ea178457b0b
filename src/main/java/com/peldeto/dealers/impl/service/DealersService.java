package com.peldeto.dealers.impl.service;

/**
 * The dealers web service's session: holds the user's back-office token that its calls send.
 */
public final class DealersService {

    private static DealersService sInstance;

    private String token;

    private DealersService() {
    }

    public static synchronized DealersService getInstance() {
        if (sInstance == null) {
            sInstance = new DealersService();
        }
        return sInstance;
    }

    /**
     * Set after login with the user's token; null clears it.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
