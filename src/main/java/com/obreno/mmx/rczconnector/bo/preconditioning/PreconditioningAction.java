package com.obreno.mmx.rczconnector.bo.preconditioning;

/**
 * The preconditioning command sent in a remote request.
 */
public enum PreconditioningAction {
    activate,
    deactivate
}
