/*
 * Carries the single id of a getobjectid answer, exposed read-only and printed by toString.
 */
package com.peldeto.mmx.pushnotification.sender.model;

/**
 * Answer of the getobjectid call.
 */
public class ServerResponse {

    private String id;

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "ServerResponse{id=" + id + '}';
    }
}
