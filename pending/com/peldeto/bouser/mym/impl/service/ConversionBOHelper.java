package com.peldeto.bouser.mym.impl.service;

public class ConversionBOHelper {
}
