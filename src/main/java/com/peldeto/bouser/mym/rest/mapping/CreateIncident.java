package com.peldeto.bouser.mym.rest.mapping;

public class CreateIncident {
}
