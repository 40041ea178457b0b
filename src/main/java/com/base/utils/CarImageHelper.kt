package com.base.utils

/**
 * The car-image helper the back-office car data source is built with (BaseModules); the data source
 * calls none of its members, the car images themselves are handled by the car DAO.
 */
class CarImageHelper
