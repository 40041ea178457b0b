/*
 * Names a step with its status text and an integer order.
 */
package com.base.framework.datasources.impl.pims.models

data class StepsName (
    var name:String,
    var status:String,
    var order:Int
)
