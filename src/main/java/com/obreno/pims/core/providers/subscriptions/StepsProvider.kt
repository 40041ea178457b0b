/*
 * Answers a steps request carried by a Command by checking its parameters, choosing one
 * identifier, asking the injected UserVehicleStepsManager for the matching steps and turning the
 * reply into a map. Control runs from get through extractId, which calls getId once per candidate
 * key, then reads resetSteps and stepsStatus and hands off to one of four fetch methods. Each
 * fetch method suspends until the manager's callback fires, then runs filter, merge and
 * injectEnvironmentFrom in that order before resuming. A parameter error returns a failed command
 * before any manager call is made, and the only state held is the manager reference.
 */
package com.obreno.pims.core.providers.subscriptions

import com.obreno.mmx.uvs.contract.UserVehicleStepsManager
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Step
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.model.UVSError
import com.obreno.pims.core.model.EnumValue
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.filterNotNullValues
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.snakeToCamelCase
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds no state besides the manager, so one instance can serve calls for any number of commands.
 */
class StepsProvider(
    private val uvsManager: UserVehicleStepsManager,
) : BaseComponentProvider() {

    /**
     * Validates in a fixed order (identifier, then resetSteps, then stepsStatus), so a request
     * with several bad parameters reports only the first failing one.
     */
    override suspend fun get(command: Command): Command {
        verbose("get", "command: ${command.serialize()}")

        // The id is typed Any because services yields a List<String> while the other three keys
        // yield a String; the when below casts it back according to the returned TypeId.
        val (id: Any, type: TypeId) =
            try {
                command.parameters.filterNotNullValues().extractId()
            } catch (exception: PIMSError) {
                return command.asFailure(exception)
            }

        // resetSteps is required: a missing key or empty map gives MissingParams, and any
        // non-Boolean value, for example the string "true", gives InvalidParams.
        val resetSteps: Boolean =
            try {
                val parameters = command.parameters
                if (parameters.isNullOrEmpty() || !parameters.containsKey("resetSteps")) {
                    throw PIMSError.MissingParams("resetSteps")
                }
                if (parameters["resetSteps"] !is Boolean) {
                    throw PIMSError.InvalidParams("resetSteps")
                }
                if ((parameters["resetSteps"] as? String)?.isBlank() == true) {
                    throw PIMSError.MissingParams("resetSteps")
                }
                parameters["resetSteps"] as? Boolean ?: throw PIMSError.MissingParams("resetSteps")
            } catch (exception: PIMSError) {
                return command.asFailure(exception)
            }

        // an absent, invalid or unknown status falls back to Status.All
        val stepsStatus: Status =
            try {
                try {
                    val parameters = command.parameters
                    if (parameters.isNullOrEmpty() || !parameters.containsKey("stepsStatus")) {
                        throw PIMSError.MissingParams("stepsStatus")
                    }
                    if (parameters["stepsStatus"] !is String) {
                        throw PIMSError.InvalidParams("stepsStatus")
                    }
                    if ((parameters["stepsStatus"] as? String)?.isBlank() == true) {
                        throw PIMSError.MissingParams("stepsStatus")
                    }
                    val value = parameters["stepsStatus"] as? String ?: throw PIMSError.MissingParams("stepsStatus")
                    Status.values().find {
                        it.value.equals(
                            value,
                            ignoreCase = true,
                        )
                    } ?: Status.All
                } catch (exception: Exception) {
                    Status.All
                }
            } catch (exception: PIMSError) {
                return command.asFailure(exception)
            }

        // The when is exhaustive over TypeId, so adding an enum constant forces a new branch here.
        return when (type) {
            TypeId.CarAssociationId ->
                fetchByCarAssociationId(command, id as String, resetSteps, stepsStatus)
            TypeId.Vin ->
                fetchByVin(command, id as String, resetSteps, stepsStatus)
            TypeId.StepsID ->
                fetchByStepsId(command, id as String, resetSteps, stepsStatus)
            TypeId.Services ->
                fetchByServices(command, id as List<String>, resetSteps, stepsStatus)
        }
    }

    /**
     * Tries the keys in priority order carAssociationID, vin, stepsID, services. A missing key
     * moves on to the next one, but a present yet invalid key stops the search. For example, {vin:
     * 123, stepsID: "abc"} throws InvalidParams for vin, while {carAssociationID: " ", vin: "V1"}
     * treats the blank id as missing and returns ("V1", Vin).
     */
    private fun Map<String, Any>?.extractId(): Pair<Any, TypeId> {
        val carAssociationId: Triple<String?, TypeId?, PIMSError?> =
            getId<String, String>(
                key = "carAssociationID",
                type = TypeId.CarAssociationId
            )
        val vin: Triple<String?, TypeId?, PIMSError?> =
            getId<String, String>(
                key = "vin",
                type = TypeId.Vin
            )
        val stepsId: Triple<String?, TypeId?, PIMSError?> =
            getId<String, String>(
                key = "stepsID",
                type = TypeId.StepsID
            )
        // Non-String entries and blank strings are dropped. For example, ["a", 3, " "] becomes
        // ["a"], and a list with nothing left throws InvalidParams for the services key.
        val services: Triple<List<String>?, TypeId?, PIMSError?> =
            getId(
                key = "services",
                type = TypeId.Services,
                block = { bKey, value: List<Any> ->
                    value
                        .filterIsInstance<String>()
                        .filter { it.trim().isNotBlank() }
                        .also { if (it.isEmpty()) throw PIMSError.InvalidParams(bKey) }
                }
            )
        // All four lookups have already run before this point, so order only matters here. A key
        // counts as found when its error slot is null, and only InvalidParams stops the scan.
        return when {
            carAssociationId.third == null ->
                (carAssociationId.first!! to carAssociationId.second!!)
            carAssociationId.third is PIMSError.InvalidParams ->
                throw carAssociationId.third!!
            vin.third == null ->
                (vin.first!! to vin.second!!)
            vin.third is PIMSError.InvalidParams ->
                throw vin.third!!
            stepsId.third == null ->
                (stepsId.first!! to stepsId.second!!)
            stepsId.third is PIMSError.InvalidParams ->
                throw stepsId.third!!
            services.third == null ->
                (services.first!! to services.second!!)
            services.third is PIMSError.InvalidParams ->
                throw services.third!!
            else -> throw PIMSError.MissingParams("key")
        }
    }

    /**
     * Reports the result as a Triple instead of throwing: (value, type, null) on success or (null,
     * null, error) on failure. This lets extractId tell a missing key apart from an invalid one.
     * The default block casts the value to O or throws InvalidParams.
     */
    private inline fun <reified I, reified O> Map<String, Any>?.getId(
        key: String,
        type: TypeId,
        crossinline block: (key: String, value: I) -> O = { bKey, value: I ->
            (value as? O) ?: throw PIMSError.InvalidParams(bKey)
        },
    ): Triple<O?, TypeId?, PIMSError?> {
        val id: O? =
            try {
                // A null or empty map and an absent key are all treated as MissingParams.
                if (this.isNullOrEmpty() || !this.containsKey(key)) {
                    throw PIMSError.MissingParams(key)
                }
                if (this[key] !is I) {
                    throw PIMSError.InvalidParams(key)
                }
                // A blank string counts as missing, not invalid, so a key holding only whitespace
                // lets extractId fall through to the next key.
                if ((this[key] as? String)?.isBlank() == true) {
                    throw PIMSError.MissingParams(key)
                }
                val newValue =
                    this[key] as? I ?: throw PIMSError.MissingParams(key)
                // The block may throw PIMSError, which is caught below like the other checks, for
                // example the empty services list.
                block(
                    key,
                    newValue,
                )
            } catch (exception: PIMSError) {
                return Triple(null, null, exception)
            }
        // The type is attached only when a value was produced, so a success always carries both
        // the value and its TypeId.
        return Triple(id, id?.let { type }, null)
    }

    @Suppress("ThrowableNotThrown")
    internal suspend fun fetchByCarAssociationId(command: Command, id: String, resetSteps: Boolean, status: Status): Command {
        // suspendCancellableCoroutine bridges the callback API: the coroutine stays suspended
        // until onFailure or onSuccess resumes it exactly once. A resume after cancellation is
        // ignored by the coroutine library.
        return suspendCancellableCoroutine { continuation ->
            uvsManager.getStepStatusByCarAssociationId(
                command.id,
                id,
                resetSteps,
                object : UVSCallback<Steps> {
                    override fun onFailure(error: UVSError) {
                        warning(
                            "fetchByCarAssociationId",
                            "error: $error",
                        )
                        // The manager's error is passed to asFailure as is, without being mapped.
                        continuation.resume(command.asFailure(error))
                    }

                    override fun onSuccess(response: Steps) {
                        debug(
                            "fetchByCarAssociationId",
                            "response: $response",
                        )
                        // Keeps only the steps for the requested status, merges them with this
                        // response's stepsID, adds brand and environment, then applies asSuccess
                        // to the command with the resulting map.
                        response
                            .filter(status)
                            .let { response.merge(it) }
                            .injectEnvironmentFrom(command)
                            .run { command.asSuccess(this) }
                        // Resumes with the same command instance; the value returned by asSuccess
                        // above is not used.
                        continuation.resume(command)
                    }
                },
            )
        }
    }

    /**
     * Same callback bridge and success pipeline as fetchByCarAssociationId, but the lookup goes
     * through getStepsForVin with the vehicle's vin.
     */
    @Suppress("ThrowableNotThrown")
    internal suspend fun fetchByVin(command: Command, vin: String, resetSteps: Boolean, status: Status): Command {
        return suspendCancellableCoroutine { continuation ->
            uvsManager.getStepsForVin(
                command.id,
                vin,
                resetSteps,
                object : UVSCallback<Steps> {
                    override fun onFailure(error: UVSError) {
                        warning(
                            "fetchByVin",
                            "error: $error",
                        )
                        continuation.resume(command.asFailure(error))
                    }

                    override fun onSuccess(response: Steps) {
                        debug(
                            "fetchByVin",
                            "response: $response",
                        )
                        response
                            .filter(status)
                            .let { response.merge(it) }
                            .injectEnvironmentFrom(command)
                            .run { command.asSuccess(this) }
                        continuation.resume(command)
                    }
                },
            )
        }
    }

    /**
     * Same callback bridge and success pipeline as the other fetch methods, but the lookup goes
     * through getStepsById.
     */
    @Suppress("ThrowableNotThrown")
    internal suspend fun fetchByStepsId(command: Command, id: String, resetSteps: Boolean, status: Status): Command {
        return suspendCancellableCoroutine { continuation ->
            uvsManager.getStepsById(
                command.id,
                id,
                resetSteps,
                object : UVSCallback<Steps> {
                    override fun onFailure(error: UVSError) {
                        warning(
                            "fetchByStepsId",
                            "error: $error",
                        )
                        continuation.resume(command.asFailure(error))
                    }

                    override fun onSuccess(response: Steps) {
                        debug(
                            "fetchByStepsId",
                            "response: $response",
                        )
                        response
                            .filter(status)
                            .let { response.merge(it) }
                            .injectEnvironmentFrom(command)
                            .run { command.asSuccess(this) }
                        continuation.resume(command)
                    }
                },
            )
        }
    }

    /**
     * Same pattern as the other fetch methods; the whole filtered list of service ids from
     * extractId is passed in one call.
     */
    @Suppress("ThrowableNotThrown")
    internal suspend fun fetchByServices(command: Command, id: List<String>, resetSteps: Boolean, status: Status): Command {
        return suspendCancellableCoroutine { continuation ->
            uvsManager.getStepStatusByServiceIds(
                command.id,
                id,
                resetSteps,
                object : UVSCallback<Steps> {
                    override fun onFailure(error: UVSError) {
                        warning(
                            "fetchByServices",
                            "error: $error",
                        )
                        continuation.resume(command.asFailure(error))
                    }

                    override fun onSuccess(response: Steps) {
                        debug(
                            "fetchByServices",
                            "response: $response",
                        )
                        response
                            .filter(status)
                            .let { response.merge(it) }
                            .injectEnvironmentFrom(command)
                            .run { command.asSuccess(this) }
                        continuation.resume(command)
                    }
                },
            )
        }
    }

    /**
     * map a [Steps] object to a map of [String] keys with value [Any]?
     *
     * @param list list of steps to convert to map
     *
     * @return The map of string and any value based on the steps
     */
    internal fun Steps.merge(list: List<Step>): Map<String, Any?> {
        // The stepsID entry is written first, so a step whose converted name equals "stepsID"
        // would overwrite it. Likewise, two steps with the same converted name keep only the later
        // one.
        val bSteps: HashMap<String, Any?> = hashMapOf("stepsID" to stepsID)
        // Each entry's key repeats its "name" field, and "status" is null when the step has no
        // status.
        list.forEach { step ->
            val name = step.name.name.snakeToCamelCase()
            bSteps[name] =
                mapOf(
                    "name" to name,
                    "status" to step.status?.name?.snakeToCamelCase(),
                    "order" to step.order,
                )
        }
        return bSteps
    }

    /**
     * add the brand and environment values of the command's environment summary
     *
     * @param command data in parameter used to grab the environment summary
     *
     * @return a copy of the map with the environment values
     */
    internal fun Map<String, Any?>.injectEnvironmentFrom(command: Command): Map<String, Any?> {
        // Works on a copy, so the receiver map is untouched. Existing brand or environment keys
        // are replaced only when the summary holds a String for them.
        val bSteps: MutableMap<String, Any?> = this.toMutableMap()
        (command.environmentSummary["brand"] as? String)?.let { bSteps["brand"] = it }
        (command.environmentSummary["environment"] as? String)?.let { bSteps["environment"] = it }
        return bSteps
    }

    /**
     * Each value equals its constant's name; get matches these values case-insensitively and falls
     * back to All.
     */
    enum class Status(override val value: String) : EnumValue {
        All("All"),
        AlreadyDone("AlreadyDone"),
        Todo("Todo"),
    }

    /**
     * Records which identifier extractId chose, so get knows which fetch method to call and how to
     * cast the id.
     */
    enum class TypeId(override val value: String) : EnumValue {
        CarAssociationId("carAssociationId"),
        Vin("vin"),
        StepsID("stepsID"),
        Services("services"),
    }

    /**
     * Only the six listed step fields are considered, and any that are null are skipped.
     */
    @Suppress("ComplexMethod")
    internal fun Steps.filter(status: Status): List<Step> {
        val stepsSupported =
            listOfNotNull(
                trustedPhoneNumber,
                deviceActivation,
                answerSecretQuestions,
                mediumCarKey,
                highStrongId,
                highPartialStrongId,
            )
        return when (status) {
            Status.AlreadyDone -> {
                stepsSupported.filter { step ->
                    step.status == Step.Status.ALREADY_DONE
                }
            }
            Status.Todo -> {
                stepsSupported.filter { step ->
                    step.status == Step.Status.TODO
                }
            }
            Status.All -> {
                stepsSupported.filter { step ->
                    step.status == Step.Status.TODO ||
                        step.status == Step.Status.ALREADY_DONE
                }
            }
        }.sortedBy { it.order }
    }
}
