/*
 * Backs a preconditioning-schedule screen. Vehicle data arrives through onDataChanged and becomes
 * a list of schedule models, a precondition status model and an add-schedule footer model, each
 * published through LiveData and stamped with a view mode that setStateView works out. User
 * actions such as entering edit mode, adding, replacing, deleting or enabling a schedule, and
 * confirming change the published list and switch the modes. On add, enable and confirm, the list
 * is compared with a snapshot taken at the last vehicle update, and it is sent through the
 * schedule use case only if it differs.
 */
package com.peldeto.mym.remote.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.base.features.remote.model.RemoteVehicleInformation
import com.base.features.remote.usecases.IGetRemoteCommandStatusObservableUseCase
import com.base.features.remote.usecases.IGetRemoteVehicleInfoObservableUseCase
import com.base.features.remote.usecases.IGetRemoteVehicleInfoUseCase
import com.peldeto.mym.remote.domain.usecases.CanAddNewPrecondWithTimingUseCase
import com.peldeto.mym.remote.domain.usecases.SchedulePreconditionUseCase
import com.peldeto.mym.remote.domain.usecases.ToggleImmediatePrecondUseCase
import com.peldeto.mym.remote.view.model.AddPrecondModel
import com.peldeto.mym.remote.view.model.PrecondScheduleModel
import com.peldeto.mym.remote.view.model.PrecondStateModel
import com.peldeto.mym.remote.view.model.PrecondStatus
import com.peldeto.mym.remote.view.model.ViewState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PreconditionActivityViewModel(
    getRemoteVehicleInfoUseCase: IGetRemoteVehicleInfoUseCase,
    getRemoteVehicleInfoObservableUseCase: IGetRemoteVehicleInfoObservableUseCase,
    private val toggleImmediatePrecondUseCase: ToggleImmediatePrecondUseCase,
    private val schedulePreconditionUseCase: SchedulePreconditionUseCase,
    getRemoteCommandStatusObservableUseCase: IGetRemoteCommandStatusObservableUseCase,
    private val canAddNewPrecondWithTimingUseCase: CanAddNewPrecondWithTimingUseCase
) : RemoteViewModel(
    getRemoteVehicleInfoUseCase,
    getRemoteVehicleInfoObservableUseCase,
    getRemoteCommandStatusObservableUseCase
) {

    /**
     * Set by modifyPrecondSchedule to the schedule at a tapped position, and reset to null after
     * each addOrReplacePrecondSchedule.
     */
    var srcSchedule: PrecondScheduleModel? = null
    /**
     * Copies of the schedules from the last vehicle update; checkChanges compares the current list
     * against them to decide whether anything must be sent.
     */
    private val initialScheduleList = mutableListOf<PrecondScheduleModel>()

    private val _scheduleViewList = MutableLiveData<List<PrecondScheduleModel>>(mutableListOf())
    val scheduleViewList: LiveData<List<PrecondScheduleModel>> = _scheduleViewList
    /**
     * These three mode fields are the source of truth for the view mode, which is copied onto each
     * published model when it is set or switched.
     */
    private var scheduleViewState = ViewState.MODE_NORMAL

    private val _precondStateModel = MutableLiveData(PrecondStateModel())
    val precondStateModel: LiveData<PrecondStateModel> = _precondStateModel
    private var precondViewState = ViewState.MODE_NORMAL

    private val _addPrecondFooter = MutableLiveData(AddPrecondModel())
    val addPrecondFooter: LiveData<AddPrecondModel> = _addPrecondFooter
    private var footerViewState = ViewState.MODE_NORMAL

    /**
     * Set to true when the timing check rejects a schedule, but the schedule is still appended and
     * sent.
     */
    var errorAddSchedule = MutableLiveData(false)

    //region ON DATA CHANGED
    override fun onDataChanged(vehicleInformation: RemoteVehicleInformation) {
        super.onDataChanged(vehicleInformation)
        // This runs on the main thread, and the setters publish with postValue.
        viewModelScope.launch {
            val listSchedule = buildListOfSchedule(vehicleInformation)
            val model = PrecondStateModel(vehicleInformation.precondInformation)
            // Must run before the setters below, because each setter stamps its model with a mode
            // field computed here.
            setStateView(model.precondStatus, listSchedule)
            setAddPrecondFooter(AddPrecondModel())
            setScheduleList(listSchedule)
            setPrecondState(model)
        }
    }

    private fun setStateView(
        precondStatus: PrecondStatus,
        listSchedules: List<PrecondScheduleModel>
    ) {

        // For example, 0 schedules give the no-schedule layout, 2 give normal mode, and 4 or more
        // hide the footer so no further schedule can be added.
        when (listSchedules.size) {
            0 -> {
                precondViewState = ViewState.MODE_NO_SCHEDULE
                scheduleViewState = ViewState.MODE_NO_SCHEDULE
                footerViewState = ViewState.MODE_NORMAL
            }
            in 1..3 -> {
                precondViewState = ViewState.MODE_NORMAL
                scheduleViewState = ViewState.MODE_NORMAL
                footerViewState = ViewState.MODE_NORMAL

            }
            else -> {
                precondViewState = ViewState.MODE_NORMAL
                scheduleViewState = ViewState.MODE_NORMAL
                footerViewState = ViewState.MODE_HIDDEN
            }
        }

        // An enabled precondition overrides the size-based choice and disables all three areas.
        if (precondStatus == PrecondStatus.ENABLED) {
            precondViewState = ViewState.MODE_DISABLED
            scheduleViewState = ViewState.MODE_DISABLED
            footerViewState = ViewState.MODE_DISABLED
        }
    }

    /**
     * Missing precondition info, null entries and schedules with an empty occurrence are all
     * dropped.
     */
    private fun buildListOfSchedule(vehicleInformation: RemoteVehicleInformation): List<PrecondScheduleModel> =
        vehicleInformation.precondInformation?.precondScheduling.orEmpty()
            .filterNotNull()
            .filterNot { it.occurrence.isEmpty() }
            .map { PrecondScheduleModel(it) }
    //endregion

    //region API CALLS
    fun toggleImmediatePrecond(startNow: Boolean) {
        GlobalScope.launch(Dispatchers.IO) {
            toggleImmediatePrecondUseCase.invoke(startNow)
        }
    }

    private fun sendPrecondSchedulePrograms(scheduleList: List<PrecondScheduleModel>) {
        // Nothing is sent when the list still matches the snapshot from the last vehicle update.
        if (checkChanges(scheduleList)) {
            GlobalScope.launch {
                schedulePreconditionUseCase.invoke(scheduleList.map { it.toLRRPrecondScheduleMYM() })
            }
        }
    }
    //endregion

    //region ADD/EDIT SCHEDULE
    fun deletePrecondSchedule(position: Int) {
        precondSwitchState(ViewState.MODE_CONFIRM)
        // get throws for an out-of-range position. Deletion is not sent here; it goes out with the
        // next onConfirmClicked.
        val scheduleToDelete = _scheduleViewList.value?.get(position)
        scheduleToDelete?.let { schedule ->
            _scheduleViewList.value = _scheduleViewList.value?.minus(schedule)
        }
    }

    private fun addPrecondSchedule(schedule: PrecondScheduleModel) {
        errorAddSchedule.value = !canAddNewPrecondWithTimingUseCase(schedule)
        schedule.viewState = scheduleViewState
        // The slot is computed from the list before the new schedule is appended, so the new
        // schedule cannot collide with itself.
        schedule.slot = calculateNextSlot(_scheduleViewList.value.orEmpty())
        _scheduleViewList.value = _scheduleViewList.value?.plus(schedule)
        _scheduleViewList.value?.let { sendPrecondSchedulePrograms(it) }
    }

    fun addOrReplacePrecondSchedule(schedule: PrecondScheduleModel) {
        // Schedules are matched by id, and a null list counts as not found, so the schedule is
        // added.
        val position = _scheduleViewList.value?.indexOfFirst { it.id == schedule.id } ?: -1
        if (position != -1) {
            replacePrecondSchedule(schedule, position)
        } else {
            addPrecondSchedule(schedule)
        }
        srcSchedule = null
    }

    private fun replacePrecondSchedule(schedule: PrecondScheduleModel, position: Int) {
        precondSwitchState(ViewState.MODE_CONFIRM)
        // A replacement is only published, not sent; confirming later sends it if the list differs
        // from the snapshot.
        _scheduleViewList.postValue(
            _scheduleViewList.value?.toMutableList()?.apply { this[position] = schedule }.orEmpty()
        )
    }
    //endregion

    fun enablePrecondSchedule(enable: Boolean, position: Int) {
        // Mutates the existing model in place and republishes it. The snapshot holds copies, so
        // checkChanges still sees the flag change.
        _scheduleViewList.value?.mapIndexed { index, precondScheduleModel ->
            if (index == position)
                precondScheduleModel.apply { isEnabled = enable }
            else precondScheduleModel
        }.also { _scheduleViewList.value = it }

        _scheduleViewList.value?.let { sendPrecondSchedulePrograms(it) }
    }

    // Returns the lowest slot number, starting at 1, not used by any schedule
    private fun calculateNextSlot(listPrecondSchedule: List<PrecondScheduleModel>): Int {
        var next = 1
        if (listPrecondSchedule.isNotEmpty()) {
            // Example: sorted slots 1, 2, 4 match next at 1 and 2, then 3 differs from 4 and 3 is
            // returned; slots 1, 2, 3 return 4.
            listPrecondSchedule.sortedBy { it.slot }.also { println(it) }.forEach {
                if (next != it.slot)
                    return next
                else next++
            }
        }
        return next
    }

    //region CHECK CHANGES
    fun checkChanges(listScheduleModel: List<PrecondScheduleModel>): Boolean {
        var hasChanged = false
        // The comparison depends on order and on the models' equals, so a reordered but otherwise
        // equal list also counts as changed.
        if (listScheduleModel.size != initialScheduleList.size) {
            hasChanged = true
        } else {
            for ((index, schedule) in listScheduleModel.withIndex()) {
                if (schedule != initialScheduleList[index]) {
                    hasChanged = true
                }
            }
        }
        return hasChanged
    }
    //endregion

    //region SET UP VIEWS
    private fun setPrecondState(precondStateModel: PrecondStateModel) {
        precondStateModel.viewState = precondViewState
        _precondStateModel.postValue(precondStateModel)
    }

    private fun setAddPrecondFooter(addPrecondFooter: AddPrecondModel) {
        addPrecondFooter.viewState = footerViewState
        _addPrecondFooter.postValue(addPrecondFooter)
    }

    private fun setScheduleList(data: List<PrecondScheduleModel>) {
        // onEach writes the mode onto the passed models. The snapshot and the published list get
        // separate copies, so later in-place edits to displayed models leave the snapshot intact.
        val orderField = data.onEach { it.viewState = scheduleViewState }.sortedBy { it.slot }
        initialScheduleList.clear()
        initialScheduleList.addAll(orderField.map { it.copy() })
        _scheduleViewList.postValue(orderField.map { it.copy() })
    }
    //endregion

    //region VIEW STATE
    fun goOnEditMode() {
        // Edit mode is refused while there are no schedules to edit.
        if (_scheduleViewList.value.isNullOrEmpty()) return
        precondSwitchState(ViewState.MODE_EDIT)
        scheduleListSwitchState(ViewState.MODE_EDIT)
        footerSwitchState(ViewState.MODE_EDIT)
    }

    private fun precondSwitchState(viewState: ViewState) {
        if (viewState != precondViewState) {
            precondViewState = viewState
            // The current model is mutated and reposted as the same instance, so observers are
            // notified of the new mode.
            _precondStateModel.value?.viewState = precondViewState
            _precondStateModel.postValue(_precondStateModel.value)
        }
    }

    private fun scheduleListSwitchState(viewState: ViewState) {
        if (viewState != scheduleViewState) {
            scheduleViewState = viewState
            // Returns a new list holding the same model objects, each with its mode updated, so
            // the LiveData emits.
            _scheduleViewList.value = _scheduleViewList.value?.map { model ->
                model.viewState = viewState
                model
            }
        }
    }

    private fun footerSwitchState(viewState: ViewState) {
        // With 4 or more schedules the footer stays hidden, matching the limit used in
        // setStateView.
        if ((_scheduleViewList.value?.size ?: 0) >= 4)
            return
        if (viewState != footerViewState) {
            footerViewState = viewState
            _addPrecondFooter.value?.viewState = footerViewState
            _addPrecondFooter.postValue(_addPrecondFooter.value)
        }
    }

    fun onConfirmClicked() {
        precondSwitchState(ViewState.MODE_NORMAL)
        scheduleListSwitchState(ViewState.MODE_NORMAL)
        footerSwitchState(ViewState.MODE_NORMAL)
        // Modes return to normal first, then the list is sent only if it differs from the
        // snapshot.
        _scheduleViewList.value?.let { sendPrecondSchedulePrograms(it) }
    }

    fun modifyPrecondSchedule(position: Int) {
        // Throws if the position is outside the current list, and is null when no list has been
        // published.
        srcSchedule = _scheduleViewList.value?.get(position)
    }

    /**
     * True while editing, or after a delete or replace has put the precondition area in confirm
     * mode.
     */
    fun isEditOrConfirmMode() =
        precondViewState == ViewState.MODE_EDIT ||
                precondViewState == ViewState.MODE_CONFIRM
    //endregion
}
