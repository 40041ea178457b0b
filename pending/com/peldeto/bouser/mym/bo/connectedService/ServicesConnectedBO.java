package com.peldeto.bouser.mym.bo.connectedService;

public class ServicesConnectedBO {
}
