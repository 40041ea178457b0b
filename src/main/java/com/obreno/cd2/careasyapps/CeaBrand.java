package com.obreno.cd2.careasyapps;

/** The car brand whose Bluetooth service UUIDs the transport announces (ALL announces every brand's). */
public enum CeaBrand {
    PEUGEOT,
    CITROEN,
    DS,
    OPEL,
    VAUXHALL,
    ALL
}
