package com.obreno.cd2.careasyapps.endpoints;

import java.net.URI;

/**
 * CEAEndpoint is the virtual representation of an endpoint.
 */
public class CEAEndpoint {
    /**
     * This is the remote endpoint URI, each endpoint has a different URI.
     */
    private final URI endpointURI;
    /**
     * Car data associated to the endpoint.
     */
    private String carData;

    /**
     * Endpoint constructor.
     * @param endpointURI URI of the endpoint.
     */
    public CEAEndpoint(URI endpointURI) {
        // The URI is final and fixed for the endpoint's lifetime. Only carData can change later,
        // and it is null until set.
        this.endpointURI = endpointURI;
    }

    /**
     * Obatin the endpoint URI.
     * @return URI
     */
    public URI getEndpointURI() {
        return endpointURI;
    }

    /**
     * Get the associated car data.
     * @return String.
     */
    public String getCarData() {
        return carData;
    }

    /**
     * Set the associated car data.
     * @param carData String value.
     */
    public void setCarData(String carData) {
        this.carData = carData;
    }

}
