/*
 * Updates a car's mileage through one use case and, on a "success" status, fetches display data
 * for the new value through a second use case. It then publishes either that data or a Failure on
 * separate LiveData streams. The loader is shown only around the update call, not around the
 * follow-up fetch.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.EditMileageData
import com.base.domain.usecases.EditCarMileageDataDialogUseCase
import com.base.domain.usecases.EditCarMileageDialogUseCase
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel

class EditCarMileageDialogViewModel(
    private val editCarMileageDialogUseCase: EditCarMileageDialogUseCase,
    private val editCarMileageDataDialogUseCase: EditCarMileageDataDialogUseCase
):BaseFragmentViewModel() {

    private val _editMileageData = MutableLiveData<EditMileageData>()
    var editMileageData:LiveData<EditMileageData> = _editMileageData

    private val _editMileageError = MutableLiveData<Failure>()
    var editMileageError:LiveData<Failure> = _editMileageError
    suspend fun setNewMileage(newMileage:Long,vin:String){
        showLoader()
        val status = editCarMileageDialogUseCase.updateCarMileageBo(vin, newMileage)
        hideLoader()
        // Any status other than exactly "success" is treated as an error, including a different
        // letter case.
        if(status == "success"){
            val data = editCarMileageDataDialogUseCase.getEditMileageData(newMileage.toString())
            _editMileageData.postValue(data)
        }else{
            _editMileageError.postValue(
                Failure(null)
            )
        }
    }

}
