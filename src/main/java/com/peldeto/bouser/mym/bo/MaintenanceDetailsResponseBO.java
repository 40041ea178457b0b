package com.peldeto.bouser.mym.bo;

public class MaintenanceDetailsResponseBO {
}
