/*
 * Routes user-account requests, which arrive as a parameter map, to interactors from the injected
 * factory. set reads "action" into a UserAction and then reads "context", which every action
 * except Logout requires. Any parameter error is sent to the callback as a failure map, and no
 * interactor runs after that. Login, ForceLogin and Logout report their outcome through the
 * callback. CreateAccount, UpdateLogin and UpdatePassword only start their interactor and never
 * invoke the callback. get always throws.
 */
package com.obreno.pims.authentUI.manager.providers

import android.content.Context
import com.obreno.pims.authentUI.callback.AuthentUICallback
import com.obreno.pims.authentUI.common.errors.AuthentUIError
import com.obreno.pims.authentUI.interactors.InteractorFactory
import com.obreno.pims.authentUI.interactors.base.InteractorResult
import com.obreno.pims.authentUI.manager.model.EnumValue
import com.obreno.pims.authentUI.manager.model.UserAction
import com.obreno.pims.authentUI.utils.extensions.asFailure
import com.obreno.pims.authentUI.utils.extensions.asSuccess
import com.obreno.pims.authentUI.utils.extensions.debug
import com.obreno.pims.authentUI.utils.extensions.verbose
import com.obreno.pims.authentUI.utils.extensions.warning

internal class UserProvider(private val interactors: InteractorFactory) : IComponentProvider {

  override fun set(
    parameters: Map<String, Any>,
    callback: (Map<String, Any>) -> Unit
  ) {
    // A missing key or a blank value raises MissingParameter. A non-String value, or one that
    // matches no UserAction's value even ignoring case, raises InvalidParameter.
    val action = try {
      if (parameters.isEmpty() || !parameters.containsKey("action")) {
        throw AuthentUIError.MissingParameter("action")
      }
      val value = parameters["action"] as? String ?: throw AuthentUIError.InvalidParameter("action")
      if (value.isBlank()) {
        throw AuthentUIError.MissingParameter("action")
      }
      // case-insensitive match on the action's value
      UserAction.values().firstOrNull { (it as EnumValue).value.equals(value, ignoreCase = true) }
        ?: throw AuthentUIError.InvalidParameter("action")
    } catch (error: AuthentUIError) {
      // The failure goes to the callback, and the return ends set, so no interactor is reached.
      warning("set", "error:$error")
      callback(error.asFailure())
      return
    }

    // This is nullable only so that Logout can continue without a context.
    val context: Context? = try {
      if (parameters.isEmpty() || !parameters.containsKey("context")) {
        throw AuthentUIError.MissingParameter("context")
      }
      val value = parameters["context"]
      if (value !is Context) {
        throw AuthentUIError.InvalidParameter("context")
      }
      value
    } catch (error: AuthentUIError) {
      warning("set", "error:$error")
      // For Logout the error is only logged and the context becomes null. Every other action
      // reports the failure and returns here.
      when(action) {
        // optional parameter
        UserAction.Logout -> null
        else -> {
          callback(error.asFailure())
          return
        }
      }
    }

    when(action) {
      // The !! here and below cannot fail, because any non-Logout action without a valid Context
      // already returned above.
      UserAction.Login -> login(context!!, callback)
      UserAction.ForceLogin -> forceLogin(context!!, callback)
      UserAction.Logout -> logout(callback)
      UserAction.CreateAccount -> createAccount(context!!)
      UserAction.UpdateLogin -> updateLogin(context!!)
      UserAction.UpdatePassword -> updatePassword(context!!)
    }
  }

  override fun get(parameters: Map<String, Any>,
                   callback: (Map<String, Any>) -> Unit) {
    verbose("get", "parameters")
    // The rejection comes as a thrown error rather than through the callback, so the caller's
    // callback is never invoked.
    throw AuthentUIError.InvalidParameter("api")
  }

  internal fun updatePassword(context: Context) {
    verbose("updatePassword", "context: $context")
    // This starts the interactor without waiting for a result, and nothing is reported back to the
    // caller of set.
    interactors.getChangePassword(context).execute()
  }

  internal fun createAccount(context: Context) {
    verbose("createAccount", "context: $context")
    interactors.getCreateAccount(context).execute()
  }

  internal fun updateLogin(context: Context) {
    verbose("updateLogin", "context: $context")
    interactors.getUpdateLogin(context).execute()
  }

  internal fun logout(callback: (Map<String, Any>) -> Unit) {
    verbose("logout")
    // The logout interactor takes the factory's refreshTokenCVS value and runs with retry enabled.
    interactors.getLogout(interactors.refreshTokenCVS()).execute(withRetry = true) { result ->
      debug("Logout::result", "$result")
      // Results other than Success or Failed fall into the empty branch, so the callback is never
      // invoked for them.
      when(result) {
        is InteractorResult.Success -> {
          debug("get::Logout", "result: ${result.response}")
          callback(hashMapOf<String,Any>().asSuccess())
        }
        is InteractorResult.Failed -> {
          warning("get::Logout", "error: ${result.error}")
          callback(result.error.asFailure())
        }
        else -> {
        }
      }
    }
  }

  internal fun login(context: Context,
                     callback: (Map<String, Any>) -> Unit) {
    debug("login")
    // forceLogin = false is the only difference from forceLogin below. Both build an empty success
    // map on success and pass the error through on failure.
    interactors.getLogin(context).execute(forceLogin = false, callback = object: AuthentUICallback {
      override fun onSuccess(result: String) {
        debug("get::login", "result: $result")
        callback(hashMapOf<String,Any>().asSuccess())
      }

      override fun onFailure(error: AuthentUIError) {
        warning("get::login", "error: $error")
        callback(error.asFailure())
      }
    })
  }

  internal fun forceLogin(context: Context,
                     callback: (Map<String, Any>) -> Unit) {
    debug("forceLogin")
    // The same login interactor is used as in login, but with forceLogin = true.
    interactors.getLogin(context).execute(forceLogin = true, callback = object: AuthentUICallback {
      override fun onSuccess(result: String) {
        debug("get::forceLogin", "result: $result")
        callback(hashMapOf<String,Any>().asSuccess())
      }

      override fun onFailure(error: AuthentUIError) {
        warning("get::forceLogin", "error: $error")
        callback(error.asFailure())
      }
    })
  }
}
