/*
 * Declares a class with no fields or methods, so it holds no behavior.
 */
package com.peldeto.bouser.mym.dao;

public class O2CVehicleAlertsDAO {
}
