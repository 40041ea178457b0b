package com.peldeto.bouser.mym.rest;

public interface RestAPI {
}
