package com.base.domain.entities

import com.peldeto.bouser.mym.bo.OperationBO

import java.util.ArrayList

/**
 * Transfer object containing collected data on app step 1
 * @property selectedOperationPackages list of selected operation packages
 * @property comment entered comment
 * */
data class Step1SelectedData(var selectedOperationPackages: ArrayList<OperationBO>, var comment: String?)
