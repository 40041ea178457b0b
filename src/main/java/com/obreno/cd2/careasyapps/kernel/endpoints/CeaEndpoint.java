package com.obreno.cd2.careasyapps.kernel.endpoints;

import java.net.URI;
import java.util.UUID;

/** A remote CEA endpoint found by the transport: its URI, the service UUID it answered on and the service name. */
public class CeaEndpoint {
    private final URI endpointURI;
    private final UUID uuid;
    private final String serviceName;

    public CeaEndpoint(URI endpointURI, UUID uuid, String serviceName) {
        this.endpointURI = endpointURI;
        this.uuid = uuid;
        this.serviceName = serviceName;
    }

    public URI getEndpointURI() {
        return endpointURI;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getServiceName() {
        return serviceName;
    }

    @Override
    public String toString() {
        return "CeaEndpoint{" + endpointURI + ", " + uuid + ", " + serviceName + "}";
    }
}
