package com.base.domain.repository;

import com.base.domain.entities.UserCarMYM;

import java.util.List;

/**
 * The connected user and the cars of the MyM service. Kotlin callers read the getters as
 * properties (selectedCar, userEmail).
 */
public interface MyMServiceRepository {

    String getUserEmail();

    UserCarMYM getSelectedCar();

    List<UserCarMYM> listUserCars();
}
