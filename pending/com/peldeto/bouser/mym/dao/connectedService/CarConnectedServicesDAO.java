package com.peldeto.bouser.mym.dao.connectedService;

public class CarConnectedServicesDAO {
}
